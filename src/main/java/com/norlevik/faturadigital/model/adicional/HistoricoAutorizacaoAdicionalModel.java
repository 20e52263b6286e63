/*
 * Holds one authorization-history record as plain data that Gson fills from a JSON object, with
 * each field bound to a snake_case key by @SerializedName. No method computes anything: every
 * getter returns its field as stored and every setter overwrites it without checks, so the record
 * carries exactly what the source JSON or a caller put into it. Dates stay as raw strings and
 * amounts as boxed Double, so parsing, formatting and applying signs are left to whoever reads the
 * record.
 */
package com.norlevik.faturadigital.model.adicional;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson builds instances through the implicit no-argument constructor and sets fields by
 * reflection, so deserialization does not go through the setters. Any key missing from the payload
 * leaves its field null, including the boxed numeric ones.
 */
public class HistoricoAutorizacaoAdicionalModel {

    @SerializedName("nome_estabelecimento")
    @Expose
    private String nomeEstabelecimento;
    @SerializedName("tipo_pagamento")
    @Expose
    private String tipoPagamento;
    @SerializedName("status_compra")
    @Expose
    private String statusCompra;
    /**
     * Both date fields are kept as unparsed strings. Comparing or sorting them therefore works
     * only as text, and the result depends on the format the source sends.
     */
    @SerializedName("data_do_registro")
    @Expose
    private String dataDoRegistro;
    @SerializedName("data_processamento")
    @Expose
    private String dataProcessamento;
    /**
     * Amounts are boxed Double, so a missing key gives null rather than 0.0, and unboxing it
     * directly throws NullPointerException. Being binary floating point, a value such as 0.1 is
     * not held exactly.
     */
    @SerializedName("valor_transacao_moeda_original")
    @Expose
    private Double valorTransacaoMoedaOriginal;
    @SerializedName("codigo_agrupamento")
    @Expose
    private String codigoAgrupamento;
    /**
     * Each amount has its sign in a separate string: sinalOrigem goes with
     * valorTransacaoMoedaOriginal, sinalUs with valorTransacaoUs and sinalRs with
     * valorTransacaoRs. Nothing in this class applies a sign to its number.
     */
    @SerializedName("sinal_origem")
    @Expose
    private String sinalOrigem;
    @SerializedName("valor_transacao_us")
    @Expose
    private Double valorTransacaoUs;
    @SerializedName("nome_embos")
    @Expose
    private String nomeEmbos;
    @SerializedName("num_conta")
    @Expose
    private String numConta;
    @SerializedName("sinal_us")
    @Expose
    private String sinalUs;
    @SerializedName("indicador_transacao")
    @Expose
    private String indicadorTransacao;
    /**
     * indicadorParcelado and quantidadeParcelas are independent fields, and the class never checks
     * that one agrees with the other.
     */
    @SerializedName("indicador_parcelado")
    @Expose
    private String indicadorParcelado;
    @SerializedName("valor_transacao_rs")
    @Expose
    private Double valorTransacaoRs;
    @SerializedName("org")
    @Expose
    private String org;
    @SerializedName("pais")
    @Expose
    private String pais;
    @SerializedName("indicador_titular")
    @Expose
    private String indicadorTitular;
    @SerializedName("tipo_operacao")
    @Expose
    private String tipoOperacao;
    @SerializedName("cidade")
    @Expose
    private String cidade;
    @SerializedName("moeda")
    @Expose
    private String moeda;
    @SerializedName("numero_cartao")
    @Expose
    private String numeroCartao;
    @SerializedName("agrupamento1")
    @Expose
    private String agrupamento1;
    @SerializedName("agrupamento2")
    @Expose
    private String agrupamento2;
    @SerializedName("dn")
    @Expose
    private String dn;
    @SerializedName("descricao_estabelecimento")
    @Expose
    private String descricaoEstabelecimento;
    @SerializedName("sinal_rs")
    @Expose
    private String sinalRs;
    @SerializedName("plano_sequencia")
    @Expose
    private String planoSequencia;
    /**
     * Integer rather than int, so an absent quantidade_parcelas key yields null instead of 0.
     */
    @SerializedName("quantidade_parcelas")
    @Expose
    private Integer quantidadeParcelas;
    @SerializedName("id_tecnologia")
    @Expose
    private String idTecnologia;
    /**
     * This field is declared last but its accessors come first. Declaration order has no effect on
     * mapping, because Gson matches keys by name only.
     */
    @SerializedName("numero_referencia_autorizacao")
    @Expose
    private String numeroReferenciaAutorizacao;

