/*
 * Identifies an existing customer for the PecaJa flow, either by card number and 4-digit password
 * or by branch, account and electronic password, and then decides the next step from the
 * customer's complementary data. Text watchers enable the two continue buttons once the fields
 * reach their lengths, and the card watcher also starts a background check of the card's first six
 * digits. The card button runs RequisitaCartao, which logs in through the middleware, stores the
 * menu in SingletonLogin and, on success, asks PecaJaSyncManager for complementary data. The
 * account button calls the branch/account validation service directly. Both paths end in
 * goToNextStep, which rebuilds the session model held by callback.
 */
package com.norlevik.pecaja.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.daldadex.profilemanager.Helper;
import com.daldadex.security.CryptoHandler;
import com.daldadex.security.Utilities;
import com.daldadex.securityi.Configuration;
import com.daldadex.securityi.RequestProperties;
import com.daldadex.util.HockeyAppTracker;
import com.daldadex.util.Log;
import com.norlevik.activity.ConfirmacaoCompraActivity;
import com.norlevik.activity.ConsultaLancamentosActivity;
import com.norlevik.activity.LoginActivity;
import com.norlevik.activity.R;
import com.norlevik.aquisicao.model.AquisicaoSessaoModel;
import com.norlevik.aquisicao.model.DadosPessoaisModel;
import com.norlevik.aquisicao.model.EnderecoModel;
import com.norlevik.aquisicao.model.solicitacao.SolicitacaoContainer;
import com.norlevik.aquisicao.model.solicitacao.SolicitacaoModel;
import com.norlevik.aquisicao.sync.AquisicaoSyncManager;
import com.norlevik.asynctask.RegistraCartaoAsyncTask;
import com.norlevik.component.EditTextAnimationHint;
import com.norlevik.configuration.Configuracao;
import com.norlevik.helpers.Http;
import com.norlevik.helpers.ItemMeuCartaoLinkHelper;
import com.norlevik.helpers.MenuCartaoLinkHelper;
import com.norlevik.helpers.MenuLinkHelper;
import com.norlevik.pecaja.manager.CincoCamposParserManager;
import com.norlevik.pecaja.model.CincoCamposModel;
import com.norlevik.pecaja.model.DadosComplementaresContainer;
import com.norlevik.pecaja.model.DadosComplementaresResultModel;
import com.norlevik.pecaja.model.PecajaSessaoModel;
import com.norlevik.pecaja.sync.PecaJaSyncManager;
import com.norlevik.pecaja.utils.ExpandAndCollapseAnimation;
import com.norlevik.pecaja.utils.PecaJaSteps;
import com.norlevik.utils.AndroidUtils;
import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.DialogUtis;
import com.norlevik.utils.FaceliftException;
import com.norlevik.utils.GeneralMask;
import com.norlevik.utils.MensagemErro;
import com.norlevik.utils.PrefUtils;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.StringUtils;
import com.norlevik.utils.Utils;
import com.norlevik.utils.sync.ServicesCallBack;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.io.IOException;

/**
 * Relies on the inherited callback for the shared PecajaSessaoModel, error messages, keyboard
 * hiding and step navigation; back() and next() are the step hooks it overrides.
 */
public class PecaJaIdentificacaoFragment extends PecaJaBaseFragment{
	
	/**
	 * Root view built by initalViews and returned from onCreateView.
	 */
	private View								layout_2;
	private TextView							txtNaoSouCliente;
	private LinearLayout						linearCartaoCredito;
	private LinearLayout						linearContaCorrente;
	private ImageView							imgCartaoCredito;
	private ImageView							imgContaCorrente;
	/**
	 * The wrapper's text is read through getText(), while listeners and masks are attached to its
	 * inner editTextFloatHint.
	 */
	private EditTextAnimationHint				etDigiteOCartao;
	private EditTextAnimationHint				etSenhaCartao;
	private EditTextAnimationHint				etConta;
	private EditTextAnimationHint				etAgencia;
	private EditTextAnimationHint				etSenhaEletronica;
	private LinearLayout						contentCartaoCredito;
	private LinearLayout						contentContaCorrente;	
	private Button 								btCartao;
	private Button 								btConta;
	/**
	 * Kept so OnClickConta can read the account without the mask's separator and split off its
	 * last character as the check digit.
	 */
	private GeneralMask 						contaMask;
	
	
	/**
	 * Extra key read from the host activity's intent by isLoginToToken; its value is sent to the
	 * middleware as iToken "S" or "N".
	 */
	private String IS_LOGIN_TOKEN = "IS_LOGIN_TOKEN";
	/**
	 * Overwritten with the field's current text on every getUserID or doMiddlewareLogin call, so
	 * it holds the last value read rather than a confirmed one.
	 */
	private String cardNumber;
	private String cardPassword;
	private MenuCartaoLinkHelper mclh;
	private MenuLinkHelper mlh;
	/**
	 * The 16 card digits without spaces, rebuilt by RequisitaCartao and doMiddlewareLogin, and
	 * later sent to obterDadosComplementaresNorlevik.
	 */
	private String numeroCartaoCompleto;
	private SingletonLogin sLogin;
	/**
	 * Stripped middleware response; it is reset to null at the start of each RequisitaCartao run,
	 * which is why the catch in its onPostExecute checks for null.
	 */
	private String logResponse;
	private Gson gson = new Gson();

