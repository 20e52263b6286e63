/*
 * Reads the JSON answer of the solicitation request into three lists (solicitations, professions
 * and occupations), plus an error code and message for when the answer is not usable. parse resets
 * all state, reads the body with Gson and then checks that every list has content. When Gson
 * cannot read the body, parseErrorJson reads it again with org.json to pull the server's error
 * code and message. Callers check the result of parse and then read the lists or the error through
 * the getters, which hold the last parse's values.
 */
package com.norlevik.aquisicao.managers;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.daldadex.util.Log;
import com.norlevik.aquisicao.model.ocupacao.OcupacaoModel;
import com.norlevik.aquisicao.model.ocupacao.ProfissaoModel;
import com.norlevik.aquisicao.model.solicitacao.SolicitacaoContainer;
import com.norlevik.aquisicao.model.solicitacao.SolicitacaoModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SolicitacaoParserManager {

	private final String TAG = SolicitacaoParserManager.class.getSimpleName();

	private List<SolicitacaoModel> solicitacoes;
	private List<ProfissaoModel> listaProfissoes;
	private List<OcupacaoModel> listaOcupacoes;
	
	/**
	 * Holds COD_INVALIDO by default, the server's code after a readable error body, or
	 * solicitacoes when only the solicitation list is empty.
	 */
	private String codigoErro;
	private String mensagemErro;

	public SolicitacaoParserManager() {
		initAttributes();
	}

	public boolean parse(String jsonString) {
		Log.d(TAG, "parse");

		boolean isOk = false;
		
		initAttributes();
		// An empty or null string skips the read entirely and returns false with the default
		// error.
		defineDefaultError();

		if (!TextUtils.isEmpty(jsonString)) {
			try {
				Log.d(TAG, "possui valores string");
				
				SolicitacaoContainer container = toContainer(jsonString);
				// A blank body reads as a null container and goes to the error read, like bad JSON.
				if (container == null) {
					throw new JsonSyntaxException("container : null");
				}
				
				// The lists are kept as parsed, even when null, so the getters return them even
				// when a check below makes the result false.
				solicitacoes = container.getSolicitacoes();
				listaProfissoes = container.getListaProfissao();
				listaOcupacoes = container.getListaOcupacao();
				
				Log.d(TAG, "solicitacoes parseada: " + container.toString());
				
				isOk = true ;
				if (solicitacoes == null || solicitacoes.isEmpty()) {
					isOk = false ;
					codigoErro = CONST.SOLICITACAO.SOLICITACOES;
				}
				
				// Missing occupations or professions replace the solicitacoes code set above with
				// the default error. For example, an answer with no solicitations and no
				// professions ends with COD_INVALIDO, not solicitacoes.
				if(!this.verifyOcupacoesProfissoess()){
					isOk = false;
					this.defineDefaultError();
				}
				
			} catch (JsonSyntaxException e) {
				isOk = false;
				Log.e(TAG, e.getMessage());
				initAttributes();
				defineDefaultError();
				// parseErrorJson always returns false; it is called only to fill the error code
				// and message.
				isOk = this.parseErrorJson(jsonString);

			}
		}

		return isOk;
	}

	private boolean verifyOcupacoesProfissoess() {
		boolean result = true;
		boolean isOcupacoes = false;
		boolean isProfissoes = false;
		
		if(listaOcupacoes != null && !listaOcupacoes.isEmpty()){
			isOcupacoes = true;
		}else{
			isOcupacoes = false;
		}
		
		if( listaProfissoes != null && !listaProfissoes.isEmpty()){
			isProfissoes = true;
		}else{
			isProfissoes = false;
		}
		
		// True only when both lists are non-null and non-empty.
		if( !( isOcupacoes  && isProfissoes ) ){
			result = false;
		}
		
		return result;
	}

	private boolean parseErrorJson(String jsonString) {
		Log.d(TAG, "parseErrorJson");

		boolean isOk = false;
		initAttributes();
		defineDefaultError();

		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			// The error body is expected as {"solicitacoes":{"codigo":...,"mensagem":...}}; a
			// missing or non-object solicitacoes throws JSONException.
			JSONObject solicError = jsonObject.getJSONObject("solicitacoes");
			// Both keys must be present. With codigo but no mensagem, getString throws and the
			// catch resets both fields to the defaults, discarding the code just read.
			codigoErro = solicError.getString("codigo");
			mensagemErro = solicError.getString("mensagem");

		} catch (JSONException e) {
			Log.e(TAG, e.getMessage());
			initAttributes();
			defineDefaultError();
		}
		return isOk;
	}

	private SolicitacaoContainer toContainer(String jsonString) {
		SolicitacaoContainer solicitacaoContainer = new Gson().fromJson(
				jsonString, SolicitacaoContainer.class);
		return solicitacaoContainer;
	}

	private void initAttributes() {
		// Until the first parse the error fields stay empty; every reset inside parse is followed
		// by defineDefaultError.
		this.codigoErro = "";
		this.mensagemErro = "";
		
		this.listaProfissoes = new ArrayList<ProfissaoModel>();
		this.listaOcupacoes = new ArrayList<OcupacaoModel>();
		this.solicitacoes = new ArrayList<SolicitacaoModel>();
	}

	private void defineDefaultError() {
		codigoErro = CONST.COD_INVALIDO;
		mensagemErro = CONST.MSG_INVALIDO;
	}

	/***************/
	/*** GETTERS ***/
	/***************/
	public List<SolicitacaoModel> getSolicitacoes() {
		return solicitacoes;
	}

	public List<ProfissaoModel> getListaProfissoes() {
		return listaProfissoes;
	}

	public List<OcupacaoModel> getListaOcupacoes() {
		return listaOcupacoes;
	}

	public String getCodigoErro() {
		return codigoErro;
	}

	public String getMensagemErro() {
		return mensagemErro;
	}

	/************************************************************************************************
	 *                                                                                              *
	 *                internal classes                                                              *
	 *                                                                                              *
	 ************************************************************************************************/
	
	public abstract class CONST {

		public static final String COD_INVALIDO = "COD_INVALIDO";
		public static final String MSG_INVALIDO = "MSG_INVALIDO";
	
		public abstract class SOLICITACAO {
			public static final String SOLICITACOES = "solicitacoes";
			public static final String CODIGO = "codigo";
			public static final String MENSAGEM = "mensagem";
		}
		
	}
}
