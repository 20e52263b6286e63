/*
 * Maps one additional-card billing block from JSON whose LANCAMENTOS entry may arrive either as an
 * array or as a single object. The nested deserializer strips LANCAMENTOS from the incoming
 * object, binds the remaining keys with a fresh default Gson, then converts LANCAMENTOS through
 * the calling context and stores the result as a list or null. It takes effect only when
 * registered on a GsonBuilder. The getters and setters just read and replace fields.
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

public class LancamentosFaturaAdicionalModel {

    @SerializedName("INDMOVIMENTACAO")
    @Expose
    private IndMovimentacaoAdicionalModel indMovimentacao;
    @SerializedName("NOMEADICIONAL")
    @Expose
    private String nomeAdicional;
    @SerializedName("NUMEROCARTAO")
    @Expose
    private String numeroCartao;
    /**
     * The empty list is only the starting value. The deserializer below always replaces it through
     * setLancamentos, with null when LANCAMENTOS is missing or is neither an array nor an object.
     */
    @SerializedName("LANCAMENTOS")
    @Expose
    private List<LancamentoAdicionalModel> lancamentos = new ArrayList<LancamentoAdicionalModel>();

    @SerializedName("DESCRICAO")
    @Expose
    private DescricaoAdicionalModel descricao;

    /**
     * Credit and debit totals are kept as strings, so any arithmetic needs parsing by the caller.
     */
    @SerializedName("VALORLANCAMENTOCREDITO")
    @Expose
    private String valorLancamentoCredito;

    @SerializedName("VALORLANCAMENTODEBITO")
    @Expose
    private String valorLancamentoDebito;

    /**
     *
     * @return
     * The indMovimentacao
     */
    public IndMovimentacaoAdicionalModel getIndMovimentacao() {
        return indMovimentacao;
    }

    /**
     *
     * @param indMovimentacao
     * The INDMOVIMENTACAO
     */
    public void setIndMovimentacao(IndMovimentacaoAdicionalModel indMovimentacao) {
        this.indMovimentacao = indMovimentacao;
    }

    /**
     *
     * @return
     * The nomeAdicional
     */
    public String getNomeAdicional() {
        return nomeAdicional;
    }

    /**
     *
     * @param nomeAdicional
     * The NOMEADICIONAL
     */
    public void setNomeAdicional(String nomeAdicional) {
        this.nomeAdicional = nomeAdicional;
    }

    /**
     *
     * @return
     * The numeroCartao
     */
    public String getNumeroCartao() {
        return numeroCartao;
    }

    /**
     *
     * @param numeroCartao
     * The NUMEROCARTAO
     */
    public void setNumeroCartao(String numeroCartao) {
        this.numeroCartao = numeroCartao;
    }

    /**
     *
     * @return
     * The lancamentos
     */
    public List<LancamentoAdicionalModel> getLancamentos() {
        // May be null after custom deserialization. It returns the live list, so changes made by
        // the caller show in this object.
        return lancamentos;
    }

    /**
     *
     * @param lancamentos
     * The LANCAMENTOS
     */
    public void setLancamentos(List<LancamentoAdicionalModel> lancamentos) {
        // Stores the reference given, null included, without copying the list.
        this.lancamentos = lancamentos;
    }

    /**
     *
     * @return
     * The descricao
     */
    public DescricaoAdicionalModel getDescricao() {
        return descricao;
    }

    /**
     *
     * @param descricao
     * The DESCRICAO
     */
    public void setDescricao(DescricaoAdicionalModel descricao) {
        this.descricao = descricao;
    }

    /**
     *
     * @return
     * The valorLancamentoCredito
     */
    public String getValorLancamentoCredito() {
        return valorLancamentoCredito;
    }

    /**
     *
     * @param valorLancamentoCredito
     * The VALORLANCAMENTOCREDITO
     */
    public void setValorLancamentoCredito(String valorLancamentoCredito) {
        this.valorLancamentoCredito = valorLancamentoCredito;
    }

    /**
     *
     * @return
     * The valorLancamentoDebito
     */
    public String getValorLancamentoDebito() {
        return valorLancamentoDebito;
    }

    /**
     *
     * @param valorLancamentoDebito
     * The VALORLANCAMENTODEBITO
     */
    public void setValorLancamentoDebito(String valorLancamentoDebito) {
        this.valorLancamentoDebito = valorLancamentoDebito;
    }

    /**
     * Normalizes LANCAMENTOS into a list so callers see one shape however many entries the source
     * sent.
     */
    public static class LancamentosFaturaAdicionalModelDeserializer implements JsonDeserializer<LancamentosFaturaAdicionalModel> {

        @Override
        public LancamentosFaturaAdicionalModel deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
            // Arrays, primitives and JSON null all produce null here instead of an exception.
            if (!jsonElement.isJsonObject())
                return null;

            JsonObject dadosAdicionalObject = jsonElement.getAsJsonObject();
            // LANCAMENTOS is captured before removal so the value survives the remove below.
            // Removing it mutates the caller's JsonObject, so afterwards the parsed tree no longer
            // holds that key.
            JsonElement lancamentosFaturaElement = dadosAdicionalObject.get("LANCAMENTOS");
            //removo o item o qual o gson não reconhece no modal e desserializo o objeto
            dadosAdicionalObject.remove("LANCAMENTOS");
            // A new default Gson has no custom adapters, so it never calls this deserializer again
            // and cannot recurse. It also ignores any adapters registered on the calling Gson when
            // it maps the remaining fields, such as DESCRICAO and INDMOVIMENTACAO.
            Gson deserializer = new Gson();
            // Remaining keys map through the @SerializedName names, for example NOMEADICIONAL into
            // nomeAdicional.
            LancamentosFaturaAdicionalModel lancamentosFatura =
                    deserializer.fromJson(dadosAdicionalObject,LancamentosFaturaAdicionalModel.class);

            //inclui o modal de lancamento
            List<LancamentoAdicionalModel> lancamentoFaturaList = null;
            //Pega os lançamentos e o tipo de dado
            if (lancamentosFaturaElement != null && lancamentosFaturaElement.isJsonArray()){
                // The anonymous TypeToken subclass captures the generic type
                // ArrayList<LancamentoAdicionalModel>, which a plain class literal cannot express.
                // For example, [{...},{...}] becomes a list of two elements.
                Type  lancamentoFaturaAdicional = new TypeToken<ArrayList<LancamentoAdicionalModel>>(){}.getType();
                lancamentoFaturaList = jsonDeserializationContext.deserialize(lancamentosFaturaElement,  lancamentoFaturaAdicional);
            }else if (lancamentosFaturaElement != null && lancamentosFaturaElement.isJsonObject()){
                // A single object is wrapped, so {"LANCAMENTOS": {...}} gives a list of size one.
                lancamentoFaturaList = new ArrayList<>();
                LancamentoAdicionalModel faturaAdicionalModel = jsonDeserializationContext.deserialize(lancamentosFaturaElement, LancamentoAdicionalModel.class);
                lancamentoFaturaList.add(faturaAdicionalModel);
            }
            // This runs even when neither branch matched, so a missing, null or primitive
            // LANCAMENTOS overwrites the default empty list with null.
            lancamentosFatura.setLancamentos(lancamentoFaturaList);

            return lancamentosFatura;
        }
    }

}
