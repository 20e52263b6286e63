/*
 * Result dialog shown after a rating or feedback message is sent. setMensagem picks the title and
 * message string ids from the message type, the score and the brand. onCreate then inflates the
 * layout, tints the buttons for Credicard or Hipercard, and calls init to show either the OK row
 * or the Play Store row. setMensagem therefore has to be called before show(), since init reads
 * titulo and mensagem during onCreate. Any button click closes the dialog; the store button first
 * opens the brand's store page.
 */
package com.norlevik.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norlevik.activity.AtendimentoActivity;
import com.norlevik.activity.LoginActivity;
import com.norlevik.activity.R;
import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.PrefUtils;

public class LembreteMensagemDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private String from;
    private TextView tvTitulo;
    private TextView tvMensagem;
    private Button btnIrParaLoja;
    private Button btnOk;
    private Button brnAgoraNao;
    private LinearLayout llPlayStore;
    private LinearLayout llOK;
    
    /**
     * mostraTipoMensagem holds SUCESSO or ERRO, nota is the score handled in bands 1–3 and 4–5,
     * and titulo and mensagem are string resource ids.
     */
    private int mostraTipoMensagem, nota, titulo, mensagem;
    
    /**
     * These are the message type codes setMensagem understands; any other value leaves title and
     * message at 0.
     */
    private final int SUCESSO = 0x01, ERRO = 0x02;
    
	public LembreteMensagemDialog(Context context, String from) {
		super(context);
		this.context = context;
		this.from = from;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_lembrete_mensagem);
		
		llOK =  (LinearLayout) findViewById(R.id.layout_lembrete_mensagem_ll_ok);
		btnOk = (Button) findViewById(R.id.layout_lembrete_mensagem_btn_ok);
		
		llPlayStore =  (LinearLayout) findViewById(R.id.layout_lembrete_mensagem_ll_play_store);
		btnIrParaLoja = (Button) findViewById(R.id.layout_lembrete_mensagem_btn_ir_para_loja);
		brnAgoraNao = (Button) findViewById(R.id.layout_lembrete_mensagem_btn_agora_nao);
		
		// When neither brand check matches, the layout's own button backgrounds stay.
		if (ApplicationGeral.getInstance().isCredicard()) {
			llPlayStore.setBackgroundResource(R.drawable.selector_btn_roxo);
			btnIrParaLoja.setBackgroundResource(R.drawable.selector_btn_roxo);
			btnOk.setBackgroundResource(R.drawable.selector_btn_roxo);
		} else if (ApplicationGeral.getInstance().isHipercard()) {
			llPlayStore.setBackgroundResource(R.drawable.selector_btn_vermelho);
			btnIrParaLoja.setBackgroundResource(R.drawable.selector_btn_vermelho);
			btnOk.setBackgroundResource(R.drawable.selector_btn_vermelho);
		}
		
		tvTitulo = (TextView) findViewById(R.id.layout_lembrete_mensagem_tv_titulo);
		tvMensagem = (TextView) findViewById(R.id.layout_lembrete_mensagem_tv_mensagem);
		
		btnOk.setOnClickListener(this);
		btnIrParaLoja.setOnClickListener(this);
		brnAgoraNao.setOnClickListener(this);
	
		init();
	}
	
	/**
	 * Both rows start hidden, and then at most one is shown. For example, outside
	 * AtendimentoActivity, SUCESSO with score 2 shows the OK row and score 5 shows the store row.
	 * ERRO, or a score outside 1–5, leaves no button row visible.
	 */
	private void init() {
		tvTitulo.setText(titulo);
		tvMensagem.setText(mensagem);
		
		llPlayStore.setVisibility(View.GONE);
		llOK.setVisibility(View.GONE);
		
		// from must not be null here or in setMensagem, since equals is called on it. Coming from
		// AtendimentoActivity, the OK row appears whatever the score.
		if (from.equals(AtendimentoActivity.class.getName())) {
			llOK.setVisibility(View.VISIBLE); 
		} else {
			if (SUCESSO == mostraTipoMensagem && nota >= 1 && nota <= 3) {
				llOK.setVisibility(View.VISIBLE); 
			} else if (SUCESSO == mostraTipoMensagem && nota >= 4 && nota <= 5) {
				llPlayStore.setVisibility(View.VISIBLE); 
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		int btnId = v.getId();
		
		// Only the store button launches anything; the OK and "agora não" buttons fall straight
		// through to dismiss.
		if (btnId == R.id.layout_lembrete_mensagem_btn_ir_para_loja) {
			Intent googlePlay = new Intent(Intent.ACTION_VIEW);
			// Hipercard is checked before Credicard, and any other brand gets the Norlevik package
			// id.
			if (ApplicationGeral.getInstance().isHipercard()) {
				googlePlay.setData(Uri.parse("market://details?id=com.hipercard.app"));
			} else if (ApplicationGeral.getInstance().isCredicard()) {
				googlePlay.setData(Uri.parse("market://details?id=com.credicard.app"));
			} else  {
				googlePlay.setData(Uri.parse("market://details?id=com.norlevik.activity"));
			}
			
			if (googlePlay.resolveActivity(getContext().getPackageManager()) != null) {
		    	// NEW_TASK lets the launch work even when context is not an Activity.
		    	googlePlay.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    	// A store visit is recorded as rated only when the dialog was opened from the
		    	// login flow.
		    	if(LoginActivity.class.getName().equals(from)) {
		    		PrefUtils.setHasRaited(getContext(), true);
		    	}
		    	context.startActivity(googlePlay);
		    } else {
		    	Toast.makeText(context, "App Google Play não instalado!", Toast.LENGTH_LONG).show();
		    }
		}
		// Runs for every clicked button, including after the store has been opened.
		dismiss();
	}
	
	/**
	 * Title and message are reset to 0 before choosing, so a repeated call never keeps ids from an
	 * earlier one. For example, setMensagem(SUCESSO, 4) outside AtendimentoActivity picks the
	 * thank-you title and the brand's Play Store request.
	 */
	public void setMensagem(int mostraTipoMensagem, int nota) {
		this.mostraTipoMensagem = mostraTipoMensagem;
		this.nota = nota;
		this.titulo = 0;
		this.mensagem = 0;
		
		switch (mostraTipoMensagem) {
		
		case SUCESSO:
			// From AtendimentoActivity the score is ignored, and the opinion text is always
			// chosen.
			if (from.equals(AtendimentoActivity.class.getName())) {
				titulo = R.string.aviso_lembrete_mensagem_obrigado_pela_avaliacao;
				// Brand order is Norlevik, then Credicard. Unlike onClick, the fallback here is
				// the Hipercard text.
				if (ApplicationGeral.getInstance().isNorlevik()) {
					mensagem = R.string.aviso_lembrete_mensagem_sua_opiniao_norlevik;
				} else if (ApplicationGeral.getInstance().isCredicard()) {
					mensagem = R.string.aviso_lembrete_mensagem_sua_opiniao_credicard;
				} else {
					mensagem = R.string.aviso_lembrete_mensagem_sua_opiniao_hipercard;
				}
			} else {
				// Scores 1–3 get the brand's opinion text, and 4–5 get the Play Store request. A
				// score outside 1–5 leaves both ids at 0.
				if (nota >= 1 && nota <= 3) {
					titulo = R.string.aviso_lembrete_mensagem_obrigado_pela_avaliacao;
					if (ApplicationGeral.getInstance().isNorlevik()) {
						mensagem = R.string.aviso_lembrete_mensagem_sua_opiniao_norlevik;
					} else if (ApplicationGeral.getInstance().isCredicard()) {
						mensagem = R.string.aviso_lembrete_mensagem_sua_opiniao_credicard;
					} else {
						mensagem = R.string.aviso_lembrete_mensagem_sua_opiniao_hipercard;
					}
				} else if (nota >= 4 && nota <= 5) {
					titulo = R.string.aviso_lembrete_mensagem_obrigado_pela_avaliacao;
					if (ApplicationGeral.getInstance().isNorlevik()) {
						mensagem = R.string.aviso_lembrete_mensagem_avalies_nos_play_store_norlevik;
					} else if (ApplicationGeral.getInstance().isCredicard()) {
						mensagem = R.string.aviso_lembrete_mensagem_avalies_nos_play_store_credicard;
					} else {
						mensagem = R.string.aviso_lembrete_mensagem_avalies_nos_play_store_hipercard;
					}
				}
			}
				
			break;
			
		// The error title and text do not depend on brand, origin or score.
		case ERRO:
			titulo = R.string.aviso_lembrete_mensagem_ops_algo_deu_errado;
			mensagem = R.string.aviso_lembrete_mensagem_desculpe_transtorno;
			break;
		}
	}
}
