/*
 * Builds fixed JSON responses for the additional-limit screens: a flat success object, a
 * validation error listing a failed field, a service-unavailable shape and a nested response with
 * limits and service status. Each call builds a new object. If building one throws JSONException,
 * the method logs it under one shared tag and returns null. Amounts are stored as JSON strings,
 * not numbers, so consumers must parse them.
 */
package com.norlevik.utils;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MockLimiteAdicional {

	/**
	 * Flat shape: the card name and the four limit fields sit at the top level as decimal strings.
	 */
	public JSONObject mockSucesso() {
	    JSONObject jObject = null;
	    
	    try {
	    	jObject  = new JSONObject();
	    	jObject .put("org", "NORLEVIK");
	    	jObject .put("nome_cartao", "Norlevik Visa Gold");
	    	jObject .put("limite_gastos", "556.75");
	    	jObject .put("limite_gasto_disponivel", "443.25");
	    	jObject .put("limite_cash_nacional_total", "500");
	    	jObject .put("limite_cash_nacional_total_disponivel", "443.25");
	    	
	    } catch(JSONException e) {
	        Log.e("PARSE DADOS LIMITE ADICIONAL", e.getMessage(), e);
	        jObject = null;
	    }
		return jObject;
	}
	
	/**
	 * Error shape: codigo and mensagem at the top level, and campos, an array with one entry
	 * giving the field name, its message and the submitted value.
	 */
	public JSONObject mockCartaoInvalido() {
	    JSONObject jObject = null;
	    
	    try {
	    	jObject  = new JSONObject();
	    	jObject .put("codigo", "000");
	    	jObject .put("mensagem", "Erro na validação dos parâmetros de entrada.");
	    	
	    	JSONArray jArray = null;	    	
	    	JSONObject jObject2 = new JSONObject();
	    	jObject2.put("campo", "id_cartao");
	    	jObject2.put("mensagem", "Id Cartao invalido!");
	    	jObject2.put("valor", "AeFUNWRN-6a945e34ad9275b7e2bd548d66f041a6 ");
	    	
	    	jArray = new JSONArray();
	    	jArray.put(jObject2);
	    	jObject.put("campos", jArray);
	    	
	    } catch(JSONException e) {
	        Log.e("PARSE DADOS LIMITE ADICIONAL", e.getMessage(), e);
	        jObject = null;
	    }
		return jObject;
	}

	/**
	 * retorno is left empty, so consumers get the error only from the single mensagens entry.
	 */
	public JSONObject mockServicoIndiponivel() {
	    JSONObject jObject = null;
	    
	    try {
	    	jObject  = new JSONObject();

	    	//Objeto retorno
	    	JSONObject jObjectRetorno  = new JSONObject();
	    	jObject.put("retorno", jObjectRetorno);
	    	
	    	//Array mensagens
	    	JSONArray jArray = null;	    	
	    	JSONObject jObjectMsg = new JSONObject();
	    	jObjectMsg.put("codigo", "cartoes.kaizen");
	    	jObjectMsg.put("mensagem", "Cartao invalido!");
	    	
	    	jArray = new JSONArray();
	    	jArray.put(jObjectMsg);
	    	jObject.put("mensagens", jArray);
	    	
	    } catch(JSONException e) {
	        Log.e("PARSE DADOS LIMITE ADICIONAL", e.getMessage(), e);
	        jObject = null;
	    }
		return jObject;
	}
	
	/**
	 * Nested shape, unlike mockSucesso: the limits sit under limites, beside status_servico, which
	 * holds a success flag, a request timestamp and one mensagens entry. The limit values are
	 * zero-padded fixed-width strings, and one has a leading plus sign, so parsers must accept
	 * that format.
	 */
	public JSONObject mockCartaoBlack() {
		
		JSONObject jObjectCartaoBlack = null;
		
		try {
			jObjectCartaoBlack = new JSONObject();
			
//			limites
			JSONObject jObjectLimites = new JSONObject();
			jObjectLimites.put("org", "NORLEVIK");
			jObjectLimites.put("nome_cartao", "PERSONNALITE MASTERCARD BLACK");
			jObjectLimites.put("limite_gastos", "99999999999999999");
			jObjectLimites.put("limite_cash_nacional_total", "00000000000000000");
			jObjectLimites.put("limite_gasto_disponivel", "00000000000000000");
			jObjectLimites.put("limite_cash_nacional_total_disponivel", "+00000000001687772");
			
//			status servico
			JSONObject jObjectStatusServico = new JSONObject();
			jObjectStatusServico.put("sucesso", true);
			jObjectStatusServico.put("data_requisicao", "2016-01-06T10:21:42.3091856-02:00");
			
//			mensagens
			JSONObject jObjectMensagem = new JSONObject();
			jObjectMensagem.put("api", "limites");
			// codigo_resposta is an int here, while the codigo fields in the other mocks are
			// strings.
			jObjectMensagem.put("codigo_resposta", 200);
			jObjectMensagem.put("corpo_resposta", "OK");
			JSONArray jArray = new JSONArray();
			jArray.put(jObjectMensagem);
			jObjectStatusServico.put("mensagens", jArray);
			
			jObjectCartaoBlack.put("limites", jObjectLimites);
			jObjectCartaoBlack.put("status_servico", jObjectStatusServico);
			
		} catch(JSONException e) {
	        Log.e("PARSE DADOS LIMITE ADICIONAL", e.getMessage(), e);
	        jObjectCartaoBlack = null;
	    }
		
		return jObjectCartaoBlack;
	}
}
