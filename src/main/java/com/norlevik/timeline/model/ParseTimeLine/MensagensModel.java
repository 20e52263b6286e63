/*
 * Carries the outcome of one backend service call (an API key, a numeric response code and a
 * response body) and supplies a Gson deserializer that builds it leniently from a JSON object.
 * StatusModel keeps a list of these and matches the key against the API_ constants and the code
 * against CODIGO_RESPOSTA_SUCESSO to decide whether one service answered successfully.
 */
package com.norlevik.timeline.model.ParseTimeLine;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.io.Serializable;
import java.lang.reflect.Type;

public class MensagensModel implements Serializable {

	private static final long serialVersionUID = 1L;

	// APIs
	public static final String API_CARTOES =  "cartoes";
    public static final String API_LIMITES =  "limites";
    public static final String API_FATURA_RESUMO =  "fatura_resumo";
    public static final String API_HISTORICO_AUTORIZACAO =  "historico_autorizacao";
    public static final String API_FATURAS_BOLETO =  "faturas_boleto";
    public static final String API_COMPRAS_PARCELADAS =  "compras_parceladas";
    public static final String API_PROGRAMA_PONTO =  "programa_ponto";
    public static final String API_FATURA_NORLEVIK =  "fatura_norlevik";
    public static final String API_DATA_MELHOR_COMPRA =  "data_melhor_compra";
    
    /**
     * StatusModel.isServiceSuccess compares each message's code with CODIGO_RESPOSTA_SUCESSO;
     * these two fields are not final, so an assignment anywhere changes that check for every
     * caller.
     */
    public static int CODIGO_RESPOSTA_SUCESSO = 200;
    public static int CODIGO_RESPOSTA_FALHA = 422;

	private String api;
	private int codigo_resposta;
	private String corpo_resposta;

	public String getApi() {
		return api;
	}

	public void setApi(String api) {
		this.api = api;
	}

	public int getCodigo_resposta() {
		return codigo_resposta;
	}

	public void setCodigo_resposta(int codigo_resposta) {
		this.codigo_resposta = codigo_resposta;
	}

	public String getCorpo_resposta() {
		return corpo_resposta;
	}

	public void setCorpo_resposta(String corpo_resposta) {
		this.corpo_resposta = corpo_resposta;
	}
	
	public static class MensagensModelJsonDeserializer implements JsonDeserializer<MensagensModel> {
		private static final String FIELD_API 					= "api";
		private static final String FIELD_CODIGO_RESPOSTA 		= "codigo_resposta";
		private static final String FIELD_CORPO_RESPOSTA 		= "corpo_resposta";
		private static final String FIELD_MENSAGEM				= "mensagem";
		
		/**
		 * Returns null when the element is not a JSON object; otherwise every key is optional and
		 * an absent key leaves its field at the default, null or 0. For example {"api":" cartoes
		 * ","codigo_resposta":200,"corpo_resposta":{"mensagem":" ok "}} yields api "cartoes", code
		 * 200 and body "ok".
		 */
		@Override
		public MensagensModel deserialize(JsonElement element, Type type, JsonDeserializationContext context)
			throws JsonParseException {
			MensagensModel model;
			if (!element.isJsonObject()) {
				model = null;
			} else {			
				JsonObject json = element.getAsJsonObject();
				model = new MensagensModel();
				
				if (json.has(FIELD_API)) {
					JsonElement tmpElement;
					tmpElement = json.get(FIELD_API);
					model.setApi(getAsString(tmpElement));
				}
				
				if (json.has(FIELD_CODIGO_RESPOSTA)) {
					JsonElement tmpElement;
					tmpElement = json.get(FIELD_CODIGO_RESPOSTA);
					model.setCodigo_resposta(getAsInt(tmpElement));
				}
				
				if (json.has(FIELD_CORPO_RESPOSTA)) {
					JsonElement tmpElement;
					tmpElement = json.get(FIELD_CORPO_RESPOSTA);
						// A primitive body is stored as trimmed text, an object contributes only
						// its mensagem value, and an array or a JSON null leaves the body null
						// rather than empty.
						if (tmpElement.isJsonPrimitive()) {
							model.setCorpo_resposta(getAsString(tmpElement));
						} else if (tmpElement.isJsonObject()) {
							JsonObject tmpJson = tmpElement.getAsJsonObject();
							if (tmpJson.has(FIELD_MENSAGEM)) {
								tmpElement = tmpJson.get(FIELD_MENSAGEM);
								model.setCorpo_resposta(getAsString(tmpElement));
							}
						}
				}
			}
			return model;
		}
		
		/**
		 * A JSON null becomes 0, while a value that does not parse as a number makes Gson throw.
		 */
		private static int getAsInt(JsonElement element) {
			return element.isJsonNull()? 0 : element.getAsInt();
		}
		
		/**
		 * A JSON null becomes the empty string; other primitives are turned into trimmed text, so
		 * the number 200 becomes "200".
		 */
		private static String getAsString(JsonElement element) {
			return element.isJsonNull()? "" : element.getAsString().trim();
		}
	}
}
