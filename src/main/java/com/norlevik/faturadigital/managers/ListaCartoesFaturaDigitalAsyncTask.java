/*
 * Requests the cards for the digital invoice and gathers them into one DadosCartao. The
 * constructor builds the JSON request, and executeInBackground sends it through CryptoHandler,
 * then walks DADOS.CARTOES.CARTAO, which may be one object or an array. Every card goes through
 * setJson. setJson appends a CartaoFaturaDigital to the aggregate's card list and, in the
 * aggregate's additional properties, maps it to a separate DadosCartao holding its address and
 * contact fields. parseLink then appends the LINKS entries, and only after that are the result and
 * success set.
 */
package com.norlevik.faturadigital.managers;

import android.content.Context;
import android.util.Log;

import com.daldadex.security.CryptoHandler;
import com.daldadex.security.Utilities;
import com.daldadex.securityi.Configuration;
import com.daldadex.securityi.RequestProperties;
import com.daldadex.util.HockeyAppTracker;
import com.norlevik.activity.LoginActivity;
import com.norlevik.asynctask.base.BaseAsyncTask;
import com.norlevik.configuration.Configuracao;
import com.norlevik.model.CartaoFaturaDigital;
import com.norlevik.model.DadosCartao;
import com.norlevik.model.Endereco;
import com.norlevik.model.Link;
import com.norlevik.utils.AjustaNome;
import com.norlevik.utils.RetornoAsyncTask;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ListaCartoesFaturaDigitalAsyncTask extends BaseAsyncTask<DadosCartao> {

	private final String operacao = "ListaCartoesFaturaDigital"; 
	private final String userAgent = Configuracao.getUserAgent();
	private static final String TAG = ListaCartoesFaturaDigitalAsyncTask.class.getSimpleName();
	private String json;
	private String userID;

	public ListaCartoesFaturaDigitalAsyncTask(Context context, String OP, String ID) {
		super(context);
		// Sets the shared server URL before the payload is built; isteste is always sent as false.
		Configuration.setServer(Configuracao.getUrl());
		String deviceID = Utilities.getDeviceID(context.getApplicationContext());
		this.userID = LoginActivity.getFinalCartaoLogado();
		String pSv = Configuracao.getPsv();
		String isTeste = "false";
		this.json = "{\"deviceId\":\"" + deviceID
									  + "\",\"userId\":\"" + userID
									  + "\",\"OP\":\"" + OP
									  + "\",\"ID\":\"" + ID
									  + "\",\"isteste\":\"" + isTeste
									  + "\",\"pSv\":\"" + pSv + "\"}";
		
		
	}

	@Override
	protected RetornoAsyncTask<DadosCartao> executeInBackground() {


		RetornoAsyncTask<DadosCartao> retorno = new RetornoAsyncTask<DadosCartao>();
		try {
			RequestProperties requestProperties = new RequestProperties( json, operacao, userAgent);
			CryptoHandler ch = new CryptoHandler(requestProperties, userID, operacao);		
			String dadosRetorno = ch.getData();
			
			// A null or empty reply, or one without DADOS, leaves retorno as first built.
			if (dadosRetorno != null && !dadosRetorno.equals("")) {
				JSONObject jsonRetorno = new JSONObject(dadosRetorno);
				if (!jsonRetorno.isNull("DADOS")) {
				JSONObject jsonDados = new JSONObject(jsonRetorno.getString("DADOS"));

				// An ERRO block takes precedence over CARTOES; its @DESCRICAO, or an empty string,
				// becomes the message.
				if (!jsonDados.isNull("ERRO")) {
					JSONObject jsonErro = new JSONObject(jsonDados.getString("ERRO"));
					retorno.setMensagem(!jsonErro.isNull("@DESCRICAO") ? jsonErro.getString("@DESCRICAO") :  "");
					retorno.setSucesso(false);
				} else {

					// Without CARTOES or CARTAO, neither a result nor a success flag is set.
					if (!jsonDados.isNull("CARTOES")) {

						JSONObject jsonCartoes = new JSONObject(jsonDados.getString("CARTOES"));

						if (!jsonCartoes.isNull("CARTAO")) {

							// The tokenizer only reveals whether CARTAO is an object or an array;
							// the chosen branch then parses the same text again.
							Object json = new JSONTokener(
									jsonCartoes.getString("CARTAO"))
									.nextValue();

							if (json instanceof JSONObject) {
								DadosCartao dadosCartao = new DadosCartao();
								JSONObject jsonCartao = new JSONObject(
										jsonCartoes.getString("CARTAO"));
								setJson(jsonCartao, dadosCartao);
								// Links are parsed after the cards so both land on the same
								// aggregate before it becomes the result.
								parseLink(jsonDados, dadosCartao);

								retorno.setRetorno(dadosCartao);
								retorno.setSucesso(true);

								
							} else if (json instanceof JSONArray) {
								DadosCartao dadosCartao = new DadosCartao();
								JSONArray dadosJsonArrayCartoes = new JSONArray(jsonCartoes.getString("CARTAO"));
								
								// A JSONException from parseDados or parseLink skips setRetorno
								// and setSucesso and ends in the generic catch.
								parseDados(dadosJsonArrayCartoes, dadosCartao);
								parseLink(jsonDados,dadosCartao);
								
								retorno.setRetorno(dadosCartao);
								retorno.setSucesso(true);
							}
							
						}													
					}
				}}
			}
		} catch (IOException e) {
			Log.e(TAG, e.getMessage(), e);
		} catch (Exception e) {
			// Both catches only record the error; the returned retorno then holds no cards,
			// because setRetorno comes after all parsing.
			HockeyAppTracker.saveException("Erro ao requisitar serviço de lista de cartões da fatura",	e);
		}

		return retorno;
	}
	
	private void parseDados(JSONArray dadosJsonArrayCartoes,
			DadosCartao dadosCartao) throws JSONException {

			// Cards are added in array order. A non-object element throws JSONException, which
			// propagates and discards the whole list.
			for (int i = 0; i < dadosJsonArrayCartoes.length(); i++) {
					JSONObject jsonResult = dadosJsonArrayCartoes.getJSONObject(i);					
					setJson(jsonResult, dadosCartao);
			}	
	}
	
	/**
	 * JSONException is caught per card, so one bad card does not stop the others. A failure after
	 * the card is added to getCartoes leaves it listed without a details entry.
	 */
	private void setJson(JSONObject jsonResult, DadosCartao dadosCartao) {
		try {
			DadosCartao mCartao = new DadosCartao();		
			String nomeCartao = ""; 
			String finalCartao = "";
			
			if (!jsonResult.isNull("NOMECARTAO") && jsonResult.getString("NOMECARTAO").contains("final")) {
				
				// Limit -1 keeps trailing empty parts, so "Gold final" gives ["Gold ", ""] and
				// index 1 always exists. "Gold final 1234" gives "Gold " and " 1234"; a second
				// "final" leaves a third part unused.
				String[] nomeCartaoAux = jsonResult.getString("NOMECARTAO").split("final", -1);
				
				nomeCartao= nomeCartaoAux[0];
				finalCartao = nomeCartaoAux[1];
				
				
			} else {
				// Without "final" in the name, the separate FINALCARTAO field supplies the ending,
				// which defaults to empty.
				nomeCartao = !jsonResult.isNull("NOMECARTAO") ? jsonResult.getString("NOMECARTAO") : "";
				finalCartao = !jsonResult.isNull("FINALCARTAO") ? jsonResult.getString("FINALCARTAO") : "";
			}			

			
			String imagem = !jsonResult.isNull("IMAGEM") ? jsonResult.getString("IMAGEM").trim() : "";																											

			nomeCartao = AjustaNome.setAjustarNome(nomeCartao);
			finalCartao = AjustaNome.setAjustarNome(finalCartao);
			
			// The list entry is built from the adjusted name and ending, plus the trimmed IMAGEM.
			CartaoFaturaDigital c = new CartaoFaturaDigital(imagem, nomeCartao, finalCartao);
			dadosCartao.getCartoes().add(c);			

			String logradouro = !jsonResult.isNull("LOGRADOURO") ? jsonResult.getString("LOGRADOURO") : "";
			String numero = !jsonResult.isNull("NUMERO") ? jsonResult.getString("NUMERO") : "";
			String bairro = !jsonResult.isNull("BAIRRO") ? jsonResult.getString("BAIRRO") : "";
			String cidade = !jsonResult.isNull("CIDADE") ? jsonResult.getString("CIDADE") : "";
			String complemento = !jsonResult.isNull("COMPLEMENTO") ? jsonResult.getString("COMPLEMENTO") : "";
			String cep = !jsonResult.isNull("CEP") ? jsonResult.getString("CEP") : "";
			String estado = !jsonResult.isNull("ESTADO") ? jsonResult.getString("ESTADO") : "";

			// Address and contact fields go into the per-card mCartao under fixed keys, not into
			// the aggregate. Absent or JSON-null fields are stored as empty strings.
			mCartao.getPropriedadesAdicionais().put("Endereco",	new Endereco(logradouro, numero, bairro, cidade,complemento, cep, estado));

			
			if (!jsonResult.isNull("ISEMAIL")) {
				jsonResult.getString("ISEMAIL");
			}
								
			mCartao.getPropriedadesAdicionais().put("RDI", !jsonResult.isNull("RDI") ? jsonResult.getString("RDI") : "");
			mCartao.getPropriedadesAdicionais().put("CHECKRDI", !jsonResult.isNull("CHECKRDI") ? jsonResult.getString("CHECKRDI") : "");
			mCartao.getPropriedadesAdicionais().put("CHECKRDI2", !jsonResult.isNull("CHECKRDI2") ? jsonResult.getString("CHECKRDI2") : "");
			mCartao.getPropriedadesAdicionais().put("EMAIL", !jsonResult.isNull("EMAIL") ? jsonResult.getString("EMAIL") : "");
			mCartao.getPropriedadesAdicionais().put("DDD",!jsonResult.isNull("DDD") ? jsonResult.getString("DDD") : "");
			mCartao.getPropriedadesAdicionais().put("TELCELULAR",!jsonResult.isNull("TELCELULAR") ? jsonResult.getString("TELCELULAR") : "");
			mCartao.getPropriedadesAdicionais().put("ISEMAIL",!jsonResult.isNull("ISEMAIL") ? jsonResult.getString("ISEMAIL") : "");									
								
			// The aggregate maps each CartaoFaturaDigital instance to its detail object, which
			// ties the list entry to its address and contact data.
			dadosCartao.getPropriedadesAdicionais().put(c, mCartao);
			
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Like CARTAO, LINK may hold one object or an array, and a missing LINK adds no links.
	 * Missing link fields become "".
	 */
	private void parseLink(JSONObject jsonDados, DadosCartao dadosCartao) throws JSONException {

        if (!jsonDados.isNull("LINKS")) {
                      JSONObject jsonLinks = new JSONObject(jsonDados.getString("LINKS"));
                      // Normalises LINK into an array: a missing value becomes empty, a single
                      // object is wrapped in a one-element array, and an array is rebuilt from its
                      // text.
                      Object valorLink = jsonLinks.isNull("LINK") ? new JSONArray()
                                                 : new JSONTokener(jsonLinks.getString("LINK")).nextValue();
                      JSONArray dadosJsonArrayLinks = valorLink instanceof JSONObject
                                                 ? new JSONArray().put(valorLink) : new JSONArray(valorLink.toString());

                      for (int i = 0; i < dadosJsonArrayLinks.length(); i++) {

                                    // Each element must be an object, or JSONException propagates
                                    // to executeInBackground.
                                    JSONObject jsonResult = dadosJsonArrayLinks.getJSONObject(i);

                                    String action = !jsonResult.isNull("ACTION") ? jsonResult.getString("ACTION")
                                                               :  "";
                                    String id = !jsonResult.isNull("ID") ? jsonResult.getString("ID") : "";
                                    String op = !jsonResult.isNull("OP") ? jsonResult.getString("OP") : "";
                                    String id_serv = !jsonResult.isNull("ID_SERV") ? jsonResult
                                                               .getString("ID_SERV") : "";
                                    String visibilidade = !jsonResult.isNull("VISIBILIDADE") ? jsonResult
                                                               .getString("VISIBILIDADE") : "";
                                    Link link = new Link(action, id, op, id_serv, visibilidade);
                                    // Links go to the aggregate in reply order and are shared by
                                    // all its cards, not attached to any one card.
                                    dadosCartao.getLinks().add(link);
                      }
        }
	}

}
