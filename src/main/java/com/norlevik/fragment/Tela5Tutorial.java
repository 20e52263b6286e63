/*
 * Fifth tutorial screen, forwarding taps on its back and forward areas to the hosting activity.
 * onCreateView inflates the layout without attaching it, runs setTela5 to look up the areas and
 * register listeners, and returns the root for the framework to attach.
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

public class Tela5Tutorial extends Fragment {

	ViewGroup tela5;
	LinearLayout voltarTela5, continuarTela5;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		tela5 = (ViewGroup) inflater.inflate(R.layout.fragment_tutorial_tela5, container, false);
		setTela5();
		return tela5;
	}

	/**
	 * Called from onCreateView after tela5 is set; both ids must exist in this layout, because the
	 * lookups are used without a null check.
	 */
	public void setTela5() {
		voltarTela5 = (LinearLayout) tela5.findViewById(R.id.voltartela5);
		continuarTela5 = (LinearLayout) tela5.findViewById(R.id.continuar5);
		voltarTela5.setOnClickListener(onClickVoltarTela5());
		continuarTela5.setOnClickListener(onClickContinuarTela5());
	}

	private OnClickListener onClickContinuarTela5() {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				((TutorialActivity) Tela5Tutorial.this.getActivity()).swipeLeft();
			}
		};
	}

	private OnClickListener onClickVoltarTela5() {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				((TutorialActivity) Tela5Tutorial.this.getActivity()).swipeRight();
			}
		};
	}

}
