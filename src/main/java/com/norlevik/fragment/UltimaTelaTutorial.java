/*
 * Final tutorial screen: a back area pages right through the hosting activity, and a start area
 * gets its listener from the activity's onClickAcessar.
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

public class UltimaTelaTutorial extends Fragment {

	/**
	 * Root of this screen's inflated layout, searched by setTela4.
	 */
	ViewGroup tela4;
	LinearLayout voltarTela4, comecarUsar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		tela4 = (ViewGroup) inflater.inflate(R.layout.fragment_tutorial_ultima_tela, container, false);
		setTela4();
		return tela4;
	}

	private void setTela4() {
		voltarTela4 = (LinearLayout) tela4.findViewById(R.id.voltarUltimaTela);
		comecarUsar = (LinearLayout) tela4.findViewById(R.id.comecarUsar);

		voltarTela4.setOnClickListener(onClickVoltarTela4());
		// onClickAcessar is called once here, during view creation, and the listener it returns
		// handles the start tap; the host must be a TutorialActivity.
		comecarUsar.setOnClickListener(((TutorialActivity) UltimaTelaTutorial.this.getActivity()).onClickAcessar());
	}

	private OnClickListener onClickVoltarTela4() {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				((TutorialActivity) UltimaTelaTutorial.this.getActivity()).swipeRight();
			}
		};
	}

}