    /**
     *
     * @return
     * The numeroReferenciaAutorizacao
     */
    public String getNumeroReferenciaAutorizacao() {
        // Returns the stored reference directly; it is null when the JSON lacked the key.
        return numeroReferenciaAutorizacao;
    }

    /**
     *
     * @param numeroReferenciaAutorizacao
     * The numero_referencia_autorizacao
     */
    public void setNumeroReferenciaAutorizacao(String numeroReferenciaAutorizacao) {
        // Stores the argument as given, null included, with no format or length check.
        this.numeroReferenciaAutorizacao = numeroReferenciaAutorizacao;
    }

    /**
     *
     * @return
     * The codigoAgrupamento
     */
    public String getCodigoAgrupamento() {
        // Returns the raw string; agrupamento1 and agrupamento2 are separate fields that this
        // class never derives from it.
        return codigoAgrupamento;
    }

    /**
     *
     * @param codigoAgrupamento
     * The codigo_agrupamento
     */
    public void setCodigoAgrupamento(String codigoAgrupamento) {
        this.codigoAgrupamento = codigoAgrupamento;
    }

    /**
     *
     * @return
     * The org
     */
    public String getOrg() {
        return org;
    }

    /**
     *
     * @param org
     * The org
     */
    public void setOrg(String org) {
        // Plain assignment; later reads see this value until the next set.
        this.org = org;
    }

    /**
     *
     * @return
     * The dn
     */
    public String getDn() {
        return dn;
    }

    /**
     *
     * @param dn
     * The dn
     */
    public void setDn(String dn) {
        this.dn = dn;
    }

    /**
     *
     * @return
     * The nomeEmbos
     */
    public String getNomeEmbos() {
        // Returns the string exactly as it was deserialized or last set.
        return nomeEmbos;
    }

    /**
     *
     * @param nomeEmbos
     * The nome_embos
     */
    public void setNomeEmbos(String nomeEmbos) {
        this.nomeEmbos = nomeEmbos;
    }

    /**
     *
     * @return
     * The dataDoRegistro
     */
    public String getDataDoRegistro() {
        // Returns the date text unchanged; any parsing belongs to the caller.
        return dataDoRegistro;
    }

    /**
     *
     * @param dataDoRegistro
     * The data_do_registro
     */
    public void setDataDoRegistro(String dataDoRegistro) {
        this.dataDoRegistro = dataDoRegistro;
    }

    /**
     *
     * @return
     * The descricaoEstabelecimento
     */
    public String getDescricaoEstabelecimento() {
        return descricaoEstabelecimento;
    }

    /**
     *
     * @param descricaoEstabelecimento
     * The descricao_estabelecimento
     */
    public void setDescricaoEstabelecimento(String descricaoEstabelecimento) {
        this.descricaoEstabelecimento = descricaoEstabelecimento;
    }

    /**
     *
     * @return
     * The sinalOrigem
     */
    public String getSinalOrigem() {
        return sinalOrigem;
    }

    /**
     *
     * @param sinalOrigem
     * The sinal_origem
     */
    public void setSinalOrigem(String sinalOrigem) {
        this.sinalOrigem = sinalOrigem;
    }

    /**
     *
     * @return
     * The valorTransacaoMoedaOriginal
     */
    public Double getValorTransacaoMoedaOriginal() {
        // May return null when the key was missing, so a caller that needs a primitive must test
        // for null before unboxing.
        return valorTransacaoMoedaOriginal;
    }

