/*
 * Mutable holder of three strings, numero_rg, estado_rg and orgao_emissor_rg; it is filled through
 * setters and sent in a list by PropostaContainerRequest.
 */
package com.norlevik.aquisicao.model.proposta;

public class DadosDocumento {

	/**
	 * No annotation renames these fields, so each field name is also its JSON key.
	 */
	private String numero_rg;

	private String estado_rg;
	
	private String orgao_emissor_rg;


	public String getNumero_rg() {
		return numero_rg;
	}


	public void setNumero_rg(String numero_rg) {
		this.numero_rg = numero_rg;
	}


	public String getEstado_rg() {
		return estado_rg;
	}


	public void setEstado_rg(String estado_rg) {
		this.estado_rg = estado_rg;
	}


	/**
	 * @return the orgao_emissor_rg
	 */
	public String getOrgao_emissor_rg() {
		return orgao_emissor_rg;
	}


	/**
	 * @param orgao_emissor_rg the orgao_emissor_rg to set
	 */
	public void setOrgao_emissor_rg(String orgao_emissor_rg) {
		this.orgao_emissor_rg = orgao_emissor_rg;
	}

	
	
	
	
	
}
