/*
 * Request body for subscribing cards to alerts or cancelling them. ComunicacaoDigitalServices
 * fills it and turns it into JSON with Gson, whose keys come from these field names.
 */
package com.norlevik.comunicacaodigital.model;

import java.util.ArrayList;

public class AlertasOut {

    /**
     * Serialized under the key "id_cartao"; the constructor starts it empty, so a body built
     * without setLista still has an empty array.
     */
    private ArrayList<String> id_cartao;

    public AlertasOut(){
        this.id_cartao = new ArrayList<String>();
    }

    public ArrayList<String> getLista() {
        return id_cartao;
    }

    public void setLista(ArrayList<String> id_cartao) {
        this.id_cartao = id_cartao;
    }

    /**
     * Left null on the cancel path, and Gson drops null fields by default, so a cancel body
     * carries only id_cartao.
     */
    private String ddd_celular;
    private String celular;
    private String cliente_correntista;

    public String getDdd_celular() {
        return ddd_celular;
    }

    public void setDdd_celular(String ddd_celular) {
        this.ddd_celular = ddd_celular;
    }

    public String getCelular() {
        return celular;
    }

    public void setCelular(String celular) {
        this.celular = celular;
    }

    public String getCliente_correntista() {
        return cliente_correntista;
    }

    public void setCliente_correntista(String cliente_correntista) {
        this.cliente_correntista = cliente_correntista;
    }
}
