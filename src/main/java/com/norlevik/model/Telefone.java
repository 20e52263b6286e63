/*
 * Holds two text values set together by the constructor and changeable later through setters.
 * Neither value is checked, so nulls are stored as given.
 */
package com.norlevik.model;

public class Telefone {


    private String primeiroTexto;
    private String segundoTexto;

    /**
     * The arguments are kept in the order given, the first text and then the second.
     */
    public Telefone(String primeiroTexto, String segundoTexto) {
        this.primeiroTexto = primeiroTexto;
        this.segundoTexto = segundoTexto;
    }

    public String getPrimeiroTexto() {
        return primeiroTexto;
    }

    public void setPrimeiroTexto(String primeiroTexto) {
        this.primeiroTexto = primeiroTexto;
    }

    public String getSegundoTexto() {
        return segundoTexto;
    }

    public void setSegundoTexto(String segundoTexto) {
        this.segundoTexto = segundoTexto;
    }
}
