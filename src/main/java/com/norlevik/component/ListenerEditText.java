package com.norlevik.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * EditText that reports the keys it gets before the soft keyboard (IME) handles them, e.g. the
 * back key that closes the keyboard, which a plain EditText never passes on.
 */
public class ListenerEditText extends EditText {

	public interface KeyImeChange {
		/**
		 * @return true when the key was consumed and the keyboard must not handle it
		 */
		boolean onKeyIme(int keyCode, KeyEvent event);
	}

	private KeyImeChange keyImeChangeListener;

	public ListenerEditText(Context context) {
		super(context);
	}

	public ListenerEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListenerEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setKeyImeChangeListener(KeyImeChange listener) {
		keyImeChangeListener = listener;
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		if (keyImeChangeListener != null && keyImeChangeListener.onKeyIme(keyCode, event)) {
			return true;
		}
		return super.onKeyPreIme(keyCode, event);
	}
}
