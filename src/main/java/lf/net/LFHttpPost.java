/*
 * Sends name/value pairs as a URL-encoded form in a POST and reads the reply through
 * LFHttpGet.read. Any failure while encoding, connecting, writing or reading is logged and
 * returned as an empty string.
 */
package lf.net;

import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import lf.basic.LFLog;

import org.apache.http.NameValuePair;

public class LFHttpPost {

	/**
	 * Sends the pairs as a UTF-8 form POST and returns the response body, or "" when the request
	 * fails.
	 */
	public static String WebPost(String url, List<NameValuePair> params) {
		HttpURLConnection con = null;
		try {
			StringBuffer sb = new StringBuffer();
			for (NameValuePair p : params) {
				// The separator goes before every pair except the first, so pairs (a,1) and (b,x
				// y) encode as a=1&b=x+y.
				if (sb.length() > 0) {
					sb.append("&");
				}
				sb.append(URLEncoder.encode(p.getName(), "UTF-8")).append("=")
						.append(URLEncoder.encode(p.getValue(), "UTF-8"));
			}
			con = (HttpURLConnection) new URL(url).openConnection();
			con.setRequestMethod("POST");
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStreamWriter osw = new OutputStreamWriter(con.getOutputStream(), "UTF-8");
			osw.write(sb.toString());
			// Closing the writer flushes the body, so the form is fully sent before the response
			// is read.
			osw.close();
			return LFHttpGet.read(con);
		} catch (Exception e) {
			LFLog.i("post:" + e.getMessage());
			return "";
		} finally {
			if (con != null) {
				// The finally block disconnects on both the success and the failure path.
				con.disconnect();
			}
		}
	}
}
