/*
 * Plain stand-in for the speech service, which is not rebuilt: it synthesizes nothing. speak logs
 * what it was asked for (tag SpeechSynthesizer), reports the start, an empty last chunk of audio
 * data and the finish to the listener, and returns 0.
 */
package com.baidu.speechsynthesizer;

import android.content.Context;
import android.util.Log;

import java.util.TreeMap;

public class SpeechSynthesizer {
	private final SpeechSynthesizerListener listener;
	private final TreeMap<String, String> params = new TreeMap<String, String>();

	public SpeechSynthesizer(Context context, String holder, SpeechSynthesizerListener listener) {
		this.listener = listener;
	}

	public void setApiKey(String apiKey, String secretKey) {
	}

	public void setAudioStreamType(int streamType) {
		params.put("stream", String.valueOf(streamType));
	}

	public void setParam(String key, String value) {
		params.put(key, value);
	}

	public int speak(String text) {
		Log.i("SpeechSynthesizer", text + " " + params);
		listener.onStartWorking(this);
		listener.onSpeechStart(this);
		listener.onNewDataArrive(this, new byte[0], true);
		listener.onSynthesizeFinish(this);
		listener.onSpeechFinish(this);
		return 0;
	}
}
