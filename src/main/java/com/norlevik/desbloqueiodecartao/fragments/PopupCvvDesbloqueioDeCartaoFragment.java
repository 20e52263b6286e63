package com.norlevik.desbloqueiodecartao.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norlevik.activity.R;

/**
 * Content of the "where is the CVV" dialog of the unblock confirmation; the dialog's own button
 * closes it.
 */
public class PopupCvvDesbloqueioDeCartaoFragment extends Fragment {

	public static PopupCvvDesbloqueioDeCartaoFragment newInstance() {
		return new PopupCvvDesbloqueioDeCartaoFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.popup_cvv_desbloqueio_de_cartao, container, false);
	}
}