    /**
     *
     * @param valorTransacaoMoedaOriginal
     * The valor_transacao_moeda_original
     */
    public void setValorTransacaoMoedaOriginal(Double valorTransacaoMoedaOriginal) {
        // Accepts null. A default Gson then omits this key when the record is serialized again,
        // because null fields are skipped unless serializeNulls is enabled.
        this.valorTransacaoMoedaOriginal = valorTransacaoMoedaOriginal;
    }

    /**
     *
     * @return
     * The sinalUs
     */
    public String getSinalUs() {
        // Sign string for valorTransacaoUs, returned as received.
        return sinalUs;
    }

    /**
     *
     * @param sinalUs
     * The sinal_us
     */
    public void setSinalUs(String sinalUs) {
        this.sinalUs = sinalUs;
    }

    /**
     *
     * @return
     * The valorTransacaoUs
     */
    public Double getValorTransacaoUs() {
        // Returns null when valor_transacao_us was absent from the payload.
        return valorTransacaoUs;
    }

    /**
     *
     * @param valorTransacaoUs
     * The valor_transacao_us
     */
    public void setValorTransacaoUs(Double valorTransacaoUs) {
        this.valorTransacaoUs = valorTransacaoUs;
    }

    /**
     *
     * @return
     * The sinalRs
     */
    public String getSinalRs() {
        // Sign string for valorTransacaoRs, returned as received.
        return sinalRs;
    }

    /**
     *
     * @param sinalRs
     * The sinal_rs
     */
    public void setSinalRs(String sinalRs) {
        this.sinalRs = sinalRs;
    }

    /**
     *
     * @return
     * The valorTransacaoRs
     */
    public Double getValorTransacaoRs() {
        // Returns null when valor_transacao_rs was absent; the amount carries no sign from
        // sinalRs.
        return valorTransacaoRs;
    }

    /**
     *
     * @param valorTransacaoRs
     * The valor_transacao_rs
     */
    public void setValorTransacaoRs(Double valorTransacaoRs) {
        // Stores the number as given; this setter does not touch sinalRs.
        this.valorTransacaoRs = valorTransacaoRs;
    }

    /**
     *
     * @return
     * The tipoOperacao
     */
    public String getTipoOperacao() {
        return tipoOperacao;
    }

    /**
     *
     * @param tipoOperacao
     * The tipo_operacao
     */
    public void setTipoOperacao(String tipoOperacao) {
        this.tipoOperacao = tipoOperacao;
    }

    /**
     *
     * @return
     * The pais
     */
    public String getPais() {
        return pais;
    }

    /**
     *
     * @param pais
     * The pais
     */
    public void setPais(String pais) {
        this.pais = pais;
    }

    /**
     *
     * @return
     * The cidade
     */
    public String getCidade() {
        return cidade;
    }

    /**
     *
     * @param cidade
     * The cidade
     */
    public void setCidade(String cidade) {
        this.cidade = cidade;
    }

    /**
     *
     * @return
     * The moeda
     */
    public String getMoeda() {
        return moeda;
    }

    /**
     *
     * @param moeda
     * The moeda
     */
    public void setMoeda(String moeda) {
        this.moeda = moeda;
    }

    /**
     *
     * @return
     * The nomeEstabelecimento
     */
    public String getNomeEstabelecimento() {
        return nomeEstabelecimento;
    }

    /**
     *
     * @param nomeEstabelecimento
     * The nome_estabelecimento
     */
    public void setNomeEstabelecimento(String nomeEstabelecimento) {
        this.nomeEstabelecimento = nomeEstabelecimento;
    }

    /**
     *
     * @return
     * The tipoPagamento
     */
    public String getTipoPagamento() {
        return tipoPagamento;
    }

    /**
     *
     * @param tipoPagamento
     * The tipo_pagamento
     */
    public void setTipoPagamento(String tipoPagamento) {
        this.tipoPagamento = tipoPagamento;
    }

    /**
     *
     * @return
     * The dataProcessamento
     */
    public String getDataProcessamento() {
        // Returns the raw processing-date text, which may use a different format from
        // dataDoRegistro; the class never compares the two.
        return dataProcessamento;
    }

    /**
     *
     * @param dataProcessamento
     * The data_processamento
     */
    public void setDataProcessamento(String dataProcessamento) {
        this.dataProcessamento = dataProcessamento;
    }

