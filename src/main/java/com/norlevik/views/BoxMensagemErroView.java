/*
 * Shows and hides an error banner inside the first child of an activity's content view. Both views
 * are looked up once in the constructor and shared by every method. showErrorMessage makes the
 * container visible, sets the text and plays the entry animation. closeErrorMessage installs the
 * click handler that plays the exit animation and hides the container when it ends, and closeBox
 * closes the banner by simulating that click, so it relies on closeErrorMessage having been called
 * first.
 */
package com.norlevik.views;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.norlevik.activity.R;
import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.StringUtils;
import com.norlevik.utils.Utils;

public class BoxMensagemErroView {
	private Activity mActivty;
	private TextView txv_account_access_error;

	private RelativeLayout lrl_error_container_no_data_account;

	public BoxMensagemErroView(Activity activity) {
		// The activity's layout must already be set and must contain both ids under that first
		// child; otherwise the fields stay null and the later methods fail on them.
		ViewGroup mViewBoxErro = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		txv_account_access_error = (TextView) mViewBoxErro.findViewById(R.id.txv_account_access_error);

		lrl_error_container_no_data_account = (RelativeLayout) mViewBoxErro.findViewById(R.id.lrl_error_container_no_data_account);
		mActivty = activity;
	}

	public void showErrorMessage(String messageErro) {

		lrl_error_container_no_data_account.setVisibility(View.VISIBLE);
		txv_account_access_error.setText(messageErro);

		// Checks the text as set on the view; any message with XML or HTML is replaced by the
		// brand's fixed string, tested Credicard, then Hipercard, else Norlevik.
		if (Utils.strContainsXmlorHtml(txv_account_access_error.getText().toString())) {
			if (ApplicationGeral.getInstance().isCredicard()) {
				txv_account_access_error.setText(R.string.apenas_para_credicard);
			} else if (ApplicationGeral.getInstance().isHipercard()) {
				txv_account_access_error.setText(R.string.apenas_para_hipercard);
			} else {
				txv_account_access_error.setText(R.string.apenas_para_norlevik);
			}
		}

		// The entry animation starts only after the container is visible and the final text,
		// original or replaced, is in place.
		Animation showErrAnim = AnimationUtils.loadAnimation(mActivty, R.anim.show_error_message_animation);
		lrl_error_container_no_data_account.startAnimation(showErrAnim);
	}

	public void closeErrorMessage(final String EventAnalycts) {
		View.OnClickListener click = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Animation showErrAnim = AnimationUtils.loadAnimation(mActivty, R.anim.hide_error_message);
				showErrAnim.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// INVISIBLE rather than GONE keeps the container's space in the layout
						// after the exit animation finishes.
						lrl_error_container_no_data_account.setVisibility(View.INVISIBLE);

					}
				});

				// The argument only decides whether the fixed tap event is sent; its value is not
				// part of the event.
				if (!StringUtils.isEmpty(EventAnalycts)) {
					EasyTracker.getInstance(mActivty).send(MapBuilder.createEvent("ui_action", "button_press", "N\u00e3oLogado_ERRO", null).build());
				}

				lrl_error_container_no_data_account.startAnimation(showErrAnim);
			}
		};

		lrl_error_container_no_data_account.setOnClickListener(click);
	}

	public void closeBox() {
		// performClick runs the listener set by closeErrorMessage. If no listener was ever set,
		// nothing hides the box and it stays visible.
		if (lrl_error_container_no_data_account.getVisibility() == View.VISIBLE) {
			lrl_error_container_no_data_account.performClick();
		}
	}

}
