/*
 * Shows and hides an error popup, found by id either in the activity or in a given view. The popup
 * starts hidden, and tapping it hides it again. Opening and closing use the same 500 ms vertical
 * scale pivoted at the top edge, and closing waits to hide the popup until the shrink has played.
 */
package com.norlevik.utils;

import android.app.Activity;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlevik.activity.R;

public class PopupUtils {

	private Activity activity;
	private TextView txtErro;
	private TextView txtDesc;
	private RelativeLayout popup_erro;

	public PopupUtils( Activity activity ){
		this.activity = activity;

		txtErro 	= (TextView) activity.findViewById(R.id.tvErro);
		txtDesc	= (TextView) activity.findViewById(R.id.tvErroDesc);
		popup_erro 	= (RelativeLayout) activity.findViewById(R.id.container_popup_msg_id);
		popup_erro.setVisibility(View.GONE);

		popup_erro.setOnClickListener( new ClickListener() );
	}

	public PopupUtils( Activity activity, View view ){
		this.activity = activity;

		txtErro 		= (TextView) view.findViewById(R.id.tvErro);
		txtDesc			= (TextView) view.findViewById(R.id.tvErroDesc);
		popup_erro 		= (RelativeLayout) view.findViewById(R.id.container_popup_msg_id);
		popup_erro.setVisibility(View.GONE);

		popup_erro.setOnClickListener( new ClickListener() );
	}

	/**
	 * Uses the cartao_invalido string resource as the description.
	 */
	public void show( String msg ){
		show( msg, activity.getString(R.string.cartao_invalido));
	}

	public void show( String msg, String desc ){

		// Must run before the popup is made visible, because the open animation only starts while
		// the popup is still GONE.
		animarAbrirMensagemErros();
		popup_erro.setVisibility(View.VISIBLE);
		txtErro.setText( msg );

		// The description view may be absent from the layout, and a null desc hides it.
		if( txtDesc != null ){
			txtDesc.setText( desc );
			txtDesc.setVisibility( desc == null? View.GONE : View.VISIBLE );
		}
	}

	public void hidden(){ 
		animarFecharMensagemErros(); 
	}
	
	private void animarAbrirMensagemErros(){
		if(popup_erro.getVisibility() == View.GONE){


			ScaleAnimation anim = new ScaleAnimation(
					1, 1, 0, 1, Animation.RELATIVE_TO_SELF, 1,
					Animation.RELATIVE_TO_SELF, 0);

			anim.setDuration(500);
			popup_erro.startAnimation(anim);
		}

	}

	private void animarFecharMensagemErros(){
		if(popup_erro.getVisibility() == View.VISIBLE){
			ScaleAnimation anim = new ScaleAnimation(
					1, 1, 1, 0, Animation.RELATIVE_TO_SELF, 1,
					Animation.RELATIVE_TO_SELF, 0);

			anim.setDuration(500);
			popup_erro.startAnimation(anim);
			
			// A 501 ms timer, just past the 500 ms animation, sets GONE in onFinish so the popup
			// stays visible while it shrinks. The tick every millisecond only logs.
			new CountDownTimer(501, 1) {
			     public void onTick(long millisUntilFinished) {  
			    	 Log.i("UTILS", "PASSOU");
			     }
			     public void onFinish() {
			    	 Log.i("UTILS", "TERMINOU");
			    	 popup_erro.setVisibility(View.GONE);
			     }
			  }.start();
		}
	}

	/**
	 * Tapping anywhere on the popup closes it through hidden().
	 */
	class ClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			hidden(); 
		}
	}
}
