/*
 * An EditText that can take a typeface from the KEditText typeface XML attribute, and that lets an
 * outside listener see key events before the input method does. If the listener does not consume a
 * key, it falls back to the normal EditText handling.
 */
package com.gartevo.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import com.gartevo.core.U;

public class KEditText extends EditText
{
	private static final String TAG = "m039-WEditText";

	public KEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.KEditText);
		String tf = ta.getString(R.styleable.KEditText_typeface);
		ta.recycle();
		if (tf != null) {
			setTypeface(tf);
		}
	}

	public KEditText(Context context) {
		super(context);
	}

	/**
	 * Установка шрифта для Eddit
	 */
	public void setTypeface(String path) {
		// Skipped in edit mode, so the layout editor preview renders without applying the font.
		if (!isInEditMode()) {
			U.Text.setTextFont(this, path);
		}
	}

	public interface OnKeyPreImeListener {
		boolean onKeyPreIme(int keyCode, KeyEvent event);
	}

	OnKeyPreImeListener mOnKeyPreImeListener = null;

	public void setOnKeyPreImeListener(OnKeyPreImeListener listener) {
		mOnKeyPreImeListener = listener;
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		// The listener gets the first chance at the key. The base class handles it only when there
		// is no listener or the listener returns false, so returning true fully consumes the key.
		boolean rc = false;

		if (mOnKeyPreImeListener != null) {
			rc = mOnKeyPreImeListener.onKeyPreIme(keyCode, event);
		}
		if (!rc) {
			rc = super.onKeyPreIme(keyCode, event);
		}
		return rc;
	}
}
