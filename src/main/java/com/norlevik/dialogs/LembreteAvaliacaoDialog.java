/*
 * Rating-reminder dialog: it builds a titleless, rounded window and hands the view wiring to
 * LembreteAvaliacaoDialogListeners, along with the origin, idRL/opRL and the exibirDialogo flag.
 * setIDOP must run before the dialog is first shown, because onCreate reads idRL and opRL only
 * once. When the window detaches, it records that the rate dialog was shown.
 */
package com.norlevik.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.norlevik.activity.LoginActivity;
import com.norlevik.activity.R;
import com.norlevik.dialogs.listeners.LembreteAvaliacaoDialogListeners;
import com.norlevik.utils.DataUtils;
import com.norlevik.utils.PrefUtils;

import java.util.Date;

public class LembreteAvaliacaoDialog extends Dialog {
    private Context context;
    private String from;
    private String idRL;
    private String opRL;
    private boolean exibirDialogo;
    
	public LembreteAvaliacaoDialog(Context context, String from, boolean exibirDialogo) {
		super(context);
		this.context = context;
		this.from = from;
		this.exibirDialogo = exibirDialogo;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_lembrete_avaliacao);
		new LembreteAvaliacaoDialogListeners(this, context, from, idRL, opRL, exibirDialogo);
		getWindow().setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_rounded_dialog));
	}
	
	public void setIDOP(String idRL, String opRL) {
		this.idRL = idRL;
		this.opRL = opRL;
	}
	
	@Override
	public void onDetachedFromWindow() {
		PrefUtils.setRateDialogHasShowed(context.getApplicationContext(), true);
		if(context instanceof LoginActivity) {
			DataUtils au = new DataUtils(context);
			// Only for LoginActivity, and only when getDiferencaEmDias returns true, is the
			// feedback-period timestamp reset to now; otherwise the earlier value stays.
			if(au.getDiferencaEmDias()) {
				PrefUtils.setAvaliarFeedbackPorPeriodo(context.getApplicationContext(), new Date().getTime());
			}
		}
		super.onDetachedFromWindow();
	}
}
