/*
 * Shows a caller-supplied fragment in a dialog with optional buttons below it. newInstance and the
 * with-methods only store values in fields. onCreateView later reads those fields to build a
 * padded white column: a container for the content, then each button whose text was set. The
 * with-methods therefore take effect only if called before the view is created.
 */
package com.norlevik.utils;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.norlevik.activity.R;

/**
 * Dialog that shows a content fragment with, below it, an orange ("laranja") button and/or a
 * link-style button. Built as newInstance(content).withLaranjaButton(...).withLinkButton(...);
 * the button listeners decide whether the dialog closes.
 */
public class FragmentDialog extends DialogFragment {

	private static final int PADDING_DP = 16;

	/**
	 * Set only by newInstance and kept only in this field, not in the fragment's arguments.
	 */
	private Fragment content;
	/**
	 * A text resource id of 0 means "no button", so the orange button appears only after
	 * withLaranjaButton is given a nonzero id.
	 */
	private int laranjaText;
	private View.OnClickListener laranjaListener;
	/**
	 * Same rule as laranjaText: 0 leaves the link button out.
	 */
	private int linkText;
	private View.OnClickListener linkListener;

	public static FragmentDialog newInstance(Fragment content) {
		FragmentDialog dialog = new FragmentDialog();
		dialog.content = content;
		return dialog;
	}

	public FragmentDialog withLaranjaButton(int textRes, View.OnClickListener listener) {
		laranjaText = textRes;
		laranjaListener = listener;
		return this;
	}

	public FragmentDialog withLinkButton(int textRes, View.OnClickListener listener) {
		linkText = textRes;
		linkListener = listener;
		return this;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Theme 0 keeps the default dialog theme, and the style must be set here, before the
		// dialog is built, to drop its title bar.
		setStyle(STYLE_NO_TITLE, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Converts 16 dp to pixels for the screen density, truncating; at density 2.0 this gives
		// 32 px for both the padding and the orange button's margin.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, PADDING_DP,
				getResources().getDisplayMetrics());
		int laranja = getResources().getColor(R.color.laranja);

		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(padding, padding, padding, padding);
		root.setBackgroundColor(getResources().getColor(R.color.white));

		FrameLayout frame = new FrameLayout(getActivity());
		// This id is how the transaction below finds the frame as the content's container.
		frame.setId(R.id.fragment_dialog_content);
		root.addView(frame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		if (laranjaText != 0) {
			Button laranjaButton = new Button(getActivity());
			laranjaButton.setText(laranjaText);
			laranjaButton.setTextColor(getResources().getColor(R.color.white));
			laranjaButton.setBackgroundColor(laranja);
			laranjaButton.setOnClickListener(laranjaListener);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// Only the orange button gets a top margin, separating it from the content above.
			params.topMargin = padding;
			root.addView(laranjaButton, params);
		}

		if (linkText != 0) {
			Button linkButton = new Button(getActivity());
			linkButton.setText(linkText);
			linkButton.setTextColor(laranja);
			// Adds underlining to the existing paint flags so the button reads as a link.
			linkButton.setPaintFlags(linkButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			linkButton.setBackgroundColor(Color.TRANSPARENT);
			linkButton.setOnClickListener(linkListener);
			root.addView(linkButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}

		// On a re-creation the fragment manager puts the content back by itself.
		if (savedInstanceState == null && content != null) {
			getChildFragmentManager().beginTransaction().replace(R.id.fragment_dialog_content, content).commit();
		}
		return root;
	}
}
