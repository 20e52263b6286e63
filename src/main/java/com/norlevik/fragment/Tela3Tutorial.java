/*
 * Third tutorial screen, built the same way as the other numbered screens: onCreateView inflates
 * the layout unattached, then setTela3 finds the back and forward tap areas in that root and gives
 * each a listener. The listeners keep no state; each tap goes to the hosting activity, which does
 * the paging.
 */
package com.norlevik.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norlevik.activity.R;
import com.norlevik.activity.TutorialActivity;

public class Tela3Tutorial extends Fragment {

	ViewGroup tela3;
	LinearLayout voltarTela3, continuarTela3;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		tela3 = (ViewGroup) inflater.inflate(R.layout.fragment_tutorial_tela3, container, false);
		setTela3();
		return tela3;
	}

	public void setTela3() {
		voltarTela3 = (LinearLayout) tela3.findViewById(R.id.voltartela3);
		continuarTela3 = (LinearLayout) tela3.findViewById(R.id.continuar3);
		voltarTela3.setOnClickListener(onClickVoltarTela3());
		continuarTela3.setOnClickListener(onClickContinuarTela3());
	}

	private OnClickListener onClickContinuarTela3() {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				((TutorialActivity) Tela3Tutorial.this.getActivity()).swipeLeft();
			}
		};
	}

	private OnClickListener onClickVoltarTela3() {
		// The back tap casts the host to TutorialActivity on every click and calls swipeRight; a
		// host of any other type would fail the cast.
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				((TutorialActivity) Tela3Tutorial.this.getActivity()).swipeRight();
			}
		};
	}

}
