/*
 * Collects the card password for the selected card on a confirmation screen, with a header
 * describing the card, a clickable general-terms link and a tooltip shown after a delay. The card
 * arrives through the arguments bundle built by newInstance, and onCreate restores it before
 * onCreateView reads it to fill the header. Typing exactly four characters enables the confirm
 * button. Pressing it hands the password to the hosting CartaoVirtualActivity and calls
 * next(false). Analytics events are sent in onCreate, and some of them fire only on first
 * creation.
 */
package com.norlevik.cartaovirtual.fragments;

import android.app.Activity;
import com.norlevik.configuration.Configuracao;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlevik.activity.R;
import com.norlevik.activity.TermosDeUsoActivity;
import com.norlevik.cartaovirtual.CartaoVirtualActivity;
import com.norlevik.model.Cartao;
import com.norlevik.utils.CartaoUtils;
import com.norlevik.utils.FacebookUtils;
import com.norlevik.utils.GoogleAnalyticsUtils;
import com.norlevik.utils.TrackerUtil;
import com.norlevik.utils.Utils;
import com.norlevik.views.widgets.ToolTipView;

import java.io.IOException;
import java.util.HashMap;

public class CartaoVirtualSelecionarCartaoSenhaFragment extends Fragment {

	private Button btnContinuar;
	private EditText pwd;
	private Cartao cartao;
	private CartaoVirtualActivity activity;
	/**
	 * Key under which newInstance stores the card and onCreate reads it back.
	 */
	private static final String CARTAO_SELECIONADO = "Cartao_Selecionado";
	private ToolTipView mToolTip;
	private static final int TOOLTIP_DELAY = 1000;
	/**
	 * Set to false only inside the delayed runnable in onResume, so once the tooltip has appeared,
	 * later resumes do not schedule it again.
	 */
	private boolean firstShowTooltip = true;
	
