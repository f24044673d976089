/*
 * Plain holder of a number, a long ID and a text, with no behaviour.
 */
package com.dorvitia.adapter;

class cellTingSql {
	
	public int NO;
	public long ID;
	public String Text;
	
	
}
