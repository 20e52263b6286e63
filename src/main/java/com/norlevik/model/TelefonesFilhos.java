/*
 * Holds three strings, an icon, a phone field and a description field, passed to the constructor
 * in that order. None is checked, and all can be replaced later through setters.
 */
package com.norlevik.model;

public class TelefonesFilhos {

    private String icone;
    private String campoTelefone;
    private String campoDescricao;

    /**
     * All three parameters are String, so swapped arguments compile and are stored unnoticed.
     */
    public TelefonesFilhos(String icone, String campoTelefone, String campoDescricao) {
        this.icone = icone;
        this.campoTelefone = campoTelefone;
        this.campoDescricao = campoDescricao;
    }

    public String getIcone() {
        return icone;
    }

    public void setIcone(String icone) {
        this.icone = icone;
    }

    public String getCampoTelefone() {
        return campoTelefone;
    }

    public void setCampoTelefone(String campoTelefone) {
        this.campoTelefone = campoTelefone;
    }

    public String getCampoDescricao() {
        return campoDescricao;
    }

    public void setCampoDescricao(String campoDescricao) {
        this.campoDescricao = campoDescricao;
    }
}
