/*
 * Currency row for Currencyadapter; iv is the flag's target view and isTop marks highlighted rows.
 */
package com.dorvitia.adapter;

import android.widget.ImageView;

class curadCell {
  
	public curadCell(){
		
	}
    
    public curadCell(int id,String no,String na)
	{
		this.id=id;
		Name=na;
		sNo=no;
	}
	
	
	int id=-1;
	int no=0;
	String Name="";
	String sNo="";
	ImageView iv;
	int img=-1;
	boolean isTop=false;
	
}
