package lf.fanyi.baidu;

public class trans_result{
   
	public String src = "";
	
	public String dst = "";
	
	public trans_result(String src0, String dst1)
	{
		dst = dst1;
		src = src0;
	}
}
