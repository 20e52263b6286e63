/*
 * Holds one card saved for the login screen, as a Serializable bean whose Gson keys are fixed by
 * the @SerializedName annotations. Instances sort by last login date through compareTo. They also
 * supply the key for secure preferences, built from the cpf and the final card digits.
 */
package com.norlevik.activity.login.model;

import com.google.gson.annotations.SerializedName;
import com.norlevik.model.CardModel;

import java.io.Serializable;
import java.util.Date;

public class CardLoginSaveModel implements Serializable,
        Comparable<CardLoginSaveModel> {

    /**
     * Fixed at 1; if stored serialized data was written under a different value, reading it fails
     * with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The constructor never sets this field. It stays null until setGradienteCartao is called.
     */
    @SerializedName("gradienteCartao")
    private CardModel.GradienteCartaoModel gradienteCartao;

    @SerializedName("nameCard")
    private String nameCard;

    @SerializedName("nameUser")
    private String nameUser;

    @SerializedName("cardNumber")
    private String cardNumber;

    @SerializedName("finalCardNumber")
    private String finalCardNumber;

    @SerializedName("bandeiraCartao")
    private String bandeiraCartao;

    @SerializedName("dateLastLogin")
    private Date dateLastLogin;

    @SerializedName("isTitular")
    private boolean isTitular;

    @SerializedName("isCorrentista")
    private boolean isCorrentista;

    @SerializedName("cpf")
    private String cpf;

    //Contrutor da classe CardLoginSaveModel
    public CardLoginSaveModel(String nameCard, String nameUser,
                              String cardNumber, String finalCardNumber, String bandeiraCartao,
                              Date dateLastLogin, String cpf, boolean isTitular, boolean isCorrentista) {
        // The parameter order puts cpf before the two booleans, unlike the field order, so
        // positional calls must follow the signature.
        this.nameCard = nameCard;
        this.nameUser = nameUser;
        this.cardNumber = cardNumber;
        this.finalCardNumber = finalCardNumber;
        this.bandeiraCartao = bandeiraCartao;
        this.dateLastLogin = dateLastLogin;
        this.isTitular = isTitular;
        this.isCorrentista = isCorrentista;
        this.cpf = cpf;
    }

    public String getNameCard() {
        return nameCard;
    }

    public void setNameCard(String nameCard) {
        this.nameCard = nameCard;
    }

    public String getNameUser() {
        return nameUser;
    }

    public void setNameUser(String nameUser) {
        this.nameUser = nameUser;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getFinalCardNumber() {
        return finalCardNumber;
    }

    public void setFinalCardNumber(String finalCardNumber) {
        this.finalCardNumber = finalCardNumber;
    }

    public String getBandeiraCartao() {
        return bandeiraCartao;
    }

    public void setBandeiraCartao(String bandeiraCartao) {
        this.bandeiraCartao = bandeiraCartao;
    }

    public boolean isTitular() {
        return isTitular;
    }

    public void setTitular(boolean isTitular) {
        this.isTitular = isTitular;
    }

    public Date getDateLastLogin() {
        return dateLastLogin;
    }

    public void setDateLastLogin(Date dateLastLogin) {
        this.dateLastLogin = dateLastLogin;
    }

    public boolean isCorrentista() {
        return isCorrentista;
    }

    public void setCorrentista(boolean isCorrentista) {
        this.isCorrentista = isCorrentista;
    }

    @Override
    public int compareTo(CardLoginSaveModel another) {
        // Sorts in ascending order by dateLastLogin, so the card with the older login comes first.
        // A null date on either side throws NullPointerException, because Date.compareTo
        // dereferences both values.
        return getDateLastLogin().compareTo(another.getDateLastLogin());
    }

    /**
     * @return the cpf
     */
    public String getCpf() {
        return cpf;
    }

    /**
     * @param cpf the cpf to set
     */
    public void setCpf(String cpf) {
        this.cpf = cpf;
    }

    /**
     * @return the gradienteCartao
     */
    public CardModel.GradienteCartaoModel getGradienteCartao() {
        return gradienteCartao;
    }

    /**
     * @param gradienteCartao the gradienteCartao to set
     */
    public void setGradienteCartao(CardModel.GradienteCartaoModel gradienteCartao) {
        this.gradienteCartao = gradienteCartao;
    }

    public String getSecurePreferencesKey(){
        // Puts the cpf before the final digits when a cpf is present. For example, cpf "abc" with
        // final "1234" gives "abc1234", and a null cpf gives just "1234", so cards without a cpf
        // share a key whenever their final digits match.
        return  cpf != null ? cpf + finalCardNumber : finalCardNumber;
    }
}
