package com.norlevik.aquisicao.model.proposta;

public class DadosResidenciais {

	/**
	 * CEP and numero are held as String, so leading zeros and non-digit characters pass through
	 * unchanged instead of being lost to numeric conversion.
	 */
	private String cep_residencial;
	private String logradouro_residencial;
	private String complemento_residencial;
	private String numero_residencial;
	private String bairro_residencial;
	private String cidade_residencial;
	private String estado_residencial;
	
	
	
	/**
	 * @param complemento_residencial the complemento_residencial to set
	 */
	public void setComplemento_residencial(String complemento_residencial) {
		this.complemento_residencial = complemento_residencial;
	}

	/**
	 * @return the complemento_residencial
	 */
	public String getComplemento_residencial() {
		return complemento_residencial;
	}

	/**
	 * @param cep_residencial the cep_residencial to set
	 */
	public void setCep_residencial(String cep_residencial) {
		this.cep_residencial = cep_residencial;
	}

	/**
	 * @param logradouro_residencial the logradouro_residencial to set
	 */
	public void setLogradouro_residencial(String logradouro_residencial) {
		this.logradouro_residencial = logradouro_residencial;
	}

	/**
	 * @param numero_residencial the numero_residencial to set
	 */
	public void setNumero_residencial(String numero_residencial) {
		this.numero_residencial = numero_residencial;
	}

	/**
	 * @param bairro_residencial the bairro_residencial to set
	 */
	public void setBairro_residencial(String bairro_residencial) {
		this.bairro_residencial = bairro_residencial;
	}

	/**
	 * @param cidade_residencial the cidade_residencial to set
	 */
	public void setCidade_residencial(String cidade_residencial) {
		this.cidade_residencial = cidade_residencial;
	}

	/**
	 * @param estado_residencial the estado_residencial to set
	 */
	public void setEstado_residencial(String estado_residencial) {
		this.estado_residencial = estado_residencial;
	}

	/**
	 * @return the cep_residencial
	 */
	public String getCep_residencial() {
		return cep_residencial;
	}

	/**
	 * @return the logradouro_residencial
	 */
	public String getLogradouro_residencial() {
		return logradouro_residencial;
	}

	/**
	 * @return the numero_residencial
	 */
	public String getNumero_residencial() {
		return numero_residencial;
	}

	/**
	 * @return the bairro_residencial
	 */
	public String getBairro_residencial() {
		return bairro_residencial;
	}

	/**
	 * @return the cidade_residencial
	 */
	public String getCidade_residencial() {
		return cidade_residencial;
	}

	/**
	 * @return the estado_residencial
	 */
	public String getEstado_residencial() {
		return estado_residencial;
	}
	
	
	
}
