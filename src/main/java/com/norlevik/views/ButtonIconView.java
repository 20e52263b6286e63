/*
 * A Button that renders text in the icon font from TextIconView so that glyphs display as icons;
 * the shorter constructors chain to the three-argument one, which sets the typeface.
 */
package com.norlevik.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button com suporte a ICON Font
 */
public class ButtonIconView extends Button {

	public ButtonIconView(Context context) {
		this(context, null);
	}

	public ButtonIconView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.buttonStyle);
	}

	public ButtonIconView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setTypeface(TextIconView.getFontIcon(context));
	}
}
