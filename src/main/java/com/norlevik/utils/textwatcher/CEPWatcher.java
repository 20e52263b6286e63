package com.norlevik.utils.textwatcher;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * As máscaras do android não tratam caracteres especiais, pois nesses casos o programador deve
 * esperar que seja digitados os caracteres especiais. Adicionando um recurso a mais, isso pode
 * ser tratado.
 */
public class CEPWatcher implements TextWatcher {

	/**
	 * Holds the field being masked; it is never read, so the String constructor needs none.
	 */
	private EditText ediTxt;
	private String mask;
	private String txt;
	String old="";
	boolean isUpdating;
	private boolean execute;

    private boolean lastIsHyphen = false;
	
	public CEPWatcher(String mask, EditText ediTxt) {
		this.mask = mask;
		this.ediTxt = ediTxt;
		this.on();
	}
	
	/**
	 * This constructor never calls on(), so onTextChanged never reformats; only getMask is usable,
	 * and it needs a non-null text here.
	 */
	public CEPWatcher(String mask, String ediTxt) {
		this.mask = mask;
		this.txt = ediTxt;
	}
	
	@Override
	public void afterTextChanged(Editable e) {
	}

	/**
	 * Registra se o texto anterior terminava em hífen.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// Runs even while the mask is off, so the hyphen state always reflects the text just
		// before the change.
		if(s.length() > 0) {

            if(s.charAt(s.length() - 1) == '-')
                lastIsHyphen = true;

            else lastIsHyphen = false;
        } else {
            lastIsHyphen = false;
        }
	}
	
	/**
	 * Reaplica a máscara sobre os dígitos digitados; a alteração feita pelo próprio setText é ignorada.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before,
			int count) {
		String str = s.toString();
		String resultado = "";
		
		str =  MascaraCep.unmask( str );
		
		if (this.execute == true) {
			if (!isUpdating) {
				int i = 0;
				for (char m : mask.toCharArray()) {
					// When the previous text ended in '-' and the digit count did not grow,
					// literal mask characters take digits like '#' slots instead of being
					// inserted.
					if (m != '#' && ( !lastIsHyphen || str.length() > old.length() ) ) {
						resultado = resultado + m;
						continue;
					}
					// The first slot with no digit left ends the loop, so partial input gives a
					// partial mask: mask "#####-###" with digits "1234" yields "1234".
					try {
						resultado = resultado + str.charAt(i);
					} catch (Exception e) {
						break;
					}
					i++;
				}
				// Set before setText because setText calls onTextChanged again at once; that call
				// only records the digits in old and clears the flag.
				isUpdating=true;
				ediTxt.setText(resultado);
				this.txt = resultado;	
				ediTxt.setSelection(resultado.length());
			}else {
				old = str;
				isUpdating = false;
			}
		}
	}
	
	public String getMask () {
		String resultado = "";
		int i = 0;
		// Replaces txt with its digits alone, so later calls see the stripped value.
		txt=txt.replaceAll("[^0-9]", "");
		for (char m : mask.toCharArray()) {
			if (m != '#') {
				resultado = resultado + m;
				continue;
			}
			try {
				resultado = resultado + txt.charAt(i);
			} catch (Exception e) {
				break;
			}
			i++;
		}
		
		
		return resultado;
	}
	
	/**
	 * Desativa as mascaras
	 */
	public void off() {
		this.execute = false;
	}
	
	/**
	 * Ativa as mascaras
	 */
	public void on() {
		this.execute = true;
	}
}
