package com.norlevik.utils;

import android.app.Activity;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlevik.activity.R;

/**
 * Error "curtain" of the facelift screens: a band that slides down over the top of the
 * activity's content with a message and an optional detail line. A tap closes it. The band is
 * made once per activity and shared by every FaceliftPopupUtils made for it.
 */
public class FaceliftPopupUtils {

	private static final String TAG_CORTINA = "facelift_popup_cortina";
	private static final long DURATION = 300;
	private static final int PADDING_DP = 16;

	private final LinearLayout cortina;
	private final TextView txtMensagem;
	private final TextView txtDetalhe;

	public FaceliftPopupUtils(Activity activity) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		View existing = content.findViewWithTag(TAG_CORTINA);
		if (existing != null) {
			cortina = (LinearLayout) existing;
			txtMensagem = (TextView) cortina.getChildAt(0);
			txtDetalhe = (TextView) cortina.getChildAt(1);
			return;
		}

		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, PADDING_DP,
				activity.getResources().getDisplayMetrics());
		int textColor = activity.getResources().getColor(R.color.white);

		cortina = new LinearLayout(activity);
		cortina.setTag(TAG_CORTINA);
		cortina.setOrientation(LinearLayout.VERTICAL);
		cortina.setPadding(padding, padding, padding, padding);
		cortina.setBackgroundColor(activity.getResources().getColor(R.color.laranja));
		cortina.setClickable(true);
		cortina.setVisibility(View.GONE);

		txtMensagem = new TextView(activity);
		txtMensagem.setTextColor(textColor);
		txtMensagem.setTypeface(Typeface.DEFAULT_BOLD);
		cortina.addView(txtMensagem);

		txtDetalhe = new TextView(activity);
		txtDetalhe.setTextColor(textColor);
		cortina.addView(txtDetalhe);

		cortina.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hide();
			}
		});
		content.addView(cortina, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
	}

	/**
	 * Shows the message, and the detail below it unless detail is null. When already shown, only
	 * the texts change.
	 */
	public void show(String message, String detail) {
		txtMensagem.setText(message);
		txtDetalhe.setText(detail);
		txtDetalhe.setVisibility(detail == null ? View.GONE : View.VISIBLE);

		if (!isVisible()) {
			cortina.setVisibility(View.VISIBLE);
			cortina.bringToFront();
			// Slides down from above the top edge once it has been measured.
			cortina.post(new Runnable() {
				@Override
				public void run() {
					cortina.setTranslationY(-cortina.getHeight());
					cortina.animate().translationY(0).setDuration(DURATION);
				}
			});
		}
	}

	public void hide() {
		cortina.animate().cancel();
		cortina.setTranslationY(0);
		cortina.setVisibility(View.GONE);
	}

	public boolean isVisible() {
		return cortina.getVisibility() == View.VISIBLE;
	}
}
