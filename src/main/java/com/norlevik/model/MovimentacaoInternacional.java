/*
 * Public String fields for one international entry, holding day, month, description, currency,
 * value, sign, place and debit values.
 */
package com.norlevik.model;

public class MovimentacaoInternacional {

    public String DIAMOVIMENTACAO;
    public String MESMOVIMENTACAO;
    public String DESCRICAO;
    public String MOEDALOCAL;
    public String VALOR;
    public String SINALVALOR;
    public String LOCAL;
    public String VALORDEBITO;
    public String DEBITO;

}
