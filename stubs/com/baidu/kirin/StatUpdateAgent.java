/*
 * Stand-in for the update service, which is not rebuilt. It answers on the main thread that no
 * newer version exists, unless a test's own call to setNewerVersion has handed it one; then the
 * answer is NEWER_VERSION_FOUND with its appurl and note.
 */
package com.baidu.kirin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

import com.baidu.kirin.objects.KirinCheckState;

public class StatUpdateAgent {
	private static String newerUrl;
	private static String newerNote;

	/** For tests only; a null appurl means no newer version. */
	public static void setNewerVersion(String appurl, String note) {
		newerUrl = appurl;
		newerNote = note;
	}

	public void checkUpdate(Context context, boolean auto, final CheckUpdateListener listener) {
		final HashMap<String, String> data = new HashMap<String, String>();
		final KirinCheckState state;
		if (newerUrl == null) {
			state = KirinCheckState.ALREADY_UP_TO_DATE;
		} else {
			state = KirinCheckState.NEWER_VERSION_FOUND;
			data.put("appurl", newerUrl);
			data.put("note", newerNote);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.checkUpdateResponse(state, data);
			}
		});
	}
}
