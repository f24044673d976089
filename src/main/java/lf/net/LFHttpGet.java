/*
 * Fetches a URL with a plain GET and returns the body as UTF-8 text, or an empty string on
 * failure. The read helper is shared with LFHttpPost, which calls it after writing its form.
 */
package lf.net;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import lf.basic.LFLog;

public class LFHttpGet {

	/**
	 * Returns the response body, or "" when the request fails.
	 */
	public static String WebGet(String url) {
		HttpURLConnection con = null;
		try {
			con = (HttpURLConnection) new URL(url).openConnection();
			return read(con);
		} catch (Exception e) {
			LFLog.i("get:" + e.getMessage());
			return "";
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
	}

	static String read(HttpURLConnection con) throws IOException {
		StringBuffer buffer = new StringBuffer();
		BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
		String temp;
		while ((temp = br.readLine()) != null) {
			buffer.append(temp);
			// Every line, the last included, gets a trailing newline, so a one-line body ok comes
			// back as ok followed by a newline.
			buffer.append("\n");
		}
		br.close();
		return buffer.toString();
	}
}
