/*
 * Serializable session state for the flow. It holds the product detail being viewed, the selected
 * product id, the filter selection and filter options, the products chosen for comparison, several
 * string fields, two expand flags and an attached AquisicaoSessaoModel. Setters store the given
 * references directly with no copy or validation, so later changes to a passed FiltroModel or
 * product list show through this session.
 */
package com.norlevik.pecaja.model;

import com.norlevik.aquisicao.model.AquisicaoSessaoModel;

import java.io.Serializable;
import java.util.List;

public class PecajaSessaoModel implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Serializing the session also writes this detail and everything it reaches, including its
	 * beneficios list.
	 */
	private DetalheProduto detalheProduto;
	private String mNomeCompleto;
	private String mIdAquisicao;
	private String mCelular;
	private String mEmail;
	private String mDataNascimento;
	private String mCartao;
	private String mAgencia;
	private String mConta;
	/**
	 * Both expand flags default to false and are read only through expandCartao() and
	 * expandConta().
	 */
	private boolean mExpandCartao;
	private boolean mExpandConta;
	private AquisicaoSessaoModel mAquisicaoSessaoModel;
	private FiltroModel filtroModel;
	private PecaJaFiltros pecaJaFiltros;
	/**
	 * Holds the same list instance passed to setCartoesPecaJaComparacao and is null until that
	 * setter is called.
	 */
	private List<Produto> produtosPecaJaComparacao;
	/**
	 * Despite its name, this is the flag behind setCompararCartao and isCompararCartoes, and it
	 * defaults to false.
	 */
	private boolean back;
	private String idProdutoSelecionado;

	public void setCompararCartao(boolean value) {
		back = value;
	}

	public boolean isCompararCartoes() {
		return back;
	}

	public void setCartoesPecaJaComparacao(List<Produto> produtos) {
		produtosPecaJaComparacao = produtos;
	}

	public List<Produto> getCartoesPecaJaComparacao() {
		return produtosPecaJaComparacao;
	}

	public void setPecaJaFiltros(PecaJaFiltros pecaJaFiltros) {
		this.pecaJaFiltros = pecaJaFiltros;
	}

	public PecaJaFiltros getPecaJaFiltros() {
		return pecaJaFiltros;
	}

	/**
	 * Stores into filtroModel, which is read back through getFiltroModel rather than a matching
	 * getFiltroSelecionado.
	 */
	public void setFiltroSelecionado(FiltroModel categoriaFiltros) {
		this.filtroModel = categoriaFiltros;
	}

	public FiltroModel getFiltroModel() {
		return filtroModel;
	}

	public String getIdProdutoSelecionado() {
		return idProdutoSelecionado;
	}

	public void setIdProdutoSelecionado(String idProdutoSelecionado) {
		this.idProdutoSelecionado = idProdutoSelecionado;
	}

	public void setAquisicaoSessaoModel(AquisicaoSessaoModel aquisicaoSessaoModel) {
		mAquisicaoSessaoModel = aquisicaoSessaoModel;
	}

	public AquisicaoSessaoModel getAquisicaoSessaoModel() {
		return mAquisicaoSessaoModel;
	}

	public void setNomeCompleto(String nomeCompleto) {
		mNomeCompleto = nomeCompleto;
	}

	public String getNomeCompleto() {
		return mNomeCompleto;
	}

	public void setIdAquisicao(String idAquisicao) {
		mIdAquisicao = idAquisicao;
	}

	public String getIdAquisicao() {
		return mIdAquisicao;
	}

	public void setCelular(String celular) {
		mCelular = celular;
	}

	public String getCelular() {
		return mCelular;
	}

	public void setEmail(String email) {
		mEmail = email;
	}

	public String getEmail() {
		return mEmail;
	}

	public void setDataNascimento(String dataNascimento) {
		mDataNascimento = dataNascimento;
	}

	public String getDataNascimento() {
		return mDataNascimento;
	}

	public DetalheProduto getDetalheProduto() {
		return detalheProduto;
	}

	public void setDetalheProduto(DetalheProduto detalheProduto) {
		this.detalheProduto = detalheProduto;
	}

	public void setCartao(String value) {
		mCartao = value;
	}

	public String getCartao() {
		return mCartao;
	}

	public void setAgencia(String value) {
		mAgencia = value;
	}

	public String getAgencia() {
		return mAgencia;
	}

	public void setConta(String value) {
		mConta = value;
	}

	public String getConta() {
		return mConta;
	}

	public void setExpandCartao(boolean b) {
		mExpandCartao = b;
	}

	public boolean expandCartao() {
		return mExpandCartao;
	}

	public void setExpandConta(boolean b) {
		mExpandConta = b;
	}

	public boolean expandConta() {
		return mExpandConta;
	}
}
