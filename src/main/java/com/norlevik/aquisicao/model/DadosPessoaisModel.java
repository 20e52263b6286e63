/*
 * Serializable bundle of a customer's personal data: parents' names, nationality, income, sex,
 * birthplace, profession, occupation, marital status and identity document details. Everything is
 * kept as String with no parsing or validation, and fields start null;
 * AquisicaoSessaoModel.getDadosPessoais creates an empty one on demand. Profession, occupation and
 * marital status each keep a code and a description in separate fields that nothing here keeps in
 * step.
 */
package com.norlevik.aquisicao.model;

import java.io.Serializable;

public class DadosPessoaisModel implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private String nomePai;
	private String nomeMae;
	private String nacionalidade;
	/**
	 * Income is held as text; this class neither parses nor checks it.
	 */
	private String renda;
	private String sexo;
	private String UFNascimento;
	private String cidadeNascimento;
	private String codigoProfissao;
	private String descricaoProfissao;
	private String codigoOcupacao;
	private String descricaoOcupacao;
	private String estadoCivil;
	private String codigoEstadoCivil;
	private String RG;
	private String orgExpedidor;
	private String ufOrgaoExpedidor;
	
	
	/**
	 * Accessors declared final, like this one, cannot be overridden in a subclass; those for the
	 * issuing state, profession, occupation and marital status are not final.
	 */
	public final String getRG() {
		return RG;
	}
	public final void setRG(String rG) {
		RG = rG;
	}
	public final String getOrgExpedidor() {
		return orgExpedidor;
	}
	public final void setOrgExpedidor(String orgExpedidor) {
		this.orgExpedidor = orgExpedidor;
	}
	
	public void setUFOrgaoExpedidor(String ufOrgaoExpedidor){
		this.ufOrgaoExpedidor = ufOrgaoExpedidor;
	}
	public String getUFOrgaoExpedidor(){
		return ufOrgaoExpedidor;
	}
	public final String getNacionalidade() {
		return nacionalidade;
	}
	public final void setNacionalidade(String nacionalidade) {
		this.nacionalidade = nacionalidade;
	}
	public final String getCidadeNascimento() {
		return cidadeNascimento;
	}
	public final void setCidadeNascimento(String cidadeNascimento) {
		this.cidadeNascimento = cidadeNascimento;
	}
	public final String getUFNascimento() {
		return UFNascimento;
	}
	public final void setUFNascimento(String uFNascimento) {
		UFNascimento = uFNascimento;
	}
	public final String getNomeMae() {
		return nomeMae;
	}
	public final void setNomeMae(String nomeMae) {
		this.nomeMae = nomeMae;
	}
	public final String getNomePai() {
		return nomePai;
	}
	public final void setNomePai(String nomePai) {
		this.nomePai = nomePai;
	}
	
	/**
	 * The profession code and descricaoProfissao are set separately, so a caller changing one must
	 * also update the other to keep them matching.
	 */
	public String getCodigoProfissao(){
		return codigoProfissao;
	}
	
	public void setCodigoProfissao(String codigoProfissao){
		this.codigoProfissao = codigoProfissao;
	}
	
	public final String getRenda() {
		return renda;
	}
	public final void setRenda(String renda) {
		this.renda = renda;
	}
	public final String getSexo() {
		return sexo;
	}
	public final void setSexo(String sexo) {
		this.sexo = sexo;
	}
	
	public void setDescricaoProfissao(String descricaoProfissao){
		this.descricaoProfissao= descricaoProfissao;
	}
	public String getDescricaoProfissao(){
		return descricaoProfissao;
	}
	public void setCodigoOcupacao(String codigoOcupacao){
		this.codigoOcupacao = codigoOcupacao;
	}
	public void setDescricaoOcupacao(String descricaoOcupacao){
		this.descricaoOcupacao = descricaoOcupacao;
	}
	
	public String getCodigoOcupacao(){
		return this.codigoOcupacao;
	}

	public String getDescricaoOcupacao(){
		return this.descricaoOcupacao;
	}
	
	public String getEstadoCivil(){
		return estadoCivil;
	}
	public void setEstadoCivil(String estadoCivil){
		this.estadoCivil = estadoCivil;
	}
	/**
	 * Same code/description split as profession and occupation: setting codigoEstadoCivil leaves
	 * estadoCivil unchanged.
	 */
	public void setCodigoEstadoCivil(String codigoEstadoCivil){
		this.codigoEstadoCivil= codigoEstadoCivil;
	}

	public String getCodigoEstadoCivil(){
		return codigoEstadoCivil;
	}
}