	/**
	 * The card travels as a Parcelable inside the arguments bundle, so it is still available when
	 * the framework recreates the fragment.
	 */
	public static CartaoVirtualSelecionarCartaoSenhaFragment newInstance(Cartao cartao) {
		CartaoVirtualSelecionarCartaoSenhaFragment fragment = new CartaoVirtualSelecionarCartaoSenhaFragment();
		Bundle args = new Bundle();
		args.putParcelable(CARTAO_SELECIONADO, cartao);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public void onAttach(Activity activity) {
		// The cast throws ClassCastException if any other activity hosts this fragment; the
		// confirm button relies on this reference to pass the password on.
		this.activity = (CartaoVirtualActivity) activity;
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		HashMap<String, String> params = new HashMap<String, String>();
        params.put("&cd", "CartaoVirtual_SenhaDoCartao");
        GoogleAnalyticsUtils.sendTracker(params, getActivity());
		// The screen-view hit above fires on every creation, but the Facebook and remarketing
		// events fire only on first creation, not on restore from saved state.
		if (savedInstanceState == null) {
			FacebookUtils.logEvent("Cartão Virtual > Confirmar", getActivity());
			TrackerUtil.registerRemarketing(getActivity(), "CartaoVirtual > SenhadoCartao");
				
		}
		// Without arguments cartao stays null, and onCreateView fails at its first use of the
		// card.
		if (getArguments() != null )
		{
			cartao = (Cartao)getArguments().getParcelable(CARTAO_SELECIONADO);		
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		TrackerUtil.registerPageVerifyingInstanceState(getActivity(), savedInstanceState, "Cartão Virtual > Senha do Cartão");
		
		// Inflated without a parent; the fragment framework attaches the returned view.
		View contentParent = inflater.inflate(R.layout.layout_selecionarcartaovirtualsenha, null, false);

		btnContinuar = (Button) contentParent.findViewById(R.id.button_continuar_id);
		// Stays disabled until the password field holds exactly four characters.
		btnContinuar.setEnabled(false);
		btnContinuar.setText(getString(R.string.confirmar));
		
		//Setando druação da animation
		ViewGroup templateBottom = (ViewGroup)contentParent.findViewById(R.id.template_bottom);
		templateBottom.getLayoutTransition().setDuration(300);
		
		//Tool Tip 
		mToolTip = (ToolTipView)contentParent.findViewById(R.id.tooltip);
		mToolTip.setOnClickListener(getOnClickListenerTooltip());
		
		//Header do Card fixo
		ImageView imgCartao = (ImageView) contentParent.findViewById(R.id.list_card_img);
		ImageView placeHolder = (ImageView) contentParent.findViewById(R.id.list_card_img_placeholder);
		TextView txtNomeCartao = (TextView) contentParent.findViewById(R.id.list_card_name);
		TextView txtFinalCartao = (TextView) contentParent.findViewById(R.id.list_card_final_numbers);
		TextView txtLimite = (TextView) contentParent.findViewById(R.id.list_card_limited);

		// If the bitmap cannot be loaded, the IOException is swallowed and the placeholder image
		// stays visible.
		try {
			imgCartao.setImageBitmap(cartao.getImageBitmap(getActivity()));
			placeHolder.setVisibility(View.GONE);
		} catch (IOException e) {
		}

		txtNomeCartao.setText(CartaoUtils.adjustProductName(cartao.getNome()));
		// Shows only the last four characters, so the number needs at least four or substring
		// throws; for example "12345678" shows "5678".
		txtFinalCartao.setText(getActivity().getString(R.string.lc_final_cartao, cartao.getNumeroFinalCartao().substring(cartao.getNumeroFinalCartao().length() -4)));
		txtLimite.setText(getActivity().getString(R.string.lc_limite, cartao.getLimite()));
		
		
		// Condições gerais
		SpannableString ss = new SpannableString(getActivity().getString(R.string.cv_condicoes_gerais));
		final int laranja = getActivity().getResources().getColor(R.color.laranja);
		
		ClickableSpan clickableSpan = new ClickableSpan() {
			
			@Override
			public void onClick(View widget) {
				Intent intent = new Intent(getActivity().getApplicationContext(), TermosDeUsoActivity.class);
				intent.putExtra(TermosDeUsoActivity.KEY_TITLE, R.string.cv_condicoes_gerais_title);
				intent.putExtra(TermosDeUsoActivity.KEY_URL, Configuracao.getUrl() + "M/mediafiles/comuns/PDF/NCVTermosDeUso.pdf"); 
		        startActivityForResult(intent, 0);				
			}
			
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(laranja);
			}
		};
		
		// The clickable range is the sixteen characters before the last one; for a 40-character
		// string the span runs from 23 to 39 (end exclusive), and the final character stays plain.
		ss.setSpan(clickableSpan, ss.length() - 17, ss.length() -1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		final TextView textView = (TextView)contentParent.findViewById(R.id.tvCondicoes);
		textView.setText(ss);
		// LinkMovementMethod is what lets the ClickableSpan receive taps; the transparent
		// highlight hides the pressed background.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		textView.setHighlightColor(Color.TRANSPARENT);
		
		// Senha
		pwd = (EditText) contentParent.findViewById(R.id.et_senha_cartao);
		pwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Exactly four characters hides the keyboard and enables confirm; any other
				// length, such as after deleting a digit, disables it again.
				if (s.length() == 4) {
					Utils.hideVirtualKeyboard(getActivity(), pwd);
					btnContinuar.setEnabled(true);
				}else{
					btnContinuar.setEnabled(false);
				}

				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
		});
		// Botão
		btnContinuar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The password is stored on the host activity before next(false) moves the flow
				// forward.
				activity.setPwd(pwd.getText().toString());
				activity.next(false);
				
			}
		});
		return contentParent;
	}
	
	private OnClickListener getOnClickListenerTooltip() {
		
		return new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mToolTip.setVisibility(View.GONE);
			}
		};
	}

	@Override
	public void onResume() {
		super.onResume();
		
		if(firstShowTooltip)
		{	
			
			// The tooltip appears TOOLTIP_DELAY ms (one second) after resume, and tapping it hides
			// it again through the listener set in onCreateView.
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					firstShowTooltip = false;
					mToolTip.setVisibility(View.VISIBLE);
				}
			}, TOOLTIP_DELAY);
		}
	}
	

}
