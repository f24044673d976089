/*
 * Holds one word row read by liszhJaWorddapter. Example packs the example sentences that getView
 * splits, and getView treats a Collection of 1 as collected.
 */
package com.dorvitia.adapter;

class dataCell {
	
	public dataCell(String Japanese,String Pronunciation,String Sound,String Chinese,String Part,
			String Example,String Level,int ID,int Collection )
	{
		this.Japanese=Japanese;
		this.Pronunciation=Pronunciation;
		this.Sound=Sound;
		this.Chinese=Chinese;
		this.Part=Part;
		this.Example=Example;
		this.Level=Level;
		this.ID=ID;
		this.Collection=Collection;
	}
	
	String Japanese;
	String Pronunciation;
	String Sound;
	String Chinese;
	String Part;
	String Example;
	String Level;
	int ID =-1;
	int Collection=0;
	
}
