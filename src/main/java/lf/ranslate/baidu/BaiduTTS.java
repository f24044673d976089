/*
 * Wraps the Baidu speech synthesizer to read text aloud on the music audio stream. The constructor
 * creates the synthesizer with this object as its listener and sets its keys. TTS checks for a
 * network connection, then on a new thread applies the voice parameters and starts synthesis. The
 * listener callbacks only log start, pause, data arrival, completion and errors.
 */
package lf.ranslate.baidu;

import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;

import com.baidu.speechsynthesizer.SpeechSynthesizer;
import com.baidu.speechsynthesizer.SpeechSynthesizerListener;
import com.baidu.speechsynthesizer.publicutility.SpeechError;

import lf.basic.LFLog;
import lf.basic.lfsys;

public class BaiduTTS implements DialogInterface.OnClickListener,
		SpeechSynthesizerListener {

	private SpeechSynthesizer speechSynthesizer;
	protected static final int UI_LOG_TO_VIEW = 0;
	private Context _context;

	public BaiduTTS(Context context) {// 初始化

		this._context = context;
		// 在官网注册的App的API Key和Secret Key
		String apiKey = "YOUR_API_KEY";
		String secretKey = "YOUR_SECRET_KEY";
		// Passing this object as the listener routes every synthesizer event to the callbacks
		// below.
		speechSynthesizer = new SpeechSynthesizer(context, "holder",
				this);

		speechSynthesizer.setApiKey(apiKey, secretKey);
		// Playback goes to the music stream, so the media volume controls loudness.
		speechSynthesizer.setAudioStreamType(AudioManager.STREAM_MUSIC);
	}

	public void TTS(final String txt) {// 转语音
		// Without a network the text is dropped after a toast; nothing is queued for later.
		if (!lfsys.isNetwork(_context)) {
			lfsys.Toast(_context, "无网络");
		} else {

			// Each call starts a new thread, and the parameters are reapplied before every speak.
			new Thread(new Runnable() {

				@Override
				public void run() {
					setParams();
					int ret = speechSynthesizer.speak(txt);
					// A nonzero return means synthesis could not start; the failure is only
					// logged, not reported to the caller.
					if (0 != ret) { // 开始合成失败
						LFLog.i("开始合成器失败：");
					}
				}
			}).start();
		}
	}

	/**
	 * 设置合成参数
	 */
	private void setParams() {
		speechSynthesizer.setParam("per", "0"); // 说话人
		speechSynthesizer.setParam("vol", "9"); // 音量大小0-9
		speechSynthesizer.setParam("spd", "5"); // 语速0-9
		speechSynthesizer.setParam("pit", "5"); // 音调0-9
		speechSynthesizer.setParam("aue", "1");
		speechSynthesizer.setParam("rate", "4");
	}

	/**
	 * Required by the dialog listener interface; it does nothing.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {

	}

	@Override
	public void onStartWorking(SpeechSynthesizer synthesizer) {// 开始工作
		LFLog.i("开始工作，请等待数据...");
	}

	@Override
	public void onSpeechStart(SpeechSynthesizer synthesizer) {// 开始朗读
		LFLog.i("朗读开始");
	}

	@Override
	public void onSpeechResume(SpeechSynthesizer synthesizer) {// 继续朗读
		LFLog.i("朗读继续");
	}

	@Override
	public void onSpeechProgressChanged(SpeechSynthesizer synthesizer, int progress) {

	}

	@Override
	public void onSpeechPause(SpeechSynthesizer synthesizer) {// 暂停
		LFLog.i("朗读已暂停");
	}

	@Override
	public void onSynthesizeFinish(SpeechSynthesizer synthesizer) {// 已完成
	}

	@Override
	public void onSpeechFinish(SpeechSynthesizer synthesizer) {// 已停止
		LFLog.i("朗读已停止");
	}

	@Override
	public void onNewDataArrive(SpeechSynthesizer synthesizer, byte[] audioData,
			boolean isLastData) {// 获得音频数据
		// Only the chunk length is logged; the audio bytes are not kept here.
		if (isLastData) {
			LFLog.i("新的音频数据：" + audioData.length + "(end)");
		} else {
			LFLog.i("新的音频数据：" + audioData.length);
		}

	}

	@Override
	public void onBufferProgressChanged(SpeechSynthesizer synthesizer, int progress) {// 读音进度

	}

	@Override
	public void onError(SpeechSynthesizer synthesizer, SpeechError error) {// 错误信息
		// Both the description and the numeric code are logged; no error reaches the caller.
		LFLog.i("发生错误：" + error.errorDescription + "(" + error.errorCode + ")");
	}

	@Override
	public void onCancel(SpeechSynthesizer synthesizer) {// 已取消
		LFLog.i("已取消");
	}
}
