/*
 * Wraps a list of SolicitacaoModel requests and a list of ContainerProfissao blocks. Both list
 * accessors read only the first block. They turn a null or empty block list, or a null inner list,
 * into an empty list, so callers can iterate without null checks.
 */
package com.norlevik.aquisicao.model.solicitacao;

import com.norlevik.aquisicao.model.ocupacao.ContainerProfissao;
import com.norlevik.aquisicao.model.ocupacao.OcupacaoModel;
import com.norlevik.aquisicao.model.ocupacao.ProfissaoModel;

import java.util.ArrayList;
import java.util.List;

public class SolicitacaoContainer {

	private List<SolicitacaoModel> solicitacoes;
	
	private List<ContainerProfissao> profissoes;

	/**
	 * @return the solicitacoes
	 */
	public List<SolicitacaoModel> getSolicitacoes() {
		return solicitacoes;
	}

	/**
	 * @return the listaProfissao of the first container, never null
	 */
	public List<ProfissaoModel> getListaProfissao() {
		
		// Starting at null lets the finally step catch both the skipped branch and a null inner
		// list. For example, with profissoes empty the if is skipped, and an empty ArrayList is
		// returned.
		List<ProfissaoModel> retorno = null;
		
		try {
			if (profissoes != null && !profissoes.isEmpty()) {
				ContainerProfissao listContainer = profissoes.get(0);
				retorno = listContainer.getListaProfissao();
			}
		} finally {
			if (retorno == null) {
				// The list is new on each call and is not stored, so adding to it changes nothing
				// in this container.
				retorno = new ArrayList<ProfissaoModel>();
			}
		}

		return retorno;
	}

	
	/**
	 * @return the listaOcupacao of the first container, never null
	 */
	public List<OcupacaoModel> getListaOcupacao(){
		
		List<OcupacaoModel> retorno = null;
		
		try{
			if (profissoes != null && !profissoes.isEmpty()){
				ContainerProfissao listContainer = profissoes.get(0);
				retorno = listContainer.getListaOcupacao();
			}
		} finally{
			if (retorno == null){
				retorno = new ArrayList<OcupacaoModel>();
			}
		}
		
		return retorno;
	}

	@Override
	public String toString() {
		return "SolicitacaoContainer [solicitacoes=" + solicitacoes + ", profissoes=" + profissoes + "]";
	}
	
	
}
