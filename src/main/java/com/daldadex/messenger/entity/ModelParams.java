/*
 * Bundle of parameters for a chat session: account identifiers, segment, channel, user data,
 * routing fields (tenantId, to, appName), two session strings, socket URL, environment, timeout,
 * app id, device token and a CardList. Public constants name segment, environment and origin
 * values and card-choice field names. Most members are plain getter/setter pairs. setSegmento
 * normalises empty input, and isValid decides whether the required subset of fields is present.
 */
package com.daldadex.messenger.entity;

import android.text.TextUtils;

import com.daldadex.messenger.util.FormatUtils;

import java.io.Serializable;

public class ModelParams implements Serializable  {

    //Constantes dos segmentos de negocio
    public static final String SEGMENTO_NORLEVIK ="NORLEVIK";
    public static final String SEGMENTO_HIPERCARD ="HIPERCARD";
    public static final String SEGMENTO_CREDICARD_ATUAL ="CREDICARD_ATUAL";
    public static final String SEGMENTO_CREDICARD_NOVO ="CREDICARD_NOVO";
    //Constantes dos ambientes
    public static final String DEV = "DEV";
    public static final String DEV_MOCK = "DEV_MOCK";
    public static final String PROD = "PROD";

    //Constantes de Nome,Numero,Id,Bandeira,Imagem da escolha de cartao
    public static final String NOME_CARTAO="nomeCartao";
    public static final String NUMERO_FINAL_CARTAO="numeroFinalCartao";
    public static final String ID_CARTAO="idCartao";
    public static final String BANDEIRA_CARTAO="bandeiraCartao";
    public static final String URL_IMG_CARTAO="urlImgCartao";

    //Constantes de origem
	public static final String ORIGEM_NORLEVIK = "NORLEVIK";
	public static final String ORIGEM_HIPERCARD = "HIPERCARD";
	public static final String ORIGEM_CREDCARD = "CREDICARD";

	
	/**
	 * A second group of segment values. setSegmento accepts any string and checks it against
	 * neither group.
	 */
	public static final String SEGMENTO_EMPRESAS = "EMPRESAS";
    public static final String SEGMENTO_VAREJO = "VAREJO";
    public static final String SEGMENTO_UNICLASS = "UNICLASS";
    public static final String SEGMENTO_PERSONNALITE = "PERSONNALITE";
	
	
	private String agencia;

    private String conta;

    private String dac;

    private String segmento;

    private String chpras;

    private String emissor;

    private String canal;

    private String userName;

    private String userId;

    private String cpf;

    private String msgId;

    /**
     * Kept as a long here, whereas ChatMessage and Event keep clientControl as a String.
     */
    private long clientControl;
    
    public String getAgencia() {
		return agencia;
	}

	public void setAgencia(String agencia) {
		this.agencia = agencia;
	}

	public String getConta() {
		return conta;
	}

	public void setConta(String conta) {
		this.conta = conta;
	}

	public String getDac() {
		return dac;
	}

	public void setDac(String dac) {
		this.dac = dac;
	}

	public String getSegmento() {
		return segmento;
	}

	public void setSegmento(String segmento) {

		// Null or empty input is stored as "", so getSegmento returns null only when this setter
		// was never called.
		if (TextUtils.isEmpty(segmento)) {
			segmento = "";
		}

		this.segmento = segmento;
	}

	public String getChpras() {
		return chpras;
	}

	public void setChpras(String chpras) {
		this.chpras = chpras;
	}

	public String getEmissor() {
		return emissor;
	}

	public void setEmissor(String emissor) {
		this.emissor = emissor;
	}

	public String getCanal() {
		return canal;
	}

	public void setCanal(String canal) {
		this.canal = canal;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getCpf() {
		return cpf;
	}

	public void setCpf(String cpf) {
		this.cpf = cpf;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public long getClientControl() {
		return clientControl;
	}

	public void setClientControl(long clientControl) {
		this.clientControl = clientControl;
	}

	public String getTenantId() {
		return tenantId;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}

	/**
	 * The getter is private, so outside the class `to` can be written but not read. Inside the
	 * class, isValid uses it.
	 */
	private String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	/**
	 * This field is separate from sessao. isValid checks sessao, not this one.
	 */
	public String getSession(){
		return session;
	}

	public void setSession(String session){
		this.session= session;
	}

	public String getSocketUrl() {
		return socketUrl;
	}

	public void setSocketUrl(String socketUrl) {
		this.socketUrl = socketUrl;
	}

	public String getSessao(){
		return sessao;
	}

	public void setSessao(String sessao){
		this.sessao= sessao;
	}

    public CardList getCards() {
        return cards;
    }

    public void setCards(CardList cards) {
        this.cards = cards;
    }

	public String getAmbiente() {
		return ambiente;
	}

	public void setAmbiente(String ambiente) {
		this.ambiente = ambiente;
	}

	/**
	 * No unit is enforced here, and the value is 0 if never set.
	 */
	public long getTimeoutSession() {
		return timeoutSession;
	}

	public void setTimeoutSession(long timeoutSession) {
		this.timeoutSession = timeoutSession;
	}
	
	public boolean isValid(){
		
		// Four values must all be non-empty: tenantId, to, sessao, and cpf after
		// FormatUtils.digitsOnly. Other fields, including session, socketUrl, segmento and cards,
		// are not checked.
		return !TextUtils.isEmpty(getTenantId()) && 
				!TextUtils.isEmpty(getTo()) &&
				!TextUtils.isEmpty(FormatUtils.digitsOnly(cpf)) &&
				!TextUtils.isEmpty(getSessao());
	}


	/**
	 * These fields are declared below the methods that use them, which Java allows because
	 * instance fields are visible throughout the class body.
	 */
	private String tenantId;

    private String to;

    private String appName;

    private String data;

    private String session;

    private String socketUrl;

    private String sessao;

    private String origem;

    private String ambiente;

    private long timeoutSession;

    private String appId;

	private String tokenDevice;
	
	/**
	 * Starts as null unless set, and toString prints it through CardList.toString.
	 */
	private CardList cards;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getTokenDevice() {
		return tokenDevice;
	}

	public void setTokenDevice(String tokenDevice) {
		this.tokenDevice = tokenDevice;
	}
	
	public String getOrigem() {
		return origem;
	}

	public void setOrigem(String origem) {
		this.origem = origem;
	}

	@Override
	public String toString() {
		// Prints every field on a single line, including cpf, tokenDevice and the whole card list.
		return "ModelParams [agencia=" + agencia + ", conta=" + conta
				+ ", dac=" + dac + ", segmento=" + segmento + ", chpras="
				+ chpras + ", emissor=" + emissor + ", canal=" + canal
				+ ", userName=" + userName + ", userId=" + userId + ", cpf="
				+ cpf + ", msgId=" + msgId + ", clientControl=" + clientControl
				+ ", tenantId=" + tenantId + ", to=" + to + ", appName="
				+ appName + ", data=" + data + ", session=" + session
				+ ", socketUrl=" + socketUrl
				+ ", sessao=" + sessao + ", origem="+ origem + ", ambiente="+ ambiente +", timeoutSession="+ timeoutSession +", cards="+ cards +", appId="+ appId +", tokenDevice="+ tokenDevice +"]";
	}
	
}
