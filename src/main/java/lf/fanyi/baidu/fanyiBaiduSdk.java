/*
 * Translates multi-line text one line at a time against an HTTP translation endpoint and reports
 * one merged result on the UI thread. fanyi splits the text into qss and clears sResult_Array.
 * getfanyi takes the first non-empty line, blanks it, signs it and sends it on a worker thread.
 * That thread appends the parsed result and calls getfanyi again while holding the object's lock.
 * When no line is left, the stored results are joined with newlines and passed to the translate
 * callback, so the context must be an Activity.
 */
package lf.fanyi.baidu;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.UUID;

import lf.basic.LFLog;
import lf.basic.MD5Util;
import lf.basic.lfsys;
import lf.fanyi.baidu.baidutranslate.LFTransResult;
import lf.net.LFHttpGet;

import org.json.JSONArray;
import org.json.JSONObject;

public class fanyiBaiduSdk {
	
	Context _context;
	
	/**
	 * Pending lines. Each sent line is replaced by an empty string, so an all-blank array means
	 * the chain is done.
	 */
	String[] qss = new String[] {""};
	
	/**
	 * Per-line results in send order, merged by getfanyi once every line has been sent.
	 */
	ArrayList<LFTransResult> sResult_Array = new ArrayList<LFTransResult>();
	
	public  interface ITransResultCallback {
        void onResult(LFTransResult result);
    }
	
	/**
	 * Receives the merged result on the UI thread. If null, the requests still run but nothing is
	 * reported.
	 */
	public ITransResultCallback translate = null;

	/**
	 * Replaced in the constructor by the current time in milliseconds, and sent both as a
	 * parameter and inside the signed string.
	 */
	String timestamp = "1447344605693";
	String signSalt = "YOUR_SIGN_SALT";

	String query = "";
	String plat = "android";
	String version = "45";
	String imei = "000000000000000";
	String product = "transapp";
	String inputMode = "0";
	String page = "quicksearch";
	/**
	 * Replaced in the constructor by a random UUID with dashes removed, giving 32 uppercase hex
	 * characters.
	 */
	String cuid = "341F7F2AB7D75E48A6DF215C7409176F%7C000000000000000";
	String req = "fanyi";
	String type = "json";
	String channel = "web";
	String netterm = "WIFI";
	String sign = "";
	String to = "auto";
	String from = "auto";
	String tag = "LF";
	
	public fanyiBaiduSdk(Context context){
		_context = context;
		
		// getImei reads _context, so the field must be set before this call.
		getImei();
		getCuid();
		timestamp = String.valueOf(System.currentTimeMillis());
		
	}

	private void getCuid() {

		UUID uuid = UUID.randomUUID();
		cuid =  uuid.toString().replaceAll("-", "").toUpperCase();
	}
	
    private void getImei()
    {
    	
    	 TelephonyManager tm = (TelephonyManager)_context.getSystemService(Context.TELEPHONY_SERVICE);
    	 // Replaces the all-zero default with the identifier reported by TelephonyManager.
    	 imei = tm.getDeviceId();		  		 
    }

    public synchronized void fanyi(String from,String to,String query)
    {
    	// Blank input does nothing: no request is sent and no callback is made.
    	if(query.trim().length()>0)
		{
			sResult_Array.clear();
			// For example, "a\n\nb" gives three entries; getfanyi skips the empty middle one, so
			// two requests are made and the merged result has two lines.
			qss = query.split("\n");
			getfanyi(from,to);
		}
    }
	
