/*
 * Maps an invoice DADOS JSON object with Gson: card ending, holder name, invoice date, a
 * FaturaResumoAdicionalModel summary, the CRIPTOGRAFADADOS string and a list of transaction
 * groups. LANCAMENTOS_FATURA may arrive either as an array or as one bare object. The nested
 * deserializer detaches that element, binds the remaining fields by plain reflection, then builds
 * the list itself and sets it on the result.
 */
package com.norlevik.faturadigital.model.adicional;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class DadosAdicionalModel {
	private static final String FIELD_LANCAMENTOS_FATURA = "LANCAMENTOS_FATURA";

	@Expose
	@SerializedName("NUMEROFINALCARTAO")
	private String numeroFinalCartao;
	@Expose
	@SerializedName("NOMETITULAR")
	private String nomeTitular;
	@Expose
	@SerializedName("DATAFATURA")
	private String dataFatura;
	@Expose
	@SerializedName("RESUMOFATURA")
	private FaturaResumoAdicionalModel resumoFatura;
	/**
	 * Starts empty, but the deserializer overwrites it with null when the key is missing or holds
	 * neither an array nor an object.
	 */
	@Expose
	@SerializedName(FIELD_LANCAMENTOS_FATURA)
	private List<LancamentosFaturaAdicionalModel> lancamentosFatura = new ArrayList<LancamentosFaturaAdicionalModel>();

	@Expose
	@SerializedName("CRIPTOGRAFADADOS")
	private String criptografadados;

	public String getNumeroFinalCartao() {
		return numeroFinalCartao;
	}

	public void setNumeroFinalCartao(String numeroFinalCartao) {
		this.numeroFinalCartao = numeroFinalCartao;
	}

	public String getNomeTitular() {
		return nomeTitular;
	}

	public void setNomeTitular(String nomeTitular) {
		this.nomeTitular = nomeTitular;
	}

	public String getDataFatura() {
		return dataFatura;
	}

	public void setDataFatura(String dataFatura) {
		this.dataFatura = dataFatura;
	}

	public FaturaResumoAdicionalModel getResumoFatura() {
		return resumoFatura;
	}

	public void setResumoFatura(FaturaResumoAdicionalModel resumoFatura) {
		this.resumoFatura = resumoFatura;
	}

	public List<LancamentosFaturaAdicionalModel> getLancamentosFatura() {
		return lancamentosFatura;
	}

	public void setLancamentosFatura(List<LancamentosFaturaAdicionalModel> lancamentosFatura) {
		this.lancamentosFatura = lancamentosFatura;
	}

	public String getCriptografadados() {
		return criptografadados;
	}

	public void setCriptografadados(String criptografadados) {
		this.criptografadados = criptografadados;
	}

	/**
	 * Must be registered with the Gson that parses DADOS. Otherwise an object-valued
	 * LANCAMENTOS_FATURA reaches plain reflection, which expects an array for a List field.
	 */
	public static class DadosAdicionalModelDeserializer implements JsonDeserializer<DadosAdicionalModel>{
		
		@Override
		public DadosAdicionalModel deserialize(JsonElement json, Type typeOfT,
				JsonDeserializationContext context) throws JsonParseException {
			
			DadosAdicionalModel result = null;
			List<LancamentosFaturaAdicionalModel> lancamentosFaturaList = null;
			JsonObject jsonObject = null;
			JsonElement lancamentosFaturaElement = null;
			
			// Any input that is not an object, including JSON null, skips parsing and yields null.
			if (json.isJsonObject()){
				jsonObject = json.getAsJsonObject();
				lancamentosFaturaElement = jsonObject.get(FIELD_LANCAMENTOS_FATURA);
				// Removing the key before the reflective pass keeps Gson from binding an object to
				// the List field. It also changes the caller's JsonObject, so the element is gone
				// from that tree after the call.
				jsonObject.remove(FIELD_LANCAMENTOS_FATURA);				
				// A fresh Gson is used rather than the context, so this type's deserializer is not
				// entered again for the same object; the default Gson reads fields without regard
				// to Expose.
				result = new Gson().fromJson(jsonObject, DadosAdicionalModel.class);

				// The list may come either as an array or as a single object
				if (lancamentosFaturaElement != null && lancamentosFaturaElement.isJsonArray()) {
					Type jsonToListType = new TypeToken<ArrayList<LancamentosFaturaAdicionalModel>>(){}.getType();
					lancamentosFaturaList = context.deserialize(lancamentosFaturaElement, jsonToListType);
				} else if (lancamentosFaturaElement != null && lancamentosFaturaElement.isJsonObject()) {
					// Example: {"LANCAMENTOS_FATURA": {...}} becomes a one-element list holding
					// that object.
					lancamentosFaturaList = new ArrayList<LancamentosFaturaAdicionalModel>();
					LancamentosFaturaAdicionalModel lancamentosFaturaAdicionalModel = context.deserialize(lancamentosFaturaElement,
							LancamentosFaturaAdicionalModel.class);
					lancamentosFaturaList.add(lancamentosFaturaAdicionalModel);
				}
				
				// Runs for every object input, so the result always carries the list built here,
				// or null if none was built.
				result.setLancamentosFatura(lancamentosFaturaList);
			}
			
			return result;
		}
		
		
	}

}
