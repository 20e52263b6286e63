/*
 * Reads the JSON answer to a proposal request and sorts it into one of three outcomes: empty
 * input, a business error, or a usable proposal. A non-empty body is first read with Gson. When
 * that read fails or lacks the proposal answer, the same text is read again with org.json to look
 * for an error code. Only a successful read fills the due days, SMS notice, protected-card and
 * over-limit fields, which callers then fetch through the getters. A failed parse clears only the
 * due-day list, so the other three fields keep values from an earlier successful parse.
 */
package com.norlevik.aquisicao.managers;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.daldadex.util.Log;
import com.norlevik.aquisicao.model.proposta.AvisoSMS;
import com.norlevik.aquisicao.model.proposta.CartaoProtegido;
import com.norlevik.aquisicao.model.proposta.DadosPropostaContaineResponse;
import com.norlevik.aquisicao.model.proposta.DiaVencimento;
import com.norlevik.aquisicao.model.proposta.OverLimit;
import com.norlevik.aquisicao.model.proposta.RetornoOperacao;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PropostaParseManager {
	
	public enum ParserType {
		BLANK_OR_NULL,BUSSINESS_ERROR,OK
	}
	
	private final String TAG = PropostaParseManager.class.getSimpleName();
	/**
	 * Set to an empty list by the constructor and by every failed parse, and set from the response
	 * otherwise.
	 */
	private List<DiaVencimento> diasVencimento;
	private AvisoSMS avisoSms;
	private CartaoProtegido cartaoProtegido;
	private OverLimit overLimit;
	
    
	private static final String RETORNO_OPERACAO = "retorno_operacao";
	private static final String CODIGO = "codigo";

	
	public PropostaParseManager (){
		initAttributes();
	}

	public List<String> getDiasVencimento() {
		List<String> dias = new ArrayList<String>();
		// Each due day is reduced to its date string, in response order.
		for(DiaVencimento dia : diasVencimento){
			dias.add(dia.getData());
		}
		return dias;
	}

	public AvisoSMS getAvisoSms() {
		return avisoSms;
	}

	public CartaoProtegido getCartaoProtegido() {
		return cartaoProtegido;
	}
	
	public OverLimit getOverLimit() {
		return overLimit;
	}
	
	public ParserType parse(String value){
		ParserType resultado;
		try {
			if(TextUtils.isEmpty(value)){
				resultado = ParserType.BLANK_OR_NULL;
				initAttributes();
			}else{
				resultado = parserSuccessCase(value);
			}
		} catch (JsonSyntaxException e) {
			Log.e(TAG, e.getMessage());
			// Gson failures and a missing proposal answer both land here and retry the raw text
			// with the error reader.
			resultado = parserErrorCase(value);
		}
		return resultado;
	}


	private ParserType parserSuccessCase(String value) {
		ParserType resultado = ParserType.OK;
		DadosPropostaContaineResponse container = new Gson()
				.fromJson(value, DadosPropostaContaineResponse.class);
		
		RetornoOperacao retornoOperacao = container == null ? null : container.getRetornoOperacao();
		
		// A missing container, operation return or proposal answer is turned into a
		// JsonSyntaxException, so parse sends the body to parserErrorCase just as it does for
		// malformed JSON.
		if(retornoOperacao == null || retornoOperacao.getRespostaProposta() == null){
			resultado = ParserType.BLANK_OR_NULL;
			throw new JsonSyntaxException("retornoOperacao.getRespostaProposta() : null");
		}
		
		diasVencimento = retornoOperacao.getDiasVencimento();
		avisoSms = retornoOperacao.getAvisoSms();
		overLimit = retornoOperacao.getOverLimit();
		cartaoProtegido = retornoOperacao.getCartaoProtegido();
		
		Log.d(TAG, "parse : " + container.toString());
		return resultado;
	}
	
	private ParserType parserErrorCase(String value) {
		ParserType resultado = ParserType.BLANK_OR_NULL;
		try {
			initAttributes();
			JSONObject jsonObject = new JSONObject(value);
			// A business error needs a retorno_operacao object holding codigo. For example,
			// {"retorno_operacao":{"codigo":"1"}} gives BUSSINESS_ERROR, while
			// {"retorno_operacao":{}} or text that is not JSON gives BLANK_OR_NULL.
			if(jsonObject.has(RETORNO_OPERACAO) && jsonObject.getJSONObject(RETORNO_OPERACAO).has(CODIGO) ){
				resultado = ParserType.BUSSINESS_ERROR;
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
			resultado = ParserType.BLANK_OR_NULL;
		}
		return resultado;
	}
	
	private void initAttributes(){
		diasVencimento = new ArrayList<DiaVencimento>();
	}
}
