/*
 * First tutorial screen, with a continue button and a skip button. Continue asks the host to swipe
 * to the next page, and skip uses the listener that the host's onClickAcessar returns. It only
 * works inside TutorialActivity, because both paths cast getActivity() to it.
 */
package com.norlevik.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norlevik.activity.R;
import com.norlevik.activity.TutorialActivity;

public class Tela1Tutorial extends Fragment {
	LinearLayout continuarTela1;
	LinearLayout pularTela1;
	ViewGroup tela1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		tela1 = (ViewGroup) inflater.inflate(R.layout.fragment_tutorial_tela1,
				container, false);
		setTela1();
		return tela1;
	}

	private void setTela1() {

		pularTela1 = (LinearLayout) tela1.findViewById(R.id.pular);
		continuarTela1 = (LinearLayout) tela1.findViewById(R.id.continuar1);
		continuarTela1.setOnClickListener(onClickContinuarTela1());
		// This cast runs when the view is built, so a different host fails at once. The continue
		// cast only runs on a click.
		pularTela1.setOnClickListener(((TutorialActivity) getActivity())
				.onClickAcessar());
	}

	private View.OnClickListener onClickContinuarTela1() {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((TutorialActivity) getActivity()).swipeLeft();
			}
		};
	}
}
