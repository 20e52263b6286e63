package com.daldadex.messenger.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlevik.activity.R;

/**
 * Classe para popup
 *
 */
public class PopupUtils {
	
	private final Activity activity;
	
	private LinearLayout popup_erro;
	private TextView txtErro;
	
	private static PopupUtils instance;
	
	/**
	 * Only the last Activity is kept. A call with a different activity replaces the instance with
	 * one bound to that activity.
	 */
	public static PopupUtils getInstance(Activity activity) {
		if (instance == null || instance.activity != activity) {
			instance = new PopupUtils(activity);
		}
		return instance;
	}
	
	private PopupUtils(Activity activity) {
		this.activity = activity;
		init();
	}
	
	/**
	 * The activity's layout must contain tvErro and container_popup_msg_id. The bar starts hidden,
	 * and a tap on it hides it.
	 */
	private void init() {
		this.txtErro = (TextView) this.activity.findViewById(R.id.tvErro);
		this.popup_erro = (LinearLayout) this.activity.findViewById(R.id.container_popup_msg_id);
		
		this.popup_erro.setVisibility(View.GONE);
		this.popup_erro.setOnClickListener(new ClickListener());
	}
	
	public void show(String msg) {
		// The open animation runs only when coming from GONE. Calling show while visible just
		// replaces the text; a close animation still running is cut short, so the bar stays.
		this.popup_erro.clearAnimation();
		if (this.popup_erro.getVisibility() == View.GONE) {
			animarAbrirMensagemErros();
			this.popup_erro.setVisibility(View.VISIBLE);
		}
		
		this.txtErro.setText(msg);
	}
	
	public void hide() {
		// animarFecharMensagemErros only acts while the bar is VISIBLE, and sets it to GONE when
		// the close animation ends.
		animarFecharMensagemErros();
	}

	// Função para animar o container da barra de mensagem de erros (faz subir... aparecer)
	private void animarAbrirMensagemErros(){
		if(this.popup_erro.getVisibility() == View.GONE){
			// Scales the height from 0 to full over 500 ms, pivoted on the top edge, so the bar
			// grows from its top.
			Animation animation = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
			animation.setFillAfter(true);
			animation.setDuration(500);
			this.popup_erro.startAnimation(animation);
		}
	}
	
	// Função para animar o container da barra de mensagem de erros (faz descer... desaparecer)
	private void animarFecharMensagemErros(){
		if(this.popup_erro.getVisibility() == View.VISIBLE){
			Animation animation = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
			animation.setFillAfter(true);
			animation.setDuration(500);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation a) {
				}

				@Override
				public void onAnimationRepeat(Animation a) {
				}

				@Override
				public void onAnimationEnd(Animation a) {
					if (popup_erro.getAnimation() == a) {
						popup_erro.setVisibility(View.GONE);
					}
				}
			});
			this.popup_erro.startAnimation(animation);
		}
	}
	
	
	private class ClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			PopupUtils.this.hide();
		}
		
	}
}
