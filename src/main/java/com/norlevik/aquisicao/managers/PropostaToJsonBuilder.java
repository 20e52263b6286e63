/*
 * Turns an address model and a personal-data model into the JSON body of a proposal request.
 * Callers set both inputs through the chained comEndereco and comDadosPessoais calls and then call
 * build. build maps the inputs into document, applicant and residence records, plus an
 * additional-data record that nothing here fills. Each record is wrapped in a one-element list on
 * the request container, and Gson serializes the whole container.
 */
package com.norlevik.aquisicao.managers;

import com.google.gson.Gson;
import com.norlevik.aquisicao.model.DadosAdicionaisModel;
import com.norlevik.aquisicao.model.DadosPessoaisModel;
import com.norlevik.aquisicao.model.EnderecoModel;
import com.norlevik.aquisicao.model.proposta.DadosDocumento;
import com.norlevik.aquisicao.model.proposta.DadosProponentes;
import com.norlevik.aquisicao.model.proposta.DadosResidenciais;
import com.norlevik.aquisicao.model.proposta.PropostaContainerRequest;
import com.norlevik.utils.MoneyUtils;

import java.util.Collections;

public class PropostaToJsonBuilder {
	
	private EnderecoModel endereco;
	private DadosPessoaisModel dadosPessoais;
	
	public PropostaToJsonBuilder comEndereco(EnderecoModel endereco) {
		this.endereco = endereco;
		return this;
	}

	public PropostaToJsonBuilder comDadosPessoais(DadosPessoaisModel dadosPessoais) {
		this.dadosPessoais = dadosPessoais;
		return this;
	}
	
	/**
	 * Both comEndereco and comDadosPessoais must be called first, because the create methods read
	 * those fields without null checks. build reads the fields on each call, so calling it again
	 * reflects the latest values.
	 */
	public String build(){
		DadosProponentes dadosProponente = createDadosProponente();
		DadosResidenciais dadosResidenciais = createDadosResidenciais();
		DadosDocumento dadosDocumento = createDadosDocumento();
		// Sent with whatever defaults the no-argument constructor of DadosAdicionaisModel gives.
		DadosAdicionaisModel dadosAdicionaisModel = new DadosAdicionaisModel();
		
		PropostaContainerRequest container = new PropostaContainerRequest();
		// Each list handed to the container holds exactly one record, so the request carries one
		// document, one applicant, one residence and one additional-data entry.
		container.setDadosDocumento(Collections.singletonList(dadosDocumento));
		container.setDadosProponentes(Collections.singletonList(dadosProponente));
		container.setDadosResidenciais(Collections.singletonList(dadosResidenciais));
		container.setDadosAdicionais(Collections.singletonList(dadosAdicionaisModel));
		
		return new Gson().toJson(container);
	}

	private DadosResidenciais createDadosResidenciais() {
		DadosResidenciais dadosResidenciais = new DadosResidenciais();
		dadosResidenciais.setCep_residencial(endereco.getCep());
		dadosResidenciais.setLogradouro_residencial(endereco.getLogradouro());
		dadosResidenciais.setNumero_residencial(endereco.getNumero());
		dadosResidenciais.setBairro_residencial(endereco.getBairro());
		dadosResidenciais.setCidade_residencial(endereco.getCidade());
		// The state field takes the address's UF value.
		dadosResidenciais.setEstado_residencial(endereco.getUf());
		return dadosResidenciais;
	}

	private DadosProponentes createDadosProponente() {
		DadosProponentes dadosProponente = new DadosProponentes();
		// Only the first character of the upper-cased sex text is sent, so "feminino" becomes 'F'.
		// An empty string would throw StringIndexOutOfBoundsException.
		dadosProponente.setSexo(dadosPessoais.getSexo().toUpperCase().charAt(0));
		dadosProponente.setNacionalidade(dadosPessoais.getNacionalidade());
		dadosProponente.setEstado_nascimento(dadosPessoais.getUFNascimento());
		dadosProponente.setCidade_nascimento(dadosPessoais.getCidadeNascimento());
		dadosProponente.setNome_pai(dadosPessoais.getNomePai());
		dadosProponente.setNome_mae(dadosPessoais.getNomeMae());
		dadosProponente.setEstado_civil(dadosPessoais.getCodigoEstadoCivil());
		dadosProponente.setCodigo_natureza_ocupacao(dadosPessoais.getCodigoOcupacao());
		dadosProponente.setCodigo_profissao(dadosPessoais.getCodigoProfissao());
		// Income goes out as the value produced by MoneyUtils.formatReais, not as the raw number.
		dadosProponente.setValor_renda_principal(MoneyUtils.formatReais(dadosPessoais.getRenda(),2,false));
		return dadosProponente;
	}
	
	private DadosDocumento createDadosDocumento(){
		DadosDocumento dadosDocumento = new DadosDocumento();
		// Only RG data is sent as the document; the number, issuing state and issuing body come
		// straight from the personal data.
		dadosDocumento.setNumero_rg(dadosPessoais.getRG());
		dadosDocumento.setEstado_rg(dadosPessoais.getUFOrgaoExpedidor());
		dadosDocumento.setOrgao_emissor_rg(dadosPessoais.getOrgExpedidor());
		return dadosDocumento;
	}
	
	

}
