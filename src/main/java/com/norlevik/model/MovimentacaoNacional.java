/*
 * Public String fields for one national entry: day, month, description, sign and credit.
 */
package com.norlevik.model;

public class MovimentacaoNacional {

    public String DIAMOVIMENTACAO;
    public String MESMOVIMENTACAO;
    public String DESCRICAO;
    public String SINALVALOR;
    public String VALORCREDITO;

}
