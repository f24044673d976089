/*
 * Logs info and debug messages under one tag until Close is called; after that, both methods stay
 * silent for the rest of the process.
 */
package lf.basic;

import android.util.Log;

public class LFLog {
	private static boolean isShow = true;
	static String tag = "LF";

	public static void i(String msg) {
		if (isShow) {
			Log.i(tag, msg);
		}
	}

	public static void d(String msg) {
		if (isShow) {
			Log.d(tag, msg);
		}
	}

	public static void Close() {
		isShow = false;
	}
}