    /**
     * onActivityResult recognises a scan by the presence of the scanResult extra, not by comparing
     * against this code.
     */
    private int MY_SCAN_REQUEST_CODE = 100; // arbitrary int	
	
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// callback must already be available here, since both this line and setFields (reached
		// through initalViews) use it.
		this.layout_2 = this.initalViews(inflater, container);
        this.callback.hideActionText();
		return layout_2;
	}
	
	private View initalViews(LayoutInflater inflater, ViewGroup container) {
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		View _layout = inflater.inflate(R.layout.fragment_peca_ja_identificacao, container, false);
		
		this.txtNaoSouCliente = (TextView) _layout.findViewById(R.id.txtNaoSouCliente);
		this.linearCartaoCredito = (LinearLayout) _layout.findViewById(R.id.linearCartaoCredito);
		this.linearContaCorrente = (LinearLayout) _layout.findViewById(R.id.linearContaCorrente);
		this.contentContaCorrente = (LinearLayout) _layout.findViewById(R.id.contentContaCorrente);
		this.contentCartaoCredito = (LinearLayout) _layout.findViewById(R.id.contentCartaoCredito);
		
		this.imgCartaoCredito = (ImageView) _layout.findViewById(R.id.imgCartaoCredito);
		this.imgContaCorrente = (ImageView) _layout.findViewById(R.id.imgContaCorrente);
		
		/*EditTextAnimationHint -------------------------------------- */
		
		// Cartão
		this.etDigiteOCartao = (EditTextAnimationHint) _layout.findViewById(R.id.etDigiteOCartao);
		ImageView imgCam = (ImageView) _layout.findViewById(R.id.img_cam);
		imgCam.setOnClickListener(new OnClickCamera());
		// The card watchers rely on this mask's spacing: 16 digits in four space-separated groups
		// give 19 characters, which VerificacaoSenhaCartao checks and validarNumeroCartao splits.
		GeneralMask.addCartaoMask(this.etDigiteOCartao.editTextFloatHint);

		this.etSenhaCartao = (EditTextAnimationHint) _layout.findViewById(R.id.etSenhaCartao);
		
		// Both sections contain a button with the same id, so each lookup goes through its
		// section's container first; a plain findViewById on the layout would return only the
		// first match.
		this.btCartao = (Button) _layout.findViewById(R.id.linear_cartao_credito).findViewById(R.id.button_continuar_id);
		this.btCartao.setOnClickListener(new OnClickCartao());
		
		// Conta
		this.etConta = (EditTextAnimationHint) _layout.findViewById(R.id.etConta);
		// The returned mask is stored because only this field's unmasked value is needed later.
		this.contaMask = GeneralMask.addContaCorrenteMask(this.etConta.editTextFloatHint);
		
		this.etAgencia = (EditTextAnimationHint) _layout.findViewById(R.id.etAgencia);
		this.etSenhaEletronica = (EditTextAnimationHint) _layout.findViewById(R.id.etSenhaEletronica);
		this.btConta = (Button) _layout.findViewById(R.id.linear_conta_corrente).findViewById(R.id.button_continuar_id);
		this.btConta.setOnClickListener(new OnClickConta());	
		
		
		/* Texto -------------------------------------- */	
		this.txtNaoSouCliente.setText(StringUtils.toTextUnderlineSpan(getActivity().getString(R.string.ainda_nao_sou_cliente_itau)));
		this.txtNaoSouCliente.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {			
				// 1. click em não sou cliente
				callback.nextStep(PecaJaSteps.CINCO_CAMPOS_NAO_SOU_CLIENTE);
			}
		});
		
        ////////////////////////////////////
		// START CLICK CARTAO DE CREDITO  //        
        ///////////////////////////////////
		this.linearCartaoCredito.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				PecaJaIdentificacaoFragment.this.toogleCartao();
			}
		});
        ////////////////////////////////////
		// END CLICK CARTAO DE CREDITO  //        
        ///////////////////////////////////
        
        		
        ////////////////////////////////////
		// START CLICK CONTA CORRENTE  //       
		////////////////////////////////////
		this.linearContaCorrente.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				PecaJaIdentificacaoFragment.this.toogleConta();
			}
		});
        ////////////////////////////////////
		// END CLICK CONTA CORRENTE  //        
        ///////////////////////////////////
      
		/*TextWatcher --------------------- */	
		
		// Cartão
		this.etDigiteOCartao.getEditTextFloatHint().addTextChangedListener(new VerificacaoNumeroCartao());
		this.etSenhaCartao.getEditTextFloatHint().addTextChangedListener(new VerificacaoSenhaCartao());
		
		// Conta Corrente
		this.etAgencia.getEditTextFloatHint().addTextChangedListener(new VerificacaoConta());
		this.etConta.getEditTextFloatHint().addTextChangedListener(new VerificacaoConta());
		this.etSenhaEletronica.getEditTextFloatHint().addTextChangedListener(new VerificacaoConta());
		
		// Runs last so every view and listener referenced in setFields already exists.
		setFields();				
		return _layout;
	}
	
	/**
	 * Toggles the card section, then collapses the account section if it is open, so opening one
	 * closes the other.
	 */
	private void toogleCartao(){
		this.toggleButton(this.contentCartaoCredito, this.imgCartaoCredito);
		
		// close conta corrente
		if (this.contentContaCorrente.getVisibility() == View.VISIBLE) {
			this.toggleButton(this.contentContaCorrente, this.imgContaCorrente);
		}
	}

	/**
	 * Mirror of toogleCartao: toggles the account section and collapses the card section if it is
	 * open.
	 */
	private void toogleConta(){
		this.toggleButton(this.contentContaCorrente, this.imgContaCorrente);
		
		// close cartao credito
		if (this.contentCartaoCredito.getVisibility() == View.VISIBLE) {
			this.toggleButton(this.contentCartaoCredito, this.imgCartaoCredito);
		}
	}

	
    /**
     * Reopens the section from the last attempt using the expand flags that OnClickCartao and
     * OnClickConta set and back() clears, and refills that section's fields from the session.
     */
    private void setFields(){
    	if ( callback.getSessaoModel().expandCartao() ){
			contentCartaoCredito.setVisibility(View.VISIBLE);
			// rotate180UpFix turns the arrow to the open position without the alpha and direction
			// logic of toggleButton, since nothing is being collapsed here.
			this.rotate180UpFix(imgCartaoCredito);
			
			etDigiteOCartao.setText(callback.getSessaoModel().getCartao());
    	}
    	if ( callback.getSessaoModel().expandConta() ){
			contentContaCorrente.setVisibility(View.VISIBLE);
			this.rotate180UpFix(imgContaCorrente);
			
			etAgencia.setText(callback.getSessaoModel().getAgencia());
			etConta.setText(callback.getSessaoModel().getConta());			
    	}
    }   
	
	/**
	 * Joins the four space-separated blocks into bare digits, e.g. "1234 5678 9012 3456" becomes
	 * "1234567890123456"; the watcher only calls this once 16 digits are present, so all four
	 * blocks exist.
	 */
	private void validarNumeroCartao() {
		// formatar
		String cardsBlocks[] = this.etDigiteOCartao.getText().split(" ");
		String numCartaoAtual = cardsBlocks[0] + cardsBlocks[1] + cardsBlocks[2] + cardsBlocks[3];
		new validaCartaoNorlevik().execute(numCartaoAtual);
	}
        
	@Override
	public PecaJaSteps back() {
        // Clears both flags so the screen opens collapsed when the user comes back after leaving
        // it.
        callback.getSessaoModel().setExpandCartao(false); 
        callback.getSessaoModel().setExpandConta(false);
        
		return PecaJaSteps.RESUMO_CARTAO_SELECIONADO;
	}
	
	@Override
	public PecaJaSteps next() {
		// nada...
		return null;
	}
	
    /**
     * Reads visibility before animating: a visible section gets its arrow dimmed to 0.5 and
     * rotated down and is collapsed; a hidden one gets full alpha, is rotated up and is expanded
     * (second argument true).
     */
    private void toggleButton(View v, ImageView img) {
		boolean isVIsible = (v.getVisibility() == View.VISIBLE);

		if (isVIsible) {
			img.setAlpha(0.5f);
			this.rotate180Down(img);
		}
		else {
			img.setAlpha(1.0f);
			this.rotate180Up(img);
		}

		ExpandAndCollapseAnimation ani = new ExpandAndCollapseAnimation();
		ani.animation(v, isVIsible ? false : true);
	}
	
	
	private void rotate180Down(View v){
	    Animation rotate180 = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_image_view_from);
	    // The listener's methods are empty, so it adds nothing to the animation.
	    rotate180.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {}
		});
	    v.startAnimation(rotate180);
	}
	
	private void rotate180Up(View v){
	    Animation rotate180 = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_image_view_to);
	    rotate180.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {}
		});
	    v.startAnimation(rotate180);
	}
	
	
	/**
	 * Used only when restoring state in setFields, where the arrow must start in the open position
	 * at full alpha.
	 */
	private void rotate180UpFix(View v){
		v.setAlpha(1.0f);
	    Animation rotate180 = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_image_view_up);
	    v.startAnimation(rotate180);
	}
        
    /**
     * Only emptiness is checked here; the exact lengths are enforced by VerificacaoConta, which
     * enables the button.
     */
    class OnClickConta implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Esconder teclado do Android
			PecaJaIdentificacaoFragment.this.callback.hideKeyBoardFor();
			
			// validar campos
			if (etConta.getText().isEmpty() || etAgencia.getText().isEmpty()) {
				callback.showErrorMessage(R.string.peca_ja_identificacao_conta_invalida);
			}
			else {
				PecaJaIdentificacaoFragment.this.callback.hiddenErrorMessage();				

				// Example: with an unmasked value of "123456", digito becomes "6" and conta
				// becomes "12345", which are sent as separate parameters.
				String conta = contaMask.getUnmaskedValue();
				String digito = conta.substring(conta.length()-1);
				conta = conta.substring(0, conta.length()-1);
				
				// The flags tell setFields which section to reopen if the user comes back to this
				// step.
				callback.getSessaoModel().setExpandCartao(false);
				callback.getSessaoModel().setExpandConta(true);
				
				PecaJaSyncManager.ValidacaoAgenciaContaCartoes(new ValidacaoAgenciaContaCartoesServiceCallback(), etAgencia.getText(), conta, digito, etSenhaEletronica.getText());				
			}			
		}
	}
    
    /**
     * Checks for an empty number and for network access before any login is tried; field lengths
     * are left to the card watchers.
     */
    class OnClickCartao implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Esconder teclado do Android
			PecaJaIdentificacaoFragment.this.callback.hideKeyBoardFor();
			
			// validar campos
			if (etDigiteOCartao.getText().isEmpty()) {
				callback.showErrorMessage(R.string.peca_ja_identificacao_cartao_invalido);
			}
			else if(!AndroidUtils.isNetworkAvailable(getActivity())){
				//exibir msg sem internet     
	        	DialogUtis.alertDialog(getActivity(), R.string.conexao_indisponivel_norlevik, R.string.ok);
			}
			else {	
				
					// This catch covers only what is thrown while starting the task; errors inside
					// RequisitaCartao are handled there.
					try {
					
					PecaJaIdentificacaoFragment.this.callback.hiddenErrorMessage();
					
					callback.getSessaoModel().setExpandCartao(true);
					callback.getSessaoModel().setExpandConta(false);
					
                    new RequisitaCartao(getActivity()).execute();
					
					} catch (Exception e) {
						Log.printStackTrace(e);						
					}
				
			}			
		}
	}    

    class OnClickCamera implements View.OnClickListener {  	
		@Override
		public void onClick(View v) {

			Utils.addAnalytics(getActivity(), "ui_action", "button_press", "Login_ScanearCartao", null);
			// Starts the card.io scanner. Only the number is requested, because expiry, CVV and
			// postal code are all turned off.
			Intent scanIntent = new Intent(getActivity().getBaseContext(), CardIOActivity.class);
			
			scanIntent.putExtra("io.card.payment.requireExpiry", false);
			scanIntent.putExtra("io.card.payment.requireCVV", false);
			scanIntent.putExtra("io.card.payment.requirePostalCode", false);
			scanIntent.putExtra("io.card.payment.hideLogo", true);
			scanIntent.putExtra("io.card.payment.scanInstructions", "Posicione o cartão para leitura.\nEssa imagem não será salva.");
			
			// suprime a confirmação na leitura da imagem
			scanIntent.putExtra("io.card.payment.suppressConfirmation", true);
			
			// Cores do leitor de cartão de acordo com a marca.			
			if (ApplicationGeral.getInstance().isNorlevik()) {				
				// The guide colour depends on which brand ApplicationGeral reports, with a third
				// value used when neither check matches.
				scanIntent.putExtra("io.card.payment.guideColor", -1281020);
			} else if (ApplicationGeral.getInstance().isHipercard()) {	
				scanIntent.putExtra("io.card.payment.guideColor", -4976885);
			} else {
				scanIntent.putExtra("io.card.payment.guideColor", -15447934);
			}
			// false keeps the scanner's manual-entry option available.
			scanIntent.putExtra("io.card.payment.suppressManual", false);
			

			// MY_SCAN_REQUEST_CODE é passado a ser usado no on activity result method.
			startActivityForResult(scanIntent, MY_SCAN_REQUEST_CODE);
		}
	}
    
    
    /**
     * Fills the card field with the scanner's formatted number and moves focus to the password; if
     * the extra is present but holds no card, resultStr stays null and that is what is set.
     */
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "onActivityResult(int requestCode, int resultCode, Intent data) ");
        super.onActivityResult(requestCode, resultCode, data);
		String resultStr = null;
		if (data != null && data.hasExtra("io.card.payment.scanResult")) {
			CreditCard scanResult = (CreditCard) data.getParcelableExtra("io.card.payment.scanResult");
			if (scanResult != null) {
				resultStr = scanResult.getFormattedCardNumber();
			}
			
			// SOFT_INPUT_ADJUST_PAN | SOFT_INPUT_STATE_ALWAYS_VISIBLE
			getActivity().getWindow().setSoftInputMode(37);  
			
			this.etDigiteOCartao.setText(resultStr);
			this.etSenhaCartao.requestFocus();
			
		} else {
			Log.i("BANCO", "Scan was canceled.");
		}
	}
        
    	
    /**
     * Verificacao do cartão de credito, para valida se o cartão que esta 
     * sendo incluido existe.
     */
    private class VerificacaoNumeroCartao implements TextWatcher {
    	/**
    	 * Reset to "" whenever fewer than 16 digits remain, so typing the same number again after
    	 * editing it triggers a new validation.
    	 */
    	private String oldValueValidation = ""; //validação para evitar multiplas requisições de #validarNumeroCartao()
    	
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {}		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,	int after) {}

		@Override
		public void afterTextChanged(Editable s) {
			// Counts digits with spaces removed. At 16 it enables the button if the password has 4
			// characters and validates each distinct number once; above 16 it moves focus to the
			// password; below 16 it disables the button, e.g. "1234 5678 9012 345" has 15 digits.
			final int NUMERO_MAX = 16;
			String value = s.toString().replace(" ", "");
			final int SENHA_MAX = 4;
			
			if (value.length() == NUMERO_MAX) {
				
				// atualiza estado do butão
				if (etSenhaCartao.getEditTextFloatHint().length() == SENHA_MAX ) {
					btCartao.setEnabled(true);
				}
				
				if (!oldValueValidation.equals(value)) {
					oldValueValidation = value;
					// read card
					validarNumeroCartao();
				}			
			}
			else if (value.length() >= NUMERO_MAX ) {
				etSenhaCartao.requestFocus();
			}
			else {
				// reseta
				oldValueValidation = "";
				btCartao.setEnabled(false);
			}
		}
	}

    /**
     * Enables the button only when the password has 4 characters and the card field has 19 (16
     * digits plus three spaces); a password of any other length disables it.
     */
    private class VerificacaoSenhaCartao implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {}		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,	int after) {}

		@Override
		public void afterTextChanged(Editable s) {
			final int SENHA_MAX = 4;
			
			if (etSenhaCartao.getEditTextFloatHint().length() == SENHA_MAX) {
				// 19 is the masked length, compared against the raw field text with its spaces
				// included.
				if (etDigiteOCartao.getEditTextFloatHint().length() == 19) {
					// close input
					btCartao.setEnabled(true);
					
					//Hide Keyboard
					callback.hideKeyBoardFor();				
				}				
			}
			else {
				// reseta
				btCartao.setEnabled(false);
			}
		}
	}
    
    /**
     * Lengths: branch 4, account 6 digits after removing "-", and password. The branch and account
     * cases enable the button only with an 8-character password, while the password case enables
     * it from 6 characters on.
     */
    private class VerificacaoConta implements TextWatcher {
    	private final static int AGENCIA_MAX = 4;
    	private final static int CONTA_MAX = 6;
    	private final static int SENHA_MIN = 6;
    	private final static int SENHA_MAX = 8;		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {}		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,	int after) {}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Once the branch reaches 4 characters, focus moves on to the account field whether or
			// not the other fields are complete.
			if (etAgencia.getEditTextFloatHint().isFocused()) {
				// FOCO AGENCIA
				String value = etAgencia.getEditTextFloatHint().getText().toString();
				// The account mask inserts "-", so "12345-6" counts as 6 characters.
				String conta = etConta.getEditTextFloatHint().getText().toString().replace("-", "");
				String senha = etSenhaEletronica.getEditTextFloatHint().getText().toString();
				if (value.length() == AGENCIA_MAX) {
					if (senha.length() == SENHA_MAX && conta.length() == CONTA_MAX) {
						btConta.setEnabled(true);
					} else {
						btConta.setEnabled(false);
					}
					etConta.getEditTextFloatHint().requestFocus();
				}
				else {
					// reseta
					btConta.setEnabled(false);
				}
			}
			else if (etConta.getEditTextFloatHint().isFocused()) {
				// FOCO CONTA
				String value = etConta.getEditTextFloatHint().getText().toString().replace("-", "");
				String agencia = etAgencia.getEditTextFloatHint().getText().toString();
				String senha = etSenhaEletronica.getEditTextFloatHint().getText().toString();
				if (value.length() == CONTA_MAX) {
					if (senha.length() == SENHA_MAX && agencia.length() == AGENCIA_MAX) {
						btConta.setEnabled(true);
					} else {
						btConta.setEnabled(false);
					}
					// A complete account moves focus to the password field, the last one in the
					// sequence.
					etSenhaEletronica.getEditTextFloatHint().requestFocus();
				}
				else {
					// reseta
					btConta.setEnabled(false);
				}				
			}
			else {
				// FOCO SENHA
				String value = etSenhaEletronica.getEditTextFloatHint().getText().toString();
				String agencia = etAgencia.getEditTextFloatHint().getText().toString();
				String conta = etConta.getEditTextFloatHint().getText().toString().replace("-", "");
				if (value.length() >= SENHA_MIN) {
					if (conta.length() == CONTA_MAX && agencia.length() == AGENCIA_MAX) {
						btConta.setEnabled(true);
					} else {
						btConta.setEnabled(false);
					}

					// The keyboard is hidden only at the full 8 characters; from 6 to 7 the button
					// may be enabled while typing continues.
					if (value.length() == SENHA_MAX) {
						callback.hideKeyBoardFor();		
					}
				}
				else {
					// reseta
					btConta.setEnabled(false);
				}	
			}
		}
	}    
    
    ////////////////////////////////////////////////////////////
    //    AYSNC TASK
    ///////////////////////////////////////////////////////////
    
    private class validaCartaoNorlevik extends AsyncTask<String, String, Boolean>{
		
    	@Override
    	protected void onPreExecute(){
    		showProgress();
    	}
    	
        /**
         * Reads four BIN lists through Utils.getMobileADM, keyed by device id and user id (the
         * last card block), and checks whether any non-null list contains the first six digits as
         * a substring, e.g. "550000" for a number starting 550000. Lists that come back null are
         * skipped.
         */
        @Override
		protected Boolean doInBackground(String... args) {
        	try{
        		String deviceID = Utilities.getDeviceID(getActivity().getApplicationContext());
        		
        		String userId = getUserID();        		        	
        		String numCartaoCreditoCard = Utils.getMobileADM(deviceID, userId, "LISTA_CARTOES_CREDICARD");
        		String numCartaoCreditoHipercard = Utils.getMobileADM(deviceID, userId, "LISTA_CARTOES_HIPERCARD");
        		String numCartaoCreditoPrePago = Utils.getMobileADM(deviceID, userId, "LISTA_CARTOES_PREPAGO");
        		String numCartaoCreditoPJ = Utils.getMobileADM(deviceID, userId, "LISTA_CARTOES_PJ");
        		
                if(   (numCartaoCreditoCard != null && numCartaoCreditoCard.contains(args[0].substring(0, 6)))
            		|| (numCartaoCreditoHipercard != null && numCartaoCreditoHipercard.contains(args[0].substring(0, 6)))       		            			
    				|| (numCartaoCreditoPrePago != null   && numCartaoCreditoPrePago.contains(args[0].substring(0, 6)))
    				|| (numCartaoCreditoPJ != null   && numCartaoCreditoPJ.contains(args[0].substring(0, 6)))){
    				// false means "not accepted here" and leads to the apenas_para_norlevik error.
    				// The catch blocks below also return false, so a lookup failure rejects the
    				// number the same way.
    				return false;
    			}else{
    				return true;
    			}
        	}catch(IOException e){
        		Log.e(TAG, e.getMessage(), e);
                return false;
            }catch(Exception e){
            	HockeyAppTracker.saveException("Erro ao requisitar serviço valida cartão", e);
                return false;
            }
		}
        
    	/**
    	 * On true, focus moves to the password; on false, an error is shown and the number is
    	 * cleared so it has to be typed again.
    	 */
    	@Override
    	protected void onPostExecute(Boolean result){
    		hideProgress();
    		
			if (result) {
				etSenhaCartao.requestFocus();
			}
			else {
				callback.showErrorMessage(R.string.apenas_para_norlevik);
				etDigiteOCartao.setText("");
			}
			
    	}
    }    
	
	
	
	
    
    ////////////////////////////////////////////////////////////
    //    PROGRESS
    ///////////////////////////////////////////////////////////

    
    protected void showProgress() {
        // Both AsyncTasks show progress through this method, while the service callbacks call
        // DialogUtis directly, so the dialog is hidden from several different paths.
        DialogUtis.showProgress(getActivity());
    }
    
    protected void hideProgress() {
        DialogUtis.hideProgress(getActivity());
    }
  
    /**
     * Returns the fourth block of the spaced card number, e.g. "1111 2222 3333 4444" gives "4444",
     * or "" when the text does not split into four blocks or the last one is empty. Also
     * overwrites cardNumber as a side effect.
     */
    private String getUserID(){
        String userID = "";
        cardNumber = PecaJaIdentificacaoFragment.this.etDigiteOCartao.getText();    				        
        String[] cardNumberBlock = cardNumber.split(" ");
        if(cardNumberBlock.length == 4 && !(cardNumberBlock[3] == null || "".equals(cardNumberBlock[3]))){
        	userID = cardNumberBlock[3];
        }
        return userID;
    }
    
    //Captura se o login foi feito com cartão ou com token
    public boolean isLoginToToken() {    	
    	// False when the host intent has no extras or lacks the key.
    	boolean result = false;
    	
    	if(getActivity().getIntent().getExtras() != null){
    		result = getActivity().getIntent().getExtras().getBoolean(IS_LOGIN_TOKEN, false);    		
    	}    	
    	return result;
    }
    
    /**
     * 
     * @return String - Retorna o idTokenApl do aparelho
     */
    private String getIdTokenApl() {
		// Helper gets the activity context before the configured idTokenApl is read from it.
		Helper.attachContext(getActivity());
		return Helper.getConfigValue();
	}
    
  //Login via middleware    
    private String doMiddlewareLogin() throws IOException, FaceliftException {
        // Reads the card number and password from the form and joins the four blocks, so the field
        // must hold four space-separated blocks.
        cardNumber = PecaJaIdentificacaoFragment.this.etDigiteOCartao.getText();
        cardPassword = PecaJaIdentificacaoFragment.this.etSenhaCartao.getText();
        String[] cardNumberBlocks = cardNumber.split(" ");
        numeroCartaoCompleto = cardNumberBlocks[0] + cardNumberBlocks[1] + cardNumberBlocks[2] + cardNumberBlocks[3];

        // The server is set on the shared Configuration before each request, so this login uses
        // the URL currently returned by Configuracao.
        Configuration.setServer(Configuracao.getUrl());
        String userAgent = Configuracao.getUserAgent();
        String deviceID = Utilities.getDeviceID(getActivity());
        String userID = getUserID();
		// "S" when the host activity was opened with IS_LOGIN_TOKEN set to true, otherwise "N".
		String iToken = isLoginToToken() ? "S" : "N";
        String json = "";
        // The brand check picks between two bodies: one with device, user, card, password and app
        // info, and another that also carries idTokenApl and iToken.
        if (ApplicationGeral.getInstance().isCredicard()) {
            json = "{\"deviceId\":\"" + deviceID
                    + "\",\"userId\":\"" + userID
                    + "\",\"numeroCartao\":\"" + numeroCartaoCompleto
                    + "\",\"senha\":\"" + cardPassword
                    + "\",\"infoAplicativo\":\"NSACC-01.01\"" +
                    "}";
        } else {
            json = "{\"deviceId\":\"" + deviceID
                    + "\",\"userId\":\"" + userID
                    + "\",\"numeroCartao\":\"" + numeroCartaoCompleto
                    + "\",\"infoAplicativo\":\"NSAIC-02.23"
                    + "\",\"idTokenApl\":\"" + getIdTokenApl()
					+ "\",\"iToken\":\"" + iToken
                    + "\",\"senha\":\"" + cardPassword
                    + "\"}";
        }

        // Called before the request is built and sent.
        ApplicationGeral.serviceSessionCalled();

        RequestProperties requestProperties = new RequestProperties(json, "LoginNorlevik", userAgent);
        CryptoHandler handler = new CryptoHandler(requestProperties, userID, "LoginNorlevik");
        String data = "";

        // IOException is rethrown unchanged and anything else is wrapped in FaceliftException, so
        // callers can tell transport failures apart from other errors.
        try {
            data = handler.getData();
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new FaceliftException(e);
        }

        // Removes fixed wrapper strings by literal replacement, so only exact matches go; e.g.
        // "<DADOS><JSON>{...}</JSON></DADOS>" leaves "{...}". Any other wrapper passes through and
        // reaches the gson parsing in RequisitaCartao.
        String retornoMWMenu = data.replace("<?xml version=\"1.0\" encoding=\"utf-8\"?>", "");
        retornoMWMenu = retornoMWMenu.replace("<RESPOSTA CODT=\"XJSON\">", "");
        retornoMWMenu = retornoMWMenu.replace("<RESPOSTA>", "");
        retornoMWMenu = retornoMWMenu.replace("<CAB_WEB ST=\"AVISO\" TIPO=\"7\" CODT=\"ILCL\" INST=\"OQ\" />", "");
        retornoMWMenu = retornoMWMenu.replace("<DADOS>", "");
        retornoMWMenu = retornoMWMenu.replace("<JSON>", "");
        retornoMWMenu = retornoMWMenu.replace("</JSON>", "");
        retornoMWMenu = retornoMWMenu.replace("</DADOS>", "");
        retornoMWMenu = retornoMWMenu.replace("<COD_RETORNO>99</COD_RETORNO>", "");
        retornoMWMenu = retornoMWMenu.replace("</RESPOSTA>", "");
        retornoMWMenu = retornoMWMenu.replace("text/html", "");

        // a resposta traz a semente do token, por isso nao e registrada no log
        Log.i("CARTOES","Login: resposta recebida");
        
        return retornoMWMenu;
    }
    
    private String getUrl() {
    	return "https://ww70.cardbank.example//GRIPNET/bkl.dll";
    }
    
    /**
     * Cancelable dialog with a single OK button, shown from RequisitaCartao.onPostExecute when
     * Utils.isOnline reports no connection after a failed login.
     */
    private void alertaConexaoFraca(){
    	AlertDialog.Builder builder = new AlertDialog.Builder( getActivity() );
        builder.setTitle(Configuracao.getAppName());
        builder.setMessage(R.string.error_connection); 
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
        	@Override
        	public void onClick(DialogInterface dialog, int id) {
        		dialog.cancel();
        	}
        });
        AlertDialog dialog = builder.create();  
        dialog.show();
    }
    
    /**
     * Login and menu loading run in doInBackground, and the resulting screen changes and error
     * messages are handled in onPostExecute.
     */
    private class RequisitaCartao extends AsyncTask<Void, Void, Void>{
        
        private Context context;

        public RequisitaCartao(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Builds the bare card number here as well, so it is set even if doMiddlewareLogin
            // fails before reaching its own copy.
            String[] cardNumberBlocks = PecaJaIdentificacaoFragment.this.etDigiteOCartao.getText().split(" ");
            numeroCartaoCompleto = cardNumberBlocks[0] + cardNumberBlocks[1] + cardNumberBlocks[2] + cardNumberBlocks[3];
            // If the login throws, this stays null; the first contains call in onPostExecute then
            // throws, and its catch block takes over.
            logResponse = null;
            try{
                logResponse = doMiddlewareLogin();
                // This marker in the response means authentication failed; the host activity gets
                // RESULT_CANCELED and onPostExecute reads the error text from the same response.
                if(logResponse.contains("var autenticado = 'N'")){
                    // nao autenticado, ir para a tela de "cancelado"
                    Log.d("BANCO", "Não autenticado ir para cancelado");
                    Intent intent = getActivity().getIntent();
                    getActivity().setResult(Activity.RESULT_CANCELED, intent);
                }else{
                    Log.d("BANCO", "Carregando menu");
                    // atualizar menu geral
                    mlh = gson.fromJson(logResponse, MenuLinkHelper.class);
                    sLogin = SingletonLogin.getInstance();
                    sLogin.setMenu(mlh);
                    
                    if (!ApplicationGeral.getInstance().isCredicard()) {
                        // Uses the same brand check as doMiddlewareLogin. A device status of "01"
                        // with a seed longer than 15 characters also registers the card in a
                        // separate RegistraCartaoAsyncTask, using the typed password, the user id
                        // and the full number.
                        if (mlh.statusDispositivo.equals("01") && mlh.semente.length() > 15) {
                            String cardPassword = etSenhaCartao.getText();
                            RegistraCartaoAsyncTask regCartao = new RegistraCartaoAsyncTask(this.context);
                            regCartao.execute(cardPassword, getUserID(), numeroCartaoCompleto);
                        }
                    }

                    // Marks an additional-card login, which makes executaLoginNormal open
                    // ConsultaLancamentosActivity.
                    if (!mlh.isTitular()) {
                        sLogin.setCartaoAdicional(true);
                    }
                    //authenticating token aplicativo
                    if(sLogin.getMenu().statusDispositivo.equals("01") && mlh.semente.length() > 15 ){
                        Log.i("CARTOES", "Forçando instalação do token aplicativo.");
                        Utils.gravaSemente(getActivity(), mlh);
                    }
                    executaLoginNormal();
                }
            }catch(IOException e){
                Log.e(TAG, e.getMessage(), e);
                setErro(e);
            }catch(Exception e){
            	HockeyAppTracker.saveException("Erro ao requisitar cartao (Peca ja)", e);
                setErro(e);
            }   
            return null;
        }
        
        /**
         * Builds an alert from the exception's message and hides the progress dialog.
         */
        private void setErro(Exception e){
            	MensagemErro msgErro = new MensagemErro();
                msgErro.setErroMsg(e.getMessage());
                Utils.showAlertaGenerico(getActivity(), msgErro);
                hideProgress();
        }

        /**
         * Re-parses the login response as MenuCartaoLinkHelper and replaces it with the "meu
         * cartão" response. Failures here are only logged, except a JSON syntax error, which sets
         * RESULT_CANCELED. After that it may open purchase confirmation and the statement screen.
         */
        private void executaLoginNormal(){
            mclh = gson.fromJson(logResponse, MenuCartaoLinkHelper.class);
            Utils.retirarNullDeOccurs(mclh);
            try{
                String response_meucartao = getDadosMeuCartao(mclh);
                Log.i("CARTOES", "Meu Cartao: resposta recebida");
                mclh = gson.fromJson(response_meucartao, MenuCartaoLinkHelper.class);
            } catch (NumberFormatException nfe) {
            	// NADA...
            	nfe.printStackTrace();
			} catch (JsonSyntaxException jse) {
				Intent intent = getActivity().getIntent();
                getActivity().setResult(Activity.RESULT_CANCELED, intent);
			} catch (IOException e) {
				Log.e(TAG, e.getMessage(), e);
			} catch (Exception e) {
				HockeyAppTracker.saveException("Erro ao executar login em fluxo de peca já", e);            	
			}
            try {
                String registrationId = PrefUtils.getString(getActivity(), "referida_id");
                // Purchase confirmation opens only when a stored "referida_id" longer than 6
                // characters exists and the device status is "01".
                if (registrationId != null && !registrationId.equals("") && mlh.statusDispositivo.equals("01") && registrationId.length() > 6) {
                    Intent confirmaCompra = new Intent(getActivity(), ConfirmacaoCompraActivity.class);
                    confirmaCompra.putExtra("tagConfirmacao", "CONFIRMACAO_PUSH");
                    startActivity(confirmaCompra);
                }
                if (sLogin.isCartaoAdicional()) { // tratando internamente a mudança para cartão adicional
                    Intent intent = new Intent(getActivity(), ConsultaLancamentosActivity.class);
                    try {
                        // Statement parameters come from static fields on LoginActivity; if
                        // filling them throws, the activity still starts without them.
                        intent.putExtra("id", LoginActivity.idConsultaFatura);
                        intent.putExtra("op", LoginActivity.opConsultaFatura);
                        intent.putExtra("indicecartaoselecionado", LoginActivity.indiceCartaoSelecionado);
                    } catch (Exception e) {
                        Log.d("Banco", e.getMessage());
                    }
                    startActivity(intent);
                }
            } catch (Exception e) {
                Log.e(TAG, "executaLoginNormal() " + e.getMessage());
            }
        }

        /**
         * Finds the menu item for the configured card-data tag and posts its ids and op to
         * getUrl() through the cached HTTP helper.
         */
        private String getDadosMeuCartao(MenuCartaoLinkHelper mclh) throws Exception{
            ItemMeuCartaoLinkHelper imlh_meucartao = Utils.getItemByMod(Configuracao.getTagDadosCartao(), mclh);
            return Http.postIDOPCached(getUrl(), imlh_meucartao.ids, imlh_meucartao.op, null, "MeuCartaoActivity");
        }
        
        @Override
        protected void onPostExecute(Void result){
            try{
                hideProgress();
                if(logResponse.contains("var autenticado = 'N'")){
                    // verifica se número informado é incorreto
                    if(logResponse.contains("CARTAO NAO EXISTENTE")){
                            callback.showErrorMessage(R.string.cartao_invalido);
                    }else{
                        // Parse html response
                        String textoErro = logResponse.split("class=\"Texto\">(<[^>]*>)*")[1].replaceAll("(<[^>]*>)*", "").replaceAll("&nbsp;", "").trim();
                        // Rewords this server phrase before it is shown.
                        if (textoErro.contains("6 dígitos do seu cartão de crédito")) {
        					textoErro = textoErro.replaceFirst("ou 6 dígitos do seu cartão de crédito", "dígitos,");
        				}
                        Spanned msgErro = Html.fromHtml(textoErro);
                        callback.showErrorMessageString(msgErro.toString());
                    }
                    etDigiteOCartao.editTextFloatHint.setText("");
                    etSenhaCartao.editTextFloatHint.setText("");                   
                }else{
                	if(Utils.isLogado(sLogin)){
                        Intent intent = getActivity().getIntent();
                        getActivity().setResult(Activity.RESULT_OK, intent);
                                       
                        // Continues with ObterDadosComplementaresNorlevikServiceCallback, which
                        // ends in goToNextStep.
                        PecaJaSyncManager.obterDadosComplementaresNorlevik(new ObterDadosComplementaresNorlevikServiceCallback(), numeroCartaoCompleto);
                	}else{
                        Log.i("BANCO", "[WEAK Connection]: Nao fez login!");

                        Intent intent = getActivity().getIntent();
                        getActivity().setResult(Activity.RESULT_CANCELED, intent);

                        if(!Utils.isOnline(getActivity())){
                            alertaConexaoFraca();
                        }
                    
                    }
                }         
            }catch(Exception e){
                // Catches any failure above, including a null logResponse or HTML without the
                // Texto element; it shows the generic invalid-card message only when the response
                // marked the login as failed.
                hideProgress(); 
                Log.e(TAG, e.getMessage(), e);

                if(logResponse != null && logResponse.contains("var autenticado = 'N'")){
                    callback.showErrorMessage(R.string.peca_ja_identificacao_cartao_invalido);
                    etDigiteOCartao.editTextFloatHint.setText("");
                    etSenhaCartao.editTextFloatHint.setText("");
                }

                if(!Utils.isOnline(getActivity())){
                    alertaConexaoFraca();
                }
            }
        }
    }
    
    ////////////////////////////////////////////////////////////
    //    HANDLER AQUISIÇÃO
    ///////////////////////////////////////////////////////////
    
    class EnviarCincoCamposServiceCallback implements ServicesCallBack {

		/**
		 * The parser reports whether solicitations came back. If so, the acquisition id is stored
		 * and the acquisition is fetched by the CPF that setarDadosPessoais put in the session;
		 * otherwise the flow moves to the ERROR step.
		 */
		@Override
		public void onPostExecute(String jsonResult) {
            PecajaSessaoModel pecaJa = callback.getSessaoModel();
			CincoCamposParserManager cincoCamposParserManager = new CincoCamposParserManager();
			boolean isSolicitacoes = cincoCamposParserManager.parse(jsonResult);
			
			// se id -> {solicitacao} {ocupacao e profissão}
			if (isSolicitacoes) {
				pecaJa.setIdAquisicao(cincoCamposParserManager.getIdAquisicao());				
				AquisicaoSyncManager.obterAquisicao(new AquisicaoServiceCallback(), pecaJa.getAquisicaoSessaoModel().getCPF());
			}
			// falhas na compra ou outros ...
			else {
				DialogUtis.hideProgress(getActivity());
				callback.nextStep(PecaJaSteps.ERROR);				
			}
		}

		@Override
		public void onPreExecute() {
			callback.hiddenErrorMessage();
			// Progress opened here stays up through AquisicaoServiceCallback, which hides it.
			DialogUtis.showProgress(getActivity());	
		}	
	}
    
    
    private class AquisicaoServiceCallback implements ServicesCallBack {

		@Override
		public void onPreExecute() {				
		}	

		/**
		 * Selects the solicitation whose id_aquisicao matches the session's idAquisicao; if none
		 * matches, null is stored as the selection. It saves the occupation, profession and
		 * solicitation lists before moving to DADOS_COMPLEMENTARES.
		 */
		@Override
		public void onPostExecute(String jsonResult) {
			SolicitacaoContainer container = new Gson().fromJson(jsonResult, SolicitacaoContainer.class);
			SolicitacaoModel solicitacaoModel = null;
			// identifica solicitacao selecionada
			for (SolicitacaoModel solicitacao : container.getSolicitacoes()) {				
				if (solicitacao.getId_aquisicao().equals(callback.getSessaoModel().getIdAquisicao())) {
					solicitacaoModel = solicitacao;
					break;
				}
			}
			
			callback.getSessaoModel().getAquisicaoSessaoModel().setListaOcupacoes(container.getListaOcupacao());
			callback.getSessaoModel().getAquisicaoSessaoModel().setListaProfissoes(container.getListaProfissao());
			callback.getSessaoModel().getAquisicaoSessaoModel().setSolicitacoes(container.getSolicitacoes());
			callback.getSessaoModel().getAquisicaoSessaoModel().setSolicitacaoSelecionada(solicitacaoModel);
			
			DialogUtis.hideProgress(getActivity());
			callback.nextStep(PecaJaSteps.DADOS_COMPLEMENTARES);
		}
	}
    
    private class ObterDadosComplementaresNorlevikServiceCallback implements ServicesCallBack {

		@Override
		public void onPreExecute() {				
		}	

		/**
		 * Any parse or access failure is logged and passed on as null, which goToNextStep treats
		 * as invalid data and answers with the five-field step.
		 */
		@Override
		public void onPostExecute(String jsonResult) {
			try {
				DadosComplementaresContainer container = new Gson().fromJson(jsonResult, DadosComplementaresContainer.class);
				DialogUtis.hideProgress(getActivity());
				goToNextStep(container.getResult());
			} catch (Exception e) {
				Log.e(TAG, e.getMessage(), e);
				DialogUtis.hideProgress(getActivity());
				goToNextStep(null);
			}			
		}
	}
    
    private class ValidacaoAgenciaContaCartoesServiceCallback implements ServicesCallBack {

		@Override
		public void onPreExecute() {
			callback.hiddenErrorMessage();
			DialogUtis.showProgress(getActivity());	
		}

		/**
		 * On service success the result goes to goToNextStep; on failure the body of the first
		 * status message is shown and the user stays here. An exception also ends in
		 * goToNextStep(null), which hides the progress itself.
		 */
		@Override
		public void onPostExecute(String jsonResult) {
			try {
				DadosComplementaresContainer container = new Gson().fromJson(jsonResult, DadosComplementaresContainer.class);
				DialogUtis.hideProgress(getActivity());
				
				if (container.getStatusServico().isSucesso()) {
					goToNextStep(container.getResult());
				}
				else {
					callback.showErrorMessageString(container.getStatusServico().getMensagens().get(0).getCorpoResposta());
				}
				
				
			} catch (Exception e) {
				Log.e(TAG, e.getMessage(), e);
				goToNextStep(null);
			}			
		}		
	}    

    /**
     * True only when dados is not null and all 15 fields are non-empty; each getter must return a
     * non-null string, because isEmpty is called on it directly.
     */
    private  boolean ValidarDadosComplemantares(DadosComplementaresResultModel dados) {
		return (dados != null 
				&& !dados.getNome().isEmpty()
				&& !dados.getCpf().isEmpty()
				&& !dados.getRg().isEmpty() 
				&& !dados.getRg_expedidor().isEmpty()
				&& !dados.getRg_uf().isEmpty()
				&& !dados.getData_nascimento().isEmpty() 
				&& !dados.getNacionalidade().isEmpty() 
				&& !dados.getNaturalidade_uf().isEmpty()		
				&& !dados.getNaturalidade_cidade().isEmpty() 
				&& !dados.getNome_pai().isEmpty()
				&& !dados.getNome_mae().isEmpty()
				&& !dados.getSexo().isEmpty()
				&& !dados.getDdd_telefone().isEmpty()
				&& !dados.getTelefone().isEmpty()
				&& !dados.getEmail().isEmpty());
	}
    
    /**
     * Copies name, CPF and personal document data into the AquisicaoSessaoModel that goToNextStep
     * just installed; birth date, phone and email are not copied here but go into the five-field
     * request in createCincoCamposModel.
     */
    private  void setarDadosPessoais(DadosComplementaresResultModel dados){
    	PecajaSessaoModel sessaoModel = callback.getSessaoModel();
    	AquisicaoSessaoModel aquisicao = sessaoModel.getAquisicaoSessaoModel();
    	
    	
    	sessaoModel.setNomeCompleto(dados.getNome());
    	aquisicao.setCPF(dados.getCpf());
    	
    	DadosPessoaisModel dadosPessoais = aquisicao.getDadosPessoais();    	
    	dadosPessoais.setRG(dados.getRg());
    	dadosPessoais.setOrgExpedidor(dados.getRg_expedidor());
    	dadosPessoais.setUFOrgaoExpedidor(dados.getRg_uf());
    	dadosPessoais.setNacionalidade(dados.getNacionalidade());
    	dadosPessoais.setUFNascimento(dados.getNaturalidade_uf());
    	dadosPessoais.setCidadeNascimento(dados.getNaturalidade_cidade());
    	dadosPessoais.setNomePai(dados.getNome_pai());
    	dadosPessoais.setNomeMae(dados.getNome_mae());
    	dadosPessoais.setSexo(dados.getSexo());
    }
    
    
    /**
     * Builds the five-field request from the complementary data plus the product id already chosen
     * in the session.
     */
    private  CincoCamposModel createCincoCamposModel(DadosComplementaresResultModel dados) {
        PecajaSessaoModel pecaJa = callback.getSessaoModel();
		CincoCamposModel model = new CincoCamposModel();
		model.setNome(dados.getNome());
		model.setCpf(dados.getCpf());
		model.setDddCelular(dados.getDdd_telefone());
		model.setCelular(dados.getTelefone());			
		model.setEmail(dados.getEmail());
		model.setDataNascimento(dados.getData_nascimento());
		model.setIdProduto(pecaJa.getIdProdutoSelecionado());
		return model;
	}
    
    /**
     * Blanks the identification fields and, if an acquisition model exists, its CPF, personal data
     * and address, so no data from an earlier attempt carries over.
     */
    private void clearSessaoModel() {
	    PecajaSessaoModel pecaJa = PecaJaIdentificacaoFragment.this.callback.getSessaoModel();
	    pecaJa.setIdAquisicao("");
	    pecaJa.setNomeCompleto("");
	    pecaJa.setDataNascimento("");
	    pecaJa.setCelular("");
	    pecaJa.setEmail("");			    
	    pecaJa.setCartao("");
	    pecaJa.setAgencia("");
	    pecaJa.setConta("");
	    if (pecaJa.getAquisicaoSessaoModel() != null) {
		    pecaJa.getAquisicaoSessaoModel().setCPF("");
		    pecaJa.getAquisicaoSessaoModel().setDadosPessoais(new DadosPessoaisModel());
		    pecaJa.getAquisicaoSessaoModel().setEndereco(new EnderecoModel());
	    }    	
    }
    
    /**
     * Order matters: the session is cleared first, then refilled with the masked card, branch and
     * account texts, and only then is a fresh AquisicaoSessaoModel, marked as a customer and
     * linked back to the session, installed before validation.
     */
    private void  goToNextStep(DadosComplementaresResultModel dados ) {
	
    	DialogUtis.hideProgress(getActivity());
    	
		clearSessaoModel();
		
		// preenche dados na sessao
		callback.getSessaoModel().setCartao(etDigiteOCartao.getText().toString());				
		callback.getSessaoModel().setAgencia(etAgencia.getText().toString());
		callback.getSessaoModel().setConta(etConta.getText().toString());
		
		AquisicaoSessaoModel aquisicao = new AquisicaoSessaoModel();
		aquisicao.setCliente(true);		
		aquisicao.setPecaJaSessaoModel(callback.getSessaoModel());
		aquisicao.setDadosPessoais(new DadosPessoaisModel());
		
		callback.getSessaoModel().setAquisicaoSessaoModel(aquisicao);
		
		
		
		// Valida dados complementares
    	if (ValidarDadosComplemantares(dados)) {
    		// set dados pessoais
    		aquisicao.setDadosInvalidos(false);
    		setarDadosPessoais(dados);
    		
    		// Continues through EnviarCincoCamposServiceCallback and AquisicaoServiceCallback to
    		// DADOS_COMPLEMENTARES, or to ERROR.
    		PecaJaSyncManager.enviarCincoCampos(new EnviarCincoCamposServiceCallback(), createCincoCamposModel(dados));
    	}
    	else {
    		// Incomplete or missing data marks the acquisition invalid and sends the user to fill
    		// in the five fields by hand.
    		aquisicao.setDadosInvalidos(true);
    		callback.nextStep(PecaJaSteps.CINCO_CAMPOS);
    	}
	
}
    
}
