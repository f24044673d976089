/*
 * Puts a clear button inside an EditText. A text watcher adds or removes the end drawable after
 * every change. A touch released over that drawable's area empties the field, which fires the
 * watcher again and hides the drawable.
 */
package lf.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import lf.sdk.Share.R;

/**
 * An EditText that shows the delete drawable at its end while it holds text; a touch on that
 * drawable clears the text.
 */
public class lfEditTextWithDelet extends EditText {
	private Drawable imgDel;

	public lfEditTextWithDelet(Context context, AttributeSet attrs) {
		super(context, attrs);
		imgDel = context.getResources().getDrawable(R.drawable.edit_del);
		addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				setDrawable();
			}
		});
		// Text set from layout attributes arrives in super() before the watcher exists, so the
		// drawable is set once here as well.
		setDrawable();
	}

	private void setDrawable() {
		setCompoundDrawablesWithIntrinsicBounds(null, null, length() == 0 ? null : imgDel, null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The drawable area is the strip right of the width minus the total right padding, which
		// includes the drawable. With width 300 and total right padding 40, an ACTION_UP at x
		// above 260 clears the field.
		if (event.getAction() == MotionEvent.ACTION_UP && length() > 0
				&& event.getX() > getWidth() - getTotalPaddingRight()) {
			setText("");
		}
		return super.onTouchEvent(event);
	}
}
