/*
 * Serializable state of one acquisition session: the customer's CPF, personal data, address, the
 * chosen request and its alternatives, option lists, formalization data and document-scan
 * references. Some getters create their object or list on first read, so they never return null;
 * the rest return whatever was set, null by default. The selected due day has no field of its own
 * and is read and written through the formalization model, which getDadosFormalizacaoModel creates
 * on demand. getDadosCartaoSelecionado depends on a selected request already being present.
 */
package com.norlevik.aquisicao.model;

import com.norlevik.aquisicao.model.ocupacao.OcupacaoModel;
import com.norlevik.aquisicao.model.ocupacao.ProfissaoModel;
import com.norlevik.aquisicao.model.proposta.AvisoSMS;
import com.norlevik.aquisicao.model.proposta.CartaoProtegido;
import com.norlevik.aquisicao.model.proposta.OverLimit;
import com.norlevik.aquisicao.model.solicitacao.DadosCartoes;
import com.norlevik.aquisicao.model.solicitacao.SolicitacaoModel;
import com.norlevik.pecaja.model.PecajaSessaoModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AquisicaoSessaoModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private String CPF;
	private boolean isAceitoProposta;
	private DadosPessoaisModel dadosPessoais;
	private EnderecoModel endereco;
	private SolicitacaoModel solicitacaoSelecionada;
	private List<SolicitacaoModel> solicitacoes;
	private List<ProfissaoModel> listaProfissoes;
	private List<OcupacaoModel> listaOcupacoes;
	
	private List<String> diasVencimento;
	private AvisoSMS avisoSms;
	private OverLimit overLimit;
	private CartaoProtegido cartaoProtegido;
	private DadosFormalizacaoModel dadosFormalizacaoModel;
	private PecajaSessaoModel pecaJaSessaoModel;
	
	private String scanReference;
	private String documentoSelecionadoJumio;

	/**
	 * Both flags default to false until their setters run.
	 */
	private boolean cliente;
	
	private boolean dadosInvalidos;
	

	
	
	/**
	 * Writes through to the lazily created formalization model. The argument goes through
	 * String.valueOf(Object), so a null day is stored as the text "null" rather than as null.
	 */
	public void setDiaVencimentoSelecionadoSelecionado(String diaVencimentoSelecionado){
		DadosFormalizacaoModel dados = getDadosFormalizacaoModel();
		
		dados.setDia_vencimento(String.valueOf(diaVencimentoSelecionado));
	}
	
	/**
	 * Reads the same dia_vencimento field the setter above writes; it returns null if no day was
	 * ever set, and calling it creates the formalization model as a side effect.
	 */
	public String getDiaVencimentoSelecionado(){
		DadosFormalizacaoModel dados = getDadosFormalizacaoModel();
		
		return dados.getDia_vencimento();
	}
	
	public String getCPF() {
		return CPF;
	}

	public void setCPF(String cPF) {
		CPF = cPF;
	}

	/**
	 * Creates an empty DadosPessoaisModel on first read, so a null passed to setDadosPessoais is
	 * replaced by a fresh instance on the next call.
	 */
	public DadosPessoaisModel getDadosPessoais() {
		if(null == dadosPessoais)
			dadosPessoais = new DadosPessoaisModel();
		return dadosPessoais;
	}

	public void setDadosPessoais(DadosPessoaisModel dadosPesoais) {
		this.dadosPessoais = dadosPesoais;
	}

	public EnderecoModel getEndereco() {
		return endereco;
	}

	public void setEndereco(EnderecoModel endereco) {
		this.endereco = endereco;
	}

	public boolean isAceitoProposta() {
		return isAceitoProposta;
	}

	public void setAceitoProposta(boolean isAceitoProposta) {
		this.isAceitoProposta = isAceitoProposta;
	}

	public void setSolicitacaoSelecionada(
			SolicitacaoModel solicitacaoSelecionada) {
		this.solicitacaoSelecionada = solicitacaoSelecionada;
	}

	/**
	 * Same lazy creation as getDadosPessoais; the new empty SolicitacaoModel stays stored in the
	 * session.
	 */
	public SolicitacaoModel getSolicitacaoSelecionada() {
		if(this.solicitacaoSelecionada == null)
			solicitacaoSelecionada =  new SolicitacaoModel();
		return solicitacaoSelecionada;
	}
	

	public void setSolicitacoes(List<SolicitacaoModel> solicitacoes) {
		this.solicitacoes = solicitacoes;
	}

	/**
	 * Unlike the profession and occupation lists, this one is not created on demand and is null
	 * until setSolicitacoes runs.
	 */
	public List<SolicitacaoModel> getSolicitacoes(){
		return this.solicitacoes;
	}
	

	public void setListaProfissoes(List<ProfissaoModel> listaProfissoes) {
		this.listaProfissoes = listaProfissoes;
	}

	/**
	 * Returns the stored list itself, so adding to the result changes the session's list directly.
	 */
	public List<ProfissaoModel> getListaProfissoes() {
		if(null == this.listaProfissoes){
			listaProfissoes =  new ArrayList<ProfissaoModel>();	
		}
		return this.listaProfissoes;
	}

	public void setListaOcupacoes(List<OcupacaoModel> listaOcupacoes) {
		this.listaOcupacoes = listaOcupacoes;
	}

	public List<OcupacaoModel> getListaOcupacoes() {
		if(null == this.listaOcupacoes){
			listaOcupacoes =  new ArrayList<OcupacaoModel>();	
			
		}
		return this.listaOcupacoes;
	}


	public void setDiasVencimento(List<String> diasVencimento) {
		this.diasVencimento = diasVencimento;
	}
	
	public List<String> getDiasVencimento(){
		return diasVencimento;
	}
	
	

	

	public void setAvisoSMS(AvisoSMS avisoSms) {
		this.avisoSms = avisoSms;
	}

	public AvisoSMS getAvisoSms() {
		return avisoSms;
	}

	public void setOverlimit(OverLimit overLimit) {
		this.overLimit = overLimit;
	}

	public OverLimit getOverLimit() {
		return overLimit;
	}

	public void setCartaoProtegido(CartaoProtegido cartaoProtegido) {
		this.cartaoProtegido = cartaoProtegido;
	}

	public CartaoProtegido getCartaoProtegido() {
		return cartaoProtegido;
	}

	/**
	 * Backs getDiaVencimentoSelecionado and its setter; the instance created here is kept, so
	 * later calls see the same object.
	 */
	public DadosFormalizacaoModel getDadosFormalizacaoModel() {
		if(null ==  dadosFormalizacaoModel)
			dadosFormalizacaoModel = new DadosFormalizacaoModel();
		return dadosFormalizacaoModel;
	}

	

	/**
	 * Reads the field directly rather than through getSolicitacaoSelecionada, so a selected
	 * request must have been set or lazily created first; otherwise this throws
	 * NullPointerException.
	 */
	public DadosCartoes getDadosCartaoSelecionado() {
		return this.solicitacaoSelecionada.getDadosCartoes();
	}

	public String getDocumentoSelecionadoJumio() {
		return documentoSelecionadoJumio;
	}

	public void setDocumentoSelecionadoJumio(String documentoSelecionadoJumio) {
		this.documentoSelecionadoJumio = documentoSelecionadoJumio;
	}
	
	public String getScanReference() {
		return scanReference;
	}

	public void setScanReference(String scanReference) {
		this.scanReference = scanReference;
	}

	public void setCliente(boolean cliente) {
		this.cliente = cliente;
		
	}
	
	public boolean isCliente(){
		return this.cliente;
	}

	public void setDadosInvalidos(boolean dadosInvalidos) {
		this.dadosInvalidos = dadosInvalidos;
		
	}
	public boolean dadosInvalidos(){
		return this.dadosInvalidos;
	}
	public void setPecaJaSessaoModel(PecajaSessaoModel pecaJaSessaoModel) {
		this.pecaJaSessaoModel = pecaJaSessaoModel;
		
	}

	public PecajaSessaoModel getPecaJaSessaoModel() {
		
		return pecaJaSessaoModel;
	}
}
