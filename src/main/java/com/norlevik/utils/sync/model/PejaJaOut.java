/*
 * Carries category, body, card, income, page and product values, plus four separately declared
 * p-prefixed fields, as strings next to the inherited JsonDefault fields. Nothing is initialized,
 * so unset fields stay null and Gson omits them.
 */
package com.norlevik.utils.sync.model;

public class PejaJaOut extends JsonDefault{


	private String  id_categoria,
					body, bandeira,
					ocorrencia, numero_cartao,
					valor_renda, pagina, id_produto;


	/**
	 * Gson takes keys from field names, not accessors, so these are written as "pAgencia",
	 * "pConta", "pDac" and "pSenha", even though the methods use a capital P.
	 */
	private String pAgencia;
	private String pConta;
	private String pDac;
	private String pSenha;




	public String getId_produto() {
		return id_produto;
	}

	public void setId_produto(String id_produto) {
		this.id_produto = id_produto;
	}

	public String getPagina() {
		return pagina;
	}

	public void setPagina(String pagina) {
		this.pagina = pagina;
	}

	public String getOcorrencia() {
		return ocorrencia;
	}

	public void setOcorrencia(String ocorrencia) {
		this.ocorrencia = ocorrencia;
	}

	public String getId_categoria() {
		return id_categoria;
	}

	public void setId_categoria(String id_categoria) {
		this.id_categoria = id_categoria;
	}

	public String getValor_renda() {
		return valor_renda;
	}

	public void setValor_renda(String valor_renda) {
		this.valor_renda = valor_renda;
	}

	public String getBandeira() {
		return bandeira;
	}

	public void setBandeira(String bandeira) {
		this.bandeira = bandeira;
	}

	public void setBody(String body) {
		this.body = body;
	}
	public String getBody(){

		return body;
	}
	public void setNumero_cartao(String numero_cartao) {
		this.numero_cartao = numero_cartao;
	}

	public String getNumero_carto(){
		return numero_cartao;
	}

	public void setPAgencia(String pAgencia){
		this.pAgencia = pAgencia;
	}

	public String getPAgencia(){
		return pAgencia;
	}

	public void setPConta(String pConta) {
		this.pConta = pConta;
	}

	public String getPConta(){
		return pConta;
	}

	public void setPDac(String pDac){
		this.pDac = pDac;
	}

	public String getPDac(){
		return pDac;
	}
	
	public void setPSenha(String pSenha){
		this.pSenha = pSenha;
	}

}
