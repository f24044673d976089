/*
 * Holds one translation reply: error status, language pair, source text, translated text and the
 * raw reply, with getters and setters for most fields. The defaults describe a server failure
 * until a parser fills them in.
 */
package lf.fanyi.baidu.baidutranslate;

public class LFTransResult {
	
	/**
	 * Stays -1000 unless a successful reply sets it to 0, while error_code takes the service's own
	 * code when the reply reports failure.
	 */
	public int error = -1000;
	public int error_code = -1000;
	public String error_msg = "服务器异常,请反馈我们";
	public String from = "auto";
	public String to = "auto";
	public String trans_result = "";
	/**
	 * The raw reply text. It is read through getJSONString but has no setter, so callers assign
	 * the field directly.
	 */
	public String setJSONString = "";
	public String query = "";

	public String getJSONString(){
		return setJSONString;
	}
	
	public int getError_code(){
		return error_code;
	}

	public void setError_code(int value){
		this.error_code = value;
	}
	
	public String getError_msg(){
		return error_msg;
	}

	public void setError_msg(String value){
		this.error_msg = value;
	}
		
	public String getFrom(){
		return from;
	}

	public void setFrom(String value){
		this.from = value;
	}
	
	public String getTo(){
		return to;
	}

	public void setTo(String value){
		this.to = value;
	}
	
	public String getTrans_result(){
		return trans_result;
	}

	public void setTrans_result(String value){
		this.trans_result = value;
	}
	
	public String getQuery(){
		return query;
	}

	public void setQuery(String value){
		this.query = value;
	}

}
