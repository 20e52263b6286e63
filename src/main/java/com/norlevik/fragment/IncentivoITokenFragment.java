/*
 * Shows one step of the iToken install incentive: an image, an HTML title and an HTML description
 * given as resource ids, plus an optional gravity. onCreateView copies the arguments into the
 * fields before inflating, and onViewCreated applies them. onViewCreated also logs a tracked page
 * when the title is one of the three step strings. A field left at 0 hides its view, or keeps the
 * layout's gravity.
 */
package com.norlevik.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlevik.activity.R;
import com.norlevik.utils.TrackerUtil;

public class IncentivoITokenFragment extends Fragment {

	private static final String EXTRA_DRAWABLE = "drawable";
	private static final String EXTRA_TITLE = "title";
	private static final String EXTRA_DESCRIPTION = "description";
	/**
	 * The three-argument newInstance never puts this key, so text_align stays 0 and the layout's
	 * own gravity is kept.
	 */
	private static final String EXTRA_TEXT_ALIGN = "texT_align";
	private int drawable;
	private int title;
	private int description;
	private int text_align;

	public static IncentivoITokenFragment newInstance(int drawable, int title,
			int description) {
		final IncentivoITokenFragment fragment = new IncentivoITokenFragment();
		final Bundle args = new Bundle();
		args.putInt(EXTRA_DRAWABLE, drawable);
		args.putInt(EXTRA_TITLE, title);
		args.putInt(EXTRA_DESCRIPTION, description);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * text_align is a Gravity value applied to both the title and the description text.
	 */
	public static IncentivoITokenFragment newInstance(int drawable, int title,
			int description, int text_align) {
		final IncentivoITokenFragment fragment = new IncentivoITokenFragment();
		final Bundle args = new Bundle();
		args.putInt(EXTRA_DRAWABLE, drawable);
		args.putInt(EXTRA_TITLE, title);
		args.putInt(EXTRA_DESCRIPTION, description);
		args.putInt(EXTRA_TEXT_ALIGN, text_align);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		final Bundle args = getArguments();

		// containsKey keeps the field's current value, 0 on a fresh instance, when a key is
		// absent.
		if (args != null) {
			if (args.containsKey(EXTRA_DRAWABLE))
				drawable = args.getInt(EXTRA_DRAWABLE);
			if (args.containsKey(EXTRA_TITLE))
				title = args.getInt(EXTRA_TITLE);
			if (args.containsKey(EXTRA_DESCRIPTION))
				description = args.getInt(EXTRA_DESCRIPTION);
			if (args.containsKey(EXTRA_TEXT_ALIGN))
				text_align = args.getInt(EXTRA_TEXT_ALIGN);
		}
		// The fields must be filled before this returns, because onViewCreated reads them.
		return inflater.inflate(R.layout.fragment_incentivo_itoken, null, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);
		final ImageView image = (ImageView) view
				.findViewById(R.id.incentivo_itoken_image);
		// These locals shadow the int fields, which is why the int values below are read as
		// this.title and this.description.
		final TextView title = (TextView) view
				.findViewById(R.id.incentivo_itoken_title);
		final TextView description = (TextView) view
				.findViewById(R.id.incentivo_itoken_description);
		final View vMargin = view.findViewById(R.id.incentivo_itoken_margin);
		
		// Only the three step titles are tracked, each under its own page name. Any other title
		// logs nothing.
		if (this.title == R.string.incentivo_itoken_title_passo_1) {
			TrackerUtil.registerPageVerifyingInstanceState(getActivity(), savedInstanceState, "Incentivo > InstalariToken1");
		}
		if (this.title == R.string.incentivo_itoken_title_passo_2) {
			TrackerUtil.registerPageVerifyingInstanceState(getActivity(), savedInstanceState, "Incentivo > InstalariToken2");
		}
		if (this.title == R.string.incentivo_itoken_title_passo_3) {
			TrackerUtil.registerPageVerifyingInstanceState(getActivity(), savedInstanceState, "Incentivo > InstalariToken3");
		}

		if (drawable != 0) {
			image.setImageResource(drawable);
			// Both first-step drawables hide the spacer view, and every other drawable shows it.
			if (drawable == R.drawable.incentivo_itoken_1
					|| drawable == R.drawable.incentivo_itoken_hipercard_1)
				vMargin.setVisibility(View.GONE);
			else
				vMargin.setVisibility(View.VISIBLE);
		} else {
			image.setVisibility(View.GONE);
		}

		if (this.title != 0) {
			title.setText(Html.fromHtml(getString(this.title)));
		} else {
			title.setVisibility(View.GONE);
		}

		if (this.description != 0) {
			description.setText(Html.fromHtml(getString(this.description)));
		} else {
			description.setVisibility(View.GONE);
		}

		// The same gravity goes to both texts, for example Gravity.CENTER.
		if (text_align != 0) {
			title.setGravity(text_align);
			description.setGravity(text_align);
		}

	}
}
