/*
 * Pairs a source text with its translation; both default to empty strings.
 */
package lf.fanyi.baidu;

public class trans_result{
   
	public String src = "";
	
	public String dst = "";
	
	public trans_result(String src, String dst)
	{
		this.dst = dst;
		this.src = src;
	}
}
