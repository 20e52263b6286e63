/*
 * Represents one timeline entry of a card statement as a set of string fields, with amounts kept
 * as text next to separate sign strings. Besides the data it carries two display flags,
 * bemVindoBGFlag and flagFirstElement, and a boxed Pgto flag. Entries are ordered by compareTo,
 * which reads data_do_registro on both sides. It accepts either a slash date layout or a dash
 * layout with optional milliseconds, normalises both values to one pattern and compares the parsed
 * instants. The public string constants hold tag values that no method in this class reads.
 */
package com.norlevik.timeline.model.ParseTimeLine;

import android.util.Log;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LancamentosModel implements Serializable, Comparable<LancamentosModel> {

	/**
	 * Tag strings exposed for other code; no method here refers to them, so changing a value
	 * affects only code that compares against it.
	 */
	public static final String A_PAGAR = "hapagar";
	public static final String WHITE_SPACE = "white_space";
	public static final String OPCAO_INTERNET = "internet";
	public static final String INCENTIVO_FATURA_DIGITAL = "incentivo_fatura_digital";
	public static final String PENDENTE = "pendente";
	public static final String NEGADA = "negada";
	public static final String APROVADA = "aprovada";
	public static final String COMPRA_PAGA = "compra_paga";
	public static final String AVISO_LIMITE = "aviso_limite";
	
	public static final String VEJA_COMO_FUNCIONA = "veja_como_funciona";
	
	public static final String BEM_VINDO = "bem_vindo";
	public static final String AVISO = "aviso";
	
	public static final String MES = "mes";
	
	public static final String REFERIDA = "referida";
	public static final String INCENTIVO_AACD = "aacd";
	public static final String ANO_NOVO = "ano_novo";
	public static final String INCENTIVO_CARTAO_VIRTUAL = "incentivo_cartao_virtual";
	
	// FLEXIVEL
	public static final String AUTOMATICA = "automatica";
	/**
	 * Holds the same text as LimitesModel.LIMITE_FLEXIVEL, though the two constants are declared
	 * separately.
	 */
	public static final String FLEXIVEL = "flexivel";
	
	public LancamentosModel() {
		super();
	}

	private static final long serialVersionUID = 1L;
	

	/**
	 * Every field starts null and the only constructor sets nothing, so within this class each
	 * value is assigned only by its setter.
	 */
	private String numero_referencia_autorizacao;
	private String org;
	private String dn;
	private String nome_embos;
	/**
	 * Timestamp text read by compareTo, which accepts dd/MM/yyyy HH:mm:ss or yyyy-MM-dd HH:mm:ss
	 * with an optional .SSS millisecond part.
	 */
	private String data_do_registro;
	private String descricao_estabelecimento;
	private String sinal_origem;
	private String sinal_us;
	private String valor_transacao_us;
	private String sinal_rs;
	private String valor_transacao_rs;
	private String tipo_operacao;
	private String pais;
	private String cidade;
	private String moeda;
	private String nome_estabelecimento;
	private String tipo_pagamento;
	private String data_processamento;
	private String id_tecnologia;
	private String quantidade_parcelas;
	private String plano_sequencia;
	private String indicador_transacao;
	private String indicador_parcelado;
	private String ultimo_cartao;
	private String numero_cartao;
	private String agrupamento1;
	private String agrupamento2;
	private String status_compra;
	private String num_conta;
	/**
	 * Boxed flag read through IsPgto, which returns null until setPgto is called; unboxing that
	 * null into a primitive boolean throws NullPointerException.
	 */
	private Boolean Pgto;
	private String codigo_agrupamento;
	private String indicador_titular;
	/**
	 * Shared by two accessor pairs: getBemVindoBGFlag/setBemVindoBGFlag and getBG/setBG read and
	 * write this same field.
	 */
	private Boolean bemVindoBGFlag; 
	private Boolean flagFirstElement;
	

	public Boolean getBemVindoBGFlag() {
		return bemVindoBGFlag;
	}

	public void setBemVindoBGFlag(Boolean bemVindoBGFlag) {
		this.bemVindoBGFlag = bemVindoBGFlag;
	}

	public Boolean IsPgto() {
		return Pgto;
	}

	public void setPgto(Boolean isPgto) {
		Pgto = isPgto;
	}

	public String getNumero_referencia_autorizacao() {
		return numero_referencia_autorizacao;
	}

	public void setNumero_referencia_autorizacao(String numero_referencia_autorizacao) {
		this.numero_referencia_autorizacao = numero_referencia_autorizacao;
	}

	

	public String getCodigo_agrupamento() {
		return codigo_agrupamento;
	}

	public void setCodigo_agrupamento(String codigo_agrupamento) {
		this.codigo_agrupamento = codigo_agrupamento;
	}

	public String getOrg() {
		return org;
	}

	public void setOrg(String org) {
		this.org = org;
	}

	public String getDn() {
		return dn;
	}

	public void setDn(String dn) {
		this.dn = dn;
	}

	public String getNome_embos() {
		return nome_embos;
	}

	public void setNome_embos(String nome_embos) {
		this.nome_embos = nome_embos;
	}

	public String getData_do_registro() {
		return data_do_registro;
	}

	public void setData_do_registro(String data_do_registro) {
		this.data_do_registro = data_do_registro;
	}

	public String getDescricao_estabelecimento() {
		return descricao_estabelecimento;
	}

	public void setDescricao_estabelecimento(String descricao_estabelecimento) {
		this.descricao_estabelecimento = descricao_estabelecimento;
	}

	public String getSinal_origem() {
		return sinal_origem;
	}

	public void setSinal_origem(String sinal_origem) {
		this.sinal_origem = sinal_origem;
	}

	public String getSinal_us() {
		return sinal_us;
	}

	public void setSinal_us(String sinal_us) {
		this.sinal_us = sinal_us;
	}

	public String getValor_transacao_us() {
		return valor_transacao_us;
	}

	public void setValor_transacao_us(String valor_transacao_us) {
		this.valor_transacao_us = valor_transacao_us;
	}

	public String getSinal_rs() {
		return sinal_rs;
	}

	public void setSinal_rs(String sinal_rs) {
		this.sinal_rs = sinal_rs;
	}

	public String getValor_transacao_rs() {
		return valor_transacao_rs;
	}

	public void setValor_transacao_rs(String valor_transacao_rs) {
		this.valor_transacao_rs = valor_transacao_rs;
	}

	public String getTipo_operacao() {
		return tipo_operacao;
	}

	public void setTipo_operacao(String tipo_operacao) {
		this.tipo_operacao = tipo_operacao;
	}

	public String getPais() {
		return pais;
	}

	public void setPais(String pais) {
		this.pais = pais;
	}

	public String getCidade() {
		return cidade;
	}

	public void setCidade(String cidade) {
		this.cidade = cidade;
	}

	public String getMoeda() {
		return moeda;
	}

	public void setMoeda(String moeda) {
		this.moeda = moeda;
	}

	public String getNome_estabelecimento() {
		return nome_estabelecimento;
	}

	public void setNome_estabelecimento(String nome_estabelecimento) {
		this.nome_estabelecimento = nome_estabelecimento;
	}

	public String getTipo_pagamento() {
		return tipo_pagamento;
	}

	public void setTipo_pagamento(String tipo_pagamento) {
		this.tipo_pagamento = tipo_pagamento;
	}

	public String getData_processamento() {
		return data_processamento;
	}

	public void setData_processamento(String data_processamento) {
		this.data_processamento = data_processamento;
	}

	public String getId_tecnologia() {
		return id_tecnologia;
	}

	public void setId_tecnologia(String id_tecnologia) {
		this.id_tecnologia = id_tecnologia;
	}

	public String getQuantidade_parcelas() {
		return quantidade_parcelas;
	}

	public void setQuantidade_parcelas(String quantidade_parcelas) {
		this.quantidade_parcelas = quantidade_parcelas;
	}

	public String getPlano_sequencia() {
		return plano_sequencia;
	}

	public void setPlano_sequencia(String plano_sequencia) {
		this.plano_sequencia = plano_sequencia;
	}

	public String getIndicador_transacao() {
		return indicador_transacao;
	}

	public void setIndicador_transacao(String indicador_transacao) {
		this.indicador_transacao = indicador_transacao;
	}

	public String getIndicador_parcelado() {
		return indicador_parcelado;
	}

	public void setIndicador_parcelado(String indicador_parcelado) {
		this.indicador_parcelado = indicador_parcelado;
	}

	public String getUltimo_cartao() {
		return ultimo_cartao;
	}

	public void setUltimo_cartao(String ultimo_cartao) {
		this.ultimo_cartao = ultimo_cartao;
	}

	public String getNumero_cartao() {
		return numero_cartao;
	}

	public void setNumero_cartao(String numero_cartao) {
		this.numero_cartao = numero_cartao;
	}

	public String getAgrupamento1() {
		return agrupamento1;
	}

	public void setAgrupamento1(String agrupamento1) {
		this.agrupamento1 = agrupamento1;
	}

	public String getAgrupamento2() {
		return agrupamento2;
	}

	public void setAgrupamento2(String agrupamento2) {
		this.agrupamento2 = agrupamento2;
	}

	public String getStatus_compra() {
		return status_compra;
	}

	public void setStatus_compra(String status_compra) {
		this.status_compra = status_compra;
	}

	public String getNum_conta() {
		return num_conta;
	}

	public void setNum_conta(String num_conta) {
		this.num_conta = num_conta;
	}

	public String getIndicador_titular() {
		return indicador_titular;
	}

	public void setIndicador_titular(String indicador_titular) {
		this.indicador_titular = indicador_titular;
	}
	
	@Override
	public int compareTo(LancamentosModel another) {

		// Stays 0 when the instants are equal or when either value cannot be parsed, so an
		// unparseable record compares as equal to any other.
		int ret = 0;

		// Single target pattern that both values are brought into before they are compared.
		SimpleDateFormat dfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		String dataDoRegistro = this.data_do_registro;
		String anotherDataDoRegistro = another.getData_do_registro();
		// Both data_do_registro values must be non-null, because contains is called on them
		// without a null check and a NullPointerException is not caught here.
		try {
		  // Check if incoming string is in desired format
		  if(dataDoRegistro.contains("/")){
		      // A slash marks the dd/MM/yyyy HH:mm:ss layout, which has no milliseconds;
		      // reformatting with .SSS writes .000, so the result already contains the dot tested
		      // below.
		      Date initDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").parse(dataDoRegistro);
			  SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
			  dataDoRegistro = formatter.format(initDate);     
		  }
		  // This step shares the try block with the first conversion, so if this entry's value
		  // fails to parse, the other value is never converted and keeps its slash form.
		  if(anotherDataDoRegistro.contains("/")){
		      Date initDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").parse(anotherDataDoRegistro);
			  SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
			  anotherDataDoRegistro = formatter.format(initDate);     
		  }
		} catch (ParseException e) {
		   // A failed conversion is only logged; the unconverted text then fails dfDate.parse
		   // below and the result falls back to 0.
		   Log.w("ParseException", e.getMessage(), e);
		}
		
		// Pads dash-layout values that lack milliseconds, e.g. text ending in HH:mm:ss gains .000,
		// because dfDate expects the .SSS part and cannot parse the text without it.
		if(!dataDoRegistro.contains(".")){
		    dataDoRegistro = dataDoRegistro + ".000";
		}
		
		if(!anotherDataDoRegistro.contains(".")){
			anotherDataDoRegistro = anotherDataDoRegistro + ".000";
		}

		try {
			// Both strings are parsed again for the after test. The result is -1 when this entry
			// is earlier and 1 when it is later, so a sort with this method runs in ascending
			// time.
			if (dfDate.parse(dataDoRegistro).before(dfDate.parse(anotherDataDoRegistro)))
				ret = -1;
			else if (dfDate.parse(dataDoRegistro).after(dfDate.parse(anotherDataDoRegistro))) 
				ret = 1;
		} catch (ParseException e) {
			// A parse failure here is only printed, leaving ret at 0.
			e.printStackTrace();
		}
		
		return ret;
	}
	
	/**
	 * Same effect as setBemVindoBGFlag, since both write bemVindoBGFlag.
	 */
	public void setBG(Boolean _flag){
		this.bemVindoBGFlag = _flag;
	}
	
	public Boolean getBG(){
		return this.bemVindoBGFlag;
	}
	@Override
	public String toString() {
		// Includes only the timestamp, the one field compareTo reads.
		return "LancamentosModel [data_do_registro=" + data_do_registro + "]";
	}
	/**
	 * Boxed flag with no default; it is null until setFlagFirstElement is called.
	 */
	public Boolean getFlagFirstElement() {
		return flagFirstElement;
	}
	public void setFlagFirstElement(Boolean flagFirstElement) {
		this.flagFirstElement = flagFirstElement;
	}
	
}
