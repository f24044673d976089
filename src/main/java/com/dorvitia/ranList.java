/*
 * Holds one language-pair choice: display text, source and target codes with their labels, an icon
 * value and a sort number.
 */
package com.dorvitia;

class ranList {
	String Text="自动识别";
	String Fm="auto";
	String To="auto";
	String FmText="自动识别";
	String ToText="自动识别";
	int no=0;
	int ico=0;
	public ranList(String Text,String Fm,String To,String FmText,String ToText,int ico) {
		this.Text = Text;
		this.Fm = Fm;
		this.To= To;
		this.ico=ico;
		this.FmText=FmText;
		this.ToText=ToText;
	}
}
