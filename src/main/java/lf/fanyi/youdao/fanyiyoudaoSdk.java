/*
 * Sends text to an HTTP translation endpoint by POST and hands the parsed JSON reply to the
 * translate callback. The constructor fills the device fields (IMEI, OS release, URL-encoded
 * model, screen size and Wi-Fi SSID) that getFanyi puts into the query string along with the fixed
 * fields. Each getFanyi call starts its own worker thread, and the callback runs on that thread
 * rather than the UI thread. The context must be an Activity, because its window manager supplies
 * the display size.
 */
package lf.fanyi.youdao;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import lf.basic.LFLog;
import lf.net.LFHttpPost;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class fanyiyoudaoSdk {
	
	Context _context;
	
	public  interface ITransResultCallback {
		void onResult(JSONObject result);
    }
	
	/**
	 * Called from the worker thread. If null, the reply is only logged.
	 */
	public ITransResultCallback translate = null;

	String url = "http://fanyi.youdao.com/translate?";
	String doctype = "json";
	String xmlVersion="1.3";
	/**
	 * Overwritten by each getFanyi call with from + "2" + to.
	 */
	String type = "ZH_CN2JA";
	String ssid = "WiredSSID";
	String screen = "480x800";
	String model = "Google_Nexus_S_-_4.1.1_-_API_16_-_480x800";
	String keyfrom = "YOUR_KEYFROM";
	String mid = "4.1.1";
	String vendor="android_market";
	String imei = "000000000000000";
	
	public fanyiyoudaoSdk(Context context){
		_context = context;
		
		getImei();
		
		mid = Build.VERSION.RELEASE;
		model = Build.MODEL;
		try {
			model = URLEncoder.encode(model, "utf-8");
		} catch (Exception e) {
		}
		DisplayMetrics metric = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metric);
	    int width = metric.widthPixels;  // 屏幕宽度（像素）
	    int height = metric.heightPixels;  // 屏幕高度（像素）
		// For example, a display 480 pixels wide and 800 high gives "480x800".
		screen = width + "x" + height;
		
		WifiManager wifiManager= (WifiManager) context.getSystemService(Context.WIFI_SERVICE);   
		
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();    
        // The SSID is free text ("<unknown ssid>" when none), so it is encoded for the query string.
        ssid = Uri.encode(wifiInfo.getSSID());
	}
	
    private void getImei(){
    	 TelephonyManager tm = (TelephonyManager)_context.getSystemService(Context.TELEPHONY_SERVICE);
    	 imei = tm.getDeviceId();		  		 
    }

    public void getFanyi(String from,String to,String q){
    	
    	// For example, from "ZH_CN" and to "JA" give "ZH_CN2JA".
    	type = from + "2" + to;
    	
    	// Each call sends only its own text and type, even while an earlier request still runs.
    	final List<NameValuePair> params = new ArrayList<NameValuePair>();
    	// The text travels in the POST body as parameter "i", while every other field goes in the
    	// URL.
    	BasicNameValuePair pair = new BasicNameValuePair("i", q);
    	params.add(pair);
    	
    	final String action = url + "doctype=" + doctype + "&Version=" + xmlVersion + "&type=" + type
    			+ "&ssid=" + ssid + "&screen=" + screen + "&model=" + model
    			+ "&keyfrom=" + keyfrom + "&mid=" + mid + "&vendor=" + vendor
    			+ "&imei=" + imei;
    	
    	new Thread(new Runnable(){

			@Override
			public void run() {
				
				String r = LFHttpPost.WebPost(action, params);

				LFLog.i(r);
                JSONObject json = null;
                // A reply that is not valid JSON leaves json null, and the callback receives null.
                try {
                    json  = new JSONObject(r);
                } catch (Exception e) {

                }

                if (translate != null) {
					translate.onResult(json);
				}
			}
    		
    	}).start();
    }

}