	// Translates the next pending line; once none is left, the collected results are merged and reported.
	public void getfanyi(String _from,String _to){
		
		from = _from;
		to = _to;
		boolean isFanyi = false;
		String query="";
		
		// Only the first non-empty line is taken per call, and blanking it keeps the next call
		// from sending it again.
		for(int i=0;i<qss.length;i++)
		{
			if(qss[i].trim().length()>0){
				isFanyi = true;
				LFLog.i(i + "qss:" + qss[i].trim());
				query = qss[i];
				qss[i] = "";
				break;
			}
		}
		
		if(!isFanyi)
		{
            if(translate!=null){
                
                LFTransResult lftr = new LFTransResult();
				for(int i=0;i<sResult_Array.size();i++)
				{
					// The first result seeds the text fields and later ones are appended after a
					// newline, so error ends as the last result's value. error_code, error_msg,
					// from and to are not copied and keep their defaults.
					if(i==0)
					{
						lftr.setJSONString = sResult_Array.get(i).getJSONString();
						lftr.trans_result = sResult_Array.get(i).trans_result;
						lftr.query = sResult_Array.get(i).query;
						lftr.error = sResult_Array.get(i).error;
						
						LFLog.i(i + ":" + lftr.trans_result);
					}else{
						lftr.setJSONString = lftr.setJSONString + "\n" + sResult_Array.get(i).getJSONString();
						lftr.trans_result = lftr.trans_result + "\n" + sResult_Array.get(i).trans_result;
						lftr.query = lftr.query + "\n" + sResult_Array.get(i).query;
						lftr.error = sResult_Array.get(i).error;
					}
					
				}

                // A final local lets the anonymous Runnable capture the merged result.
                final LFTransResult lftr_r = lftr;

                ((Activity)_context).runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        translate.onResult(lftr_r);
                    }
                });

            }
			
			return;
		}
		
		try {
			// Encoding happens before signing, so the signature covers the same text that goes
			// into the query parameter.
			query = URLEncoder.encode(query, "utf-8");
		} catch (Exception e) {
		}
		
		// The signed string is the parameter names and values in a fixed order with signSalt
		// appended, hashed by MD5Util.MD5. Changing the order or any value changes sign.
		sign =  String.format("query%1$simei%2$sversion%3$stimestamp%4$sfrom%5$sto%6$sreq%7$s%8$s",query,imei,version,timestamp,from,to,req,signSalt); 
		sign = MD5Util.MD5(sign);

		StringBuffer url = new StringBuffer();
		url.append("timestamp="+timestamp+"&");
		url.append("query="+query+"&");
		url.append("plat="+plat+"&");
		url.append("version="+version+"&");
		url.append("imei="+imei+"&");
		url.append("product="+product+"&");
		url.append("cuid="+cuid+"&");
		url.append("req="+req+"&");
		url.append("sign="+sign+"&");
		url.append("from="+from+"&");
		url.append("type="+type+"&");
		url.append("channel="+channel+"&");
		url.append("netterm="+netterm+"&");
		url.append("to="+to);
		
		final String p = url.toString();
		// Captures the array this chain works on, so the worker can compare it with qss.
		final String[] lines = qss;
		
		// Without a network no thread starts and the chain stops here, so this text gets no
		// callback.
		if(lfsys.isNetwork(_context)){
			
			new Thread(new Runnable(){
				@Override
				public void run() {
					
					String url = "http://app.fanyi.baidu.com/transapp/agent.php?"+p;
					
					String json = LFHttpGet.WebGet(url);
					LFTransResult tr = getTransResult(json);
					
					// Waits 200 ms after each reply before the next request is started.
					try {  
	                    Thread.sleep(200);  
	                } catch (InterruptedException e) {  
	                      e.printStackTrace();  
	                }  
					
					synchronized (fanyiBaiduSdk.this) {
						// A newer fanyi call has replaced the lines: its own chain reports, this one ends.
						if (lines != qss)
							return;
						// A reply that is not JSON gives null; it counts as the default server error.
						sResult_Array.add(tr != null ? tr : new LFTransResult());
						getfanyi(from,to);
					}
					
				}
			}).start();

		}
			
		
	}

	/**
	 * Parses one reply. A nonzero "error" fills error_code, error_msg, from, to and query.
	 * Otherwise (including a missing "error", read as 0) error becomes 0, and the src and dst of
	 * each object in "content" are joined with newlines into query and trans_result. For example,
	 * [{src:"a",dst:"x"},{src:"b",dst:"y"}] gives "a\nb" and "x\ny". Text that is not JSON returns
	 * null.
	 */
	private LFTransResult getTransResult(String jsonString) {
		
		LFTransResult result = new LFTransResult();

		try {
			
			result.setJSONString = jsonString;
			
			JSONObject jsonObj = new JSONObject(jsonString);
			
			if (jsonObj.optInt("error") != 0) {
		        
				result.error_code = jsonObj.optInt("error");
				result.error_msg = jsonObj.optString("error_msg");
				result.from = jsonObj.optString("from");
				result.to = jsonObj.optString("to");
				result.query = jsonObj.optString("query");
				
			} else {
				
				result.error =0 ;
				result.error_msg ="";
				result.from = jsonObj.optString("from");
				result.to = jsonObj.optString("to");
				
				JSONArray content = jsonObj.optJSONArray("content");
                
				if (content != null){

					StringBuilder src_string = new StringBuilder();
					StringBuilder dst_string = new StringBuilder();
					
					for (int j = 0; j < content.length(); j++){
						JSONObject entry = content.optJSONObject(j);
						
						if (entry != null){
						
							if (j != 0){
								src_string.append('\n');
								dst_string.append('\n');
							}
							
							src_string.append(entry.optString("src"));
							dst_string.append(entry.optString("dst"));
							
						}
					}
					
					result.query = src_string.toString();
					result.trans_result = dst_string.toString();
					
					return result;
				}
			}

		} catch (Exception e) {

			result = null;

		}

		return result;
	}
}
