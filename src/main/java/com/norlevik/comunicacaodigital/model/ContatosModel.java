package com.norlevik.comunicacaodigital.model;

/**
 * contatos_titular_cartao of ComunicacaoModel: the holder's mobile phone.
 */
public class ContatosModel {

    private String ddd_celular;
    private String celular;

    public String getDdd_celular() {
        return ddd_celular;
    }

    public String getCelular() {
        return celular;
    }
}
