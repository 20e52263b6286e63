/*
 * Fourth tutorial screen: after inflating its layout, onCreateView calls setTela4, which attaches
 * back and forward handlers to two tap areas found by id in that layout. Navigation itself lives
 * in the hosting activity; this fragment only forwards taps to it.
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

public class Tela4Tutorial extends Fragment {

	/**
	 * Root of the inflated layout; setTela4 reads the tap areas from it, so it is assigned before
	 * setTela4 runs.
	 */
	ViewGroup tela4;
	LinearLayout voltarTela4, continuarTela4;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		tela4 = (ViewGroup) inflater.inflate(R.layout.fragment_tutorial_tela4, container, false);
		setTela4();
		return tela4;
	}

	public void setTela4() {
		voltarTela4 = (LinearLayout) tela4.findViewById(R.id.voltartela4);
		continuarTela4 = (LinearLayout) tela4.findViewById(R.id.continuar4);
		voltarTela4.setOnClickListener(onClickVoltarTela4());
		continuarTela4.setOnClickListener(onClickContinuarTela4());
	}

	private OnClickListener onClickContinuarTela4() {
		// The forward tap calls the host's swipeLeft; the host must be a TutorialActivity for the
		// cast to succeed.
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				((TutorialActivity) Tela4Tutorial.this.getActivity()).swipeLeft();
			}
		};
	}

	private OnClickListener onClickVoltarTela4() {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				((TutorialActivity) Tela4Tutorial.this.getActivity()).swipeRight();
			}
		};
	}

}
