/*
 * Mirrors the editable beep view with a read-only TextView. Tapping the speaker icon streams the
 * trimmed text, spoken in the lan language, from a remote text-to-speech service through a
 * MediaPlayer. The icon is hidden while the text is empty, and each text change is reported to
 * setonLanChanged so the owner can adjust lan. Layout inflation happens only in the constructors
 * that receive attributes.
 */
package lf.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import lf.basic.LFLog;
import lf.basic.lfsys;
import lf.sdk.Share.R;

public class lfTextViewWithBeep extends LinearLayout {
	private Drawable imgEnable;
	public TextView editText;
	public ImageView butEditBeep;
	private AttributeSet attrs;
	private Context context;

	public interface onLanChanged {
		public void LanChanged(lfTextViewWithBeep edit);
	}

	public onLanChanged setonLanChanged = null;
	public String lan = "en";

	/**
	 * Skips init, leaving editText and butEditBeep null.
	 */
	public lfTextViewWithBeep(Context context) {
		super(context);
		this.context = context;
	}

	public lfTextViewWithBeep(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.attrs = attrs;
		init();
	}

	public lfTextViewWithBeep(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		this.attrs = attrs;
		init();
	}

	private void init() {
		LayoutInflater.from(context).inflate(R.layout.textviewwithbeep, this, true);
		editText = (TextView) findViewById(R.id.txtViewBeep);
		butEditBeep = (ImageView) findViewById(R.id.butViewBeep);
		butEditBeep.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Maps auto to zh once; lan then stays zh for later taps.
				if ("auto".equals(lan)) {
					lan = "zh";
				}
				String text = editText.getText().toString().trim();
				// Uri.encode keeps spaces and non-ASCII text intact in the query, so "a b" is sent
				// as "a%20b".
				String url = "http://fanyi.baidu.com/gettts?lan=" + lan + "&text=" + Uri.encode(text)
						+ "&spd=2&source=web";
				playWeb(url);
			}
		});
		// Only an empty initial text triggers the check here, hiding the icon; otherwise the
		// layout's own visibility stands.
		if (editText.getText().toString().trim().length() == 0)
			setDrawable();

		// The hint attribute is logged but not applied to the TextView.
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CustomView);
		LFLog.i("hint:" + ta.getString(R.styleable.CustomView_hint));
		ta.recycle();
		editText.setBackgroundDrawable(null);
		// A TextView accepts a TextWatcher too, so setText calls drive these callbacks just as
		// typing does in the editable view.
		editText.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (setonLanChanged != null) {
					setonLanChanged.LanChanged(lfTextViewWithBeep.this);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				setDrawable();

			}
		});
	}

	private void setDrawable() {
		// Counts raw characters, so text made only of spaces keeps the icon visible.
		if (editText.length() == 0)
			butEditBeep.setVisibility(View.GONE);
		else

			butEditBeep.setVisibility(View.VISIBLE);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	private void playWeb(String path) {
		MediaPlayer sound = null;
		try {
			// Checked before creating a player, so an offline tap only shows a toast.
			if (!lfsys.isNetwork(getContext())) {
				lfsys.Toast(getContext(), "网络信号弱");
				return;
			}
			if (path.length() > 0) {
				sound = new MediaPlayer();
				sound.setAudioStreamType(AudioManager.STREAM_MUSIC);
				sound.reset();
				sound.setDataSource(path);
				// The stream is prepared off the UI thread and plays once ready; the player is
				// released when it ends or fails.
				sound.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					public void onPrepared(MediaPlayer mp) {
						mp.start();
					}
				});
				sound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					public void onCompletion(MediaPlayer mp) {
						mp.release();
					}
				});
				sound.setOnErrorListener(new MediaPlayer.OnErrorListener() {
					public boolean onError(MediaPlayer mp, int what, int extra) {
						mp.release();
						lfsys.Toast(getContext(), "暂无语音");
						return true;
					}
				});
				sound.prepareAsync();
			}
		} catch (Exception e) {
			// sound is null if the failure came before the player was built; otherwise it is
			// released here before the toast.
			if (sound != null)
				sound.release();
			lfsys.Toast(getContext(), "暂无语音");
		}
	}
}
