package com.norlevik.utils.textwatcher;

import android.text.Editable;
import android.text.TextWatcher;

import com.norlevik.utils.sync.JSONManager;
import com.norlevik.utils.sync.ServicesCallBack;

/**
 * Text Watcher para realizar chamadas de serviço quando a o usuário terminar de digitar um CEP.
 */
public class FindAddressByCEPTextWatcher implements TextWatcher {
	
	/**
	 * Compared with the unmasked length, so separators never count toward the 8.
	 */
	private final int MAX_DIGITS_CEP = 8;
	
	private ServicesCallBack servicesCallBack;
	
	private boolean isExecuteService;
	
	private boolean beforeEqualsMaxChar;
	
	/**
	 * Instancia uma nova instancia do Text watcher para consulta do CEP.
	 * 
	 * @param servicesCallBack - Callback para interface de atualizaçào
	 */
	
	public FindAddressByCEPTextWatcher(ServicesCallBack servicesCallBack) {
		this.servicesCallBack = servicesCallBack;
		beforeEqualsMaxChar = false;
		on();
	}
	
	@Override
	public void afterTextChanged(Editable editable) {
		String str = editable.toString();
		
		str = MascaraCep.unmask(str);
		
		// Queries only when the text has 8 digits now and also had 8 just before this change, as
		// recorded in beforeTextChanged, and the service is on.
		if (str.length() == MAX_DIGITS_CEP && isExecuteService && !beforeEqualsMaxChar) {
			JSONManager.consultarCEP(str, servicesCallBack);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		String str = s.toString();
		
		str = MascaraCep.unmask(str);
		
		// True when the text before the change did not have exactly 8 digits.
		beforeEqualsMaxChar = str.length() != MAX_DIGITS_CEP;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	/**
	 * Desativa o servico de consulta de CEP
	 */
	public void off() {
		isExecuteService = false;
	}
	
	/**
	 * Ativa o serviço de consulta de CEP
	 */
	public void on() {
		isExecuteService = true;
	}
}
