/*
 * Session state for the unblocking flow, shared between its steps through the callback's
 * getSessionModel and setSessionModel. The card-selection fragment fills it by parsing the list
 * reply with Gson, reading the service status and its messages plus the list of cards. It later
 * records the card the user picked with setSelectcartoes. The class and its nested types implement
 * Serializable. Non-static inner instances keep a reference to their outer object, so serializing
 * them also serializes that outer object.
 */
package com.norlevik.desbloqueiodecartao.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DesbloqueioDeCartaoSessaoModel implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	@Expose
	@SerializedName("status_servico")
	private StatusServico statusServico;
	
	
	/**
	 * Defaults to an empty list; the fragment shows the "no cards" layout when this has size 0.
	 */
	private List<Cartoes> cartoes = new ArrayList<Cartoes>();
	
	
	/**
	 * Not annotated, so it is filled by setSelectcartoes in the flow, though a plain Gson would
	 * also read a "cartaoSelecionado" key if the reply had one.
	 */
	private Cartoes cartaoSelecionado;

	/**
	*
	* @return
	* The statusServico
	*/
	public StatusServico getStatusServico() {
		return statusServico;
	}
	
	/**
	*
	* @param statusServico
	* The status_servico
	*/
	public void setStatusServico(StatusServico statusServico) {
		this.statusServico = statusServico;
	}
	
	public List<Cartoes> getCartoes() {
		return cartoes;
	}
	
	public void setCartoes(List<Cartoes> cartoes) {
		this.cartoes = cartoes;
	}

	public Cartoes getCartaoSelecionado() {
		return cartaoSelecionado;
	}
	
	/**
	 * The only setter for cartaoSelecionado; the fragment calls it in clickNext right before the
	 * token check.
	 */
	public void setSelectcartoes(Cartoes cartaoSelecionado) {
		this.cartaoSelecionado = cartaoSelecionado;
	}



	public class Mensagen implements Serializable{
		
		private static final long serialVersionUID = 1L;
		
		@Expose
		@SerializedName("api")
		private String api;
		
		@Expose
		@SerializedName("codigo_resposta")
		private Integer codigoResposta;
		
	
		public String getApi() {
			return api;
		}
		
		public void setApi(String api) {
			this.api = api;
		}
		
		/**
		 * The fragment reads this from the first message and treats 422 as a client with no cards
		 * to unblock; a null value makes its intValue() call throw.
		 */
		public Integer getCodigoResposta() {
			return codigoResposta;
		}
	
		public void setCodigoResposta(Integer codigoResposta) {
			this.codigoResposta = codigoResposta;
		}
		
	}



	public class StatusServico implements Serializable{
		
		private static final long serialVersionUID = 1L;
		
		@Expose
		@SerializedName("data_requisicao")
		private String dataRequisicao;
		
		@Expose
		@SerializedName("sucesso")
		private Boolean sucesso;
		
		@Expose
		@SerializedName("mensagens")
		private List<Mensagen> mensagens = new ArrayList<Mensagen>();

		
		public Boolean getSucesso() {
			return sucesso;
		}
		
		public void setSucesso(Boolean sucesso) {
			this.sucesso = sucesso;
		}

		
		public List<Mensagen> getMensagens() {
			return mensagens;
		}

		
		public void setMensagens(List<Mensagen> mensagens) {
			this.mensagens = mensagens;
		}

		
		public String getDataRequisicao() {
			return dataRequisicao;
		}
	
		public void setDataRequisicao(String dataRequisicao) {
			this.dataRequisicao = dataRequisicao;
		}
		
		
	}

	/**
	 * One entry of the card list. The adapter builds a row per entry, and the chosen entry is
	 * stored back into the session as the selected card.
	 */
	public class Cartoes implements Serializable{
		private static final long serialVersionUID = 1L;
		
		@Expose
		@SerializedName("dn")
		private String dn;
		
		@Expose
		@SerializedName("nome_cliente")
		private String nomeCliente;
		
		@Expose
		@SerializedName("nome_cartao")
		private String nomeCartao;
		
		@Expose
		@SerializedName("numero_cartao")
		private String numeroCartao;
			
		@Expose
		@SerializedName("id_cartao")
		private String idCartao;

		public String getIdCartao() {
			return idCartao;
		}

		public void setIdCartao(String idCartao) {
			this.idCartao = idCartao;
		}

		public String getNumeroCartao() {
			return numeroCartao;
		}

		public void setNumeroCartao(String numeroCartao) {
			this.numeroCartao = numeroCartao;
		}

		public String getNomeCartao() {
			return nomeCartao;
		}

		public void setNomeCartao(String nomeCartao) {
			this.nomeCartao = nomeCartao;
		}

		public String getNomeCliente() {
			return nomeCliente;
		}

		public void setNomeCliente(String nomeCliente) {
			this.nomeCliente = nomeCliente;
		}

		public String getDn() {
			return dn;
		}

		public void setDn(String dn) {
			this.dn = dn;
		}
		
		
	}


	
	
}
