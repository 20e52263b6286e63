/*
 * Animates the error panel of a FaturaDigitalActivity open and closed, reaching directly into the
 * activity's llMensagemErro field. Both directions use a 500 ms vertical scale pivoted at the
 * panel's top edge.
 */
package com.norlevik.utils;

import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.norlevik.faturadigital.FaturaDigitalActivity;

public class MostraMensagemErro {

	private FaturaDigitalActivity activity;

	public MostraMensagemErro(FaturaDigitalActivity activity){
		this.activity = activity;
	}

	public void animarAbrirMensagemErros(){
		// Acts only while the panel is GONE, so repeated calls do not restart the animation. The
		// panel is made visible first so the growth can be seen.
		if(activity.llMensagemErro.getVisibility() == View.GONE){
			activity.llMensagemErro.setVisibility(View.VISIBLE);

			ScaleAnimation anim = new ScaleAnimation(
					1, 1, 0, 1, Animation.RELATIVE_TO_SELF, 1,
					Animation.RELATIVE_TO_SELF, 0);

			// fillAfter keeps the final scale applied once the animation ends.
			anim.setFillAfter(true);
			anim.setDuration(500);
			activity.llMensagemErro.startAnimation(anim);
		}


	}

	public void animarFecharMensagemErros(){
		if(activity.llMensagemErro.getVisibility() == View.VISIBLE){
			ScaleAnimation anim = new ScaleAnimation(
					1, 1, 1, 0, Animation.RELATIVE_TO_SELF, 1,
					Animation.RELATIVE_TO_SELF, 0);

			anim.setFillAfter(true);
			anim.setDuration(500);
			activity.llMensagemErro.startAnimation(anim);
			// Visibility switches to GONE in the same call that starts the shrink, not after the
			// 500 ms have passed.
			activity.llMensagemErro.setVisibility(View.GONE);
		}


	}

	private void hideActionBar(){
        ActionBar actionBar = activity.getSupportActionBar();
		actionBar.hide();
	}

	private void showActionBar(){
        ActionBar actionBar = activity.getSupportActionBar();
		actionBar.show();

	}
}
