package com.norlevik.aquisicao.model.proposta;

/**
 * Dados pessoais do proponente em PropostaContainerRequest ("DadosProponentes"). Like its
 * siblings DadosDocumento and DadosResidenciais, each field name is the JSON key Gson writes.
 */
public class DadosProponentes {

	/**
	 * Only the first letter of the sex, e.g. 'F' or 'M'; Gson writes it as a one-letter string.
	 */
	private char sexo;
	private String nacionalidade;
	private String estado_nascimento;
	private String cidade_nascimento;
	private String nome_pai;
	private String nome_mae;
	private String estado_civil;
	private String codigo_natureza_ocupacao;
	private String codigo_profissao;
	/**
	 * Formatted income with two decimal places, e.g. "1.500,00".
	 */
	private String valor_renda_principal;

	public void setSexo(char sexo) {
		this.sexo = sexo;
	}

	public void setNacionalidade(String nacionalidade) {
		this.nacionalidade = nacionalidade;
	}

	public void setEstado_nascimento(String estado_nascimento) {
		this.estado_nascimento = estado_nascimento;
	}

	public void setCidade_nascimento(String cidade_nascimento) {
		this.cidade_nascimento = cidade_nascimento;
	}

	public void setNome_pai(String nome_pai) {
		this.nome_pai = nome_pai;
	}

	public void setNome_mae(String nome_mae) {
		this.nome_mae = nome_mae;
	}

	public void setEstado_civil(String estado_civil) {
		this.estado_civil = estado_civil;
	}

	public void setCodigo_natureza_ocupacao(String codigo_natureza_ocupacao) {
		this.codigo_natureza_ocupacao = codigo_natureza_ocupacao;
	}

	public void setCodigo_profissao(String codigo_profissao) {
		this.codigo_profissao = codigo_profissao;
	}

	public void setValor_renda_principal(String valor_renda_principal) {
		this.valor_renda_principal = valor_renda_principal;
	}
}