    /**
     *
     * @return
     * The idTecnologia
     */
    public String getIdTecnologia() {
        return idTecnologia;
    }

    /**
     *
     * @param idTecnologia
     * The id_tecnologia
     */
    public void setIdTecnologia(String idTecnologia) {
        this.idTecnologia = idTecnologia;
    }

    /**
     *
     * @return
     * The quantidadeParcelas
     */
    public Integer getQuantidadeParcelas() {
        // Null when the key was absent, so callers should treat null separately from 0.
        return quantidadeParcelas;
    }

    /**
     *
     * @param quantidadeParcelas
     * The quantidade_parcelas
     */
    public void setQuantidadeParcelas(Integer quantidadeParcelas) {
        // Accepts any Integer, including null, negatives and zero; no range check is made.
        this.quantidadeParcelas = quantidadeParcelas;
    }

    /**
     *
     * @return
     * The planoSequencia
     */
    public String getPlanoSequencia() {
        return planoSequencia;
    }

    /**
     *
     * @param planoSequencia
     * The plano_sequencia
     */
    public void setPlanoSequencia(String planoSequencia) {
        this.planoSequencia = planoSequencia;
    }

    /**
     *
     * @return
     * The indicadorTransacao
     */
    public String getIndicadorTransacao() {
        return indicadorTransacao;
    }

    /**
     *
     * @param indicadorTransacao
     * The indicador_transacao
     */
    public void setIndicadorTransacao(String indicadorTransacao) {
        this.indicadorTransacao = indicadorTransacao;
    }

    /**
     *
     * @return
     * The indicadorParcelado
     */
    public String getIndicadorParcelado() {
        return indicadorParcelado;
    }

    /**
     *
     * @param indicadorParcelado
     * The indicador_parcelado
     */
    public void setIndicadorParcelado(String indicadorParcelado) {
        this.indicadorParcelado = indicadorParcelado;
    }

    /**
     *
     * @return
     * The numeroCartao
     */
    public String getNumeroCartao() {
        // The card number is returned as received, with no formatting applied here.
        return numeroCartao;
    }

    /**
     *
     * @param numeroCartao
     * The numero_cartao
     */
    public void setNumeroCartao(String numeroCartao) {
        // Stores the card number string unchanged.
        this.numeroCartao = numeroCartao;
    }

    /**
     *
     * @return
     * The agrupamento1
     */
    public String getAgrupamento1() {
        return agrupamento1;
    }

    /**
     *
     * @param agrupamento1
     * The agrupamento1
     */
    public void setAgrupamento1(String agrupamento1) {
        this.agrupamento1 = agrupamento1;
    }

    /**
     *
     * @return
     * The agrupamento2
     */
    public String getAgrupamento2() {
        return agrupamento2;
    }

    /**
     *
     * @param agrupamento2
     * The agrupamento2
     */
    public void setAgrupamento2(String agrupamento2) {
        this.agrupamento2 = agrupamento2;
    }

    /**
     *
     * @return
     * The statusCompra
     */
    public String getStatusCompra() {
        // Returns the status string verbatim; the class defines no set of allowed values.
        return statusCompra;
    }

    /**
     *
     * @param statusCompra
     * The status_compra
     */
    public void setStatusCompra(String statusCompra) {
        // Any string is accepted, null included.
        this.statusCompra = statusCompra;
    }

    /**
     *
     * @return
     * The numConta
     */
    public String getNumConta() {
        return numConta;
    }

    /**
     *
     * @param numConta
     * The num_conta
     */
    public void setNumConta(String numConta) {
        // Stores the account number as given, with no format check.
        this.numConta = numConta;
    }

    /**
     *
     * @return
     * The indicadorTitular
     */
    public String getIndicadorTitular() {
        // Returns the raw indicator string; no boolean conversion is done here.
        return indicadorTitular;
    }

    /**
     *
     * @param indicadorTitular
     * The indicador_titular
     */
    public void setIndicadorTitular(String indicadorTitular) {
        // Plain assignment with no validation, like every other setter in this class.
        this.indicadorTitular = indicadorTitular;
    }

}
