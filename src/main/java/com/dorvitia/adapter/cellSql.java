/*
 * Holds one CRListadapter row: its ID with source and translated text, defaulting to -1 and empty
 * strings.
 */
package com.dorvitia.adapter;

class cellSql {
	
	public cellSql()
	{
		ID=-1;
		Fm="";
		To="";
	}
	
	long ID;
	String Fm;
	String To;

}
