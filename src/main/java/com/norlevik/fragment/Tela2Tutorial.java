/*
 * Second tutorial screen: it inflates its layout and turns two tap areas into back and forward
 * controls, handing each tap to the hosting activity. onCreateView inflates the layout without
 * attaching it, then calls setTela2, which looks the areas up inside the new root, so setTela2
 * must run after inflation.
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

public class Tela2Tutorial extends Fragment {
	ViewGroup tela2;
	LinearLayout voltarTela2, continuarTela2;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		tela2 = (ViewGroup) inflater.inflate(R.layout.fragment_tutorial_tela2, container, false);

		setTela2();

		return tela2;
	}

	public void setTela2() {

		voltarTela2 = (LinearLayout) tela2.findViewById(R.id.voltarTelaMenu);
		continuarTela2 = (LinearLayout) tela2.findViewById(R.id.continuar2);

		voltarTela2.setOnClickListener(onClickVoltarTela2());
		continuarTela2.setOnClickListener(onClickContinuarTela2());
	}

	private OnClickListener onClickContinuarTela2() {
		// Each tap casts the host to TutorialActivity and calls swipeLeft, so this fragment works
		// only when hosted by that activity.
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				((TutorialActivity) Tela2Tutorial.this.getActivity()).swipeLeft();
			}
		};
	}

	private OnClickListener onClickVoltarTela2() {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				((TutorialActivity) Tela2Tutorial.this.getActivity()).swipeRight();
			}
		};
	}

}
