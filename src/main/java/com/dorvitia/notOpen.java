/*
 * Sends text to a remote translation endpoint as a form POST and hands the translated text to a
 * callback. getBaidu stores its arguments in fields, then a worker thread calls webPost, which
 * builds the parameter map and passes it to httpPost. getPostString parses the raw response on the
 * Activity's UI thread. Callers set setResultCallback before calling getBaidu, because it is read
 * only when a result or error arrives.
 */
package com.dorvitia;

import android.app.Activity;
import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import lf.basic.LFLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class notOpen {
	Context _context;
	private static String Url = "http://fanyi.baidu.com/v2transapi";
	String _q;
	String _from;
	String _to;
	/**
	 * Read when the result is delivered, not when getBaidu is called; when it is null, results and
	 * errors are dropped silently.
	 */
	public ResultCallback setResultCallback = null;
	public interface ResultCallback {
		
		public void onResultCallback(final String txt);
	}	
	public void getBaidu(Context context,String q,String from,String to){
		_context=context;
		_q=q;
		_from=from;
		_to=to;
		 new Thread(){
			@Override
			public void run() {
				try {
					// The blocking network call runs here on the worker thread, since Android does
					// not allow network I/O on the main thread.
					final String r=webPost(_from,_to,_q);
					LFLog.i("R:"+r);
					((Activity)_context).runOnUiThread(new Runnable() {
		            	@Override
		    			public void run() {
		            		//web result change translate format
		            		final String txt=getPostString(r);
		            		if(setResultCallback!=null){
		            			setResultCallback.onResultCallback(txt);
		            		}
						}
					});
				} catch (Exception e) {
					// Reached when something in the try throws, such as the cast above; this
					// delivers a fixed error message on the worker thread.
					if(setResultCallback!=null){
						setResultCallback.onResultCallback("发生异常,稍后再试");
					}
				}
			}
		}.start();			 
	}	
	
	private static String webPost(  String from,String to,String q){
		
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("from", from);
		params.put("to", to);
		params.put("q",q);
		// The same text is sent twice, under both q and query.
		params.put("query", q);
		
		return httpPost(Url, params);
	}
	private static String getPostString(String r){
		    StringBuffer buffer=new StringBuffer();
			try {
			// Without this key, or on a JSON error, an empty string is returned; data
			// [{dst:"a"},{dst:"b"}] gives "a\nb" with no trailing newline.
			if(r.contains("trans_result")){
				JSONObject json=new JSONObject(r);
				JSONObject data=json.getJSONObject("trans_result");
				JSONArray r1=data.getJSONArray("data");
				String dst;
				for(int i=0;i<r1.length();i++){
					JSONObject object=r1.getJSONObject(i);
					dst=object.getString("dst");	
					buffer.append(dst);
					if(i<r1.length()-1){
						buffer.append("\n");
					}
				}
				
			}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		return buffer.toString();
		
	}	

	private static String httpPost(String url, Map<String, String> params) {

		StringBuffer buffer = new StringBuffer();
		// 循环将list参数，转换成post请求时的格式（例如：aa=bb&id=ddd&ss=dd　），最后去掉尾部的最后一个&号
		try {

			StringBuffer sb = new StringBuffer();
			if (params != null) {
				for (Map.Entry<String, String> e : params.entrySet()) {
					sb.append(e.getKey());
					sb.append("=");
					// A null value is appended as the text null, without encoding.
					sb.append(e.getValue() == null ? null : URLEncoder.encode(e.getValue(), "UTF-8"));
					sb.append("&");
				}
				// Drops the trailing ampersand, so from=en, to=zh, q=hi gives
				// from=en&to=zh&q=hi&query=hi.
				sb.setLength(sb.length() - 1);
			}
			HttpURLConnection con = null;
			try {
				URL u = new URL(url);

				con = (HttpURLConnection) u.openConnection();
				con.setRequestMethod("POST");
				con.setDoOutput(true);
				con.setDoInput(true);
				con.setUseCaches(false);
				con.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");
				OutputStreamWriter osw = new OutputStreamWriter(
						con.getOutputStream(), "UTF-8");
				osw.write(sb.toString());
				osw.flush();
				osw.close();

				BufferedReader br = new BufferedReader(new InputStreamReader(
						con.getInputStream(), "UTF-8"));
				String temp;
				// Each line, including the last, is followed by a newline; on failure the buffer
				// holds whatever was read before the error, often nothing.
				while ((temp = br.readLine()) != null) {
					buffer.append(temp);
					buffer.append("\n");
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			finally {
				if (con != null) {
					// Releases the connection whether or not the exchange succeeded.
					con.disconnect();
				}

			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return buffer.toString();
	}	
	
}
