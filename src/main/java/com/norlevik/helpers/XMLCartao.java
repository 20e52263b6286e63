/*
 * Plain holder for a card value, final number and logged-in flag.
 */
package com.norlevik.helpers;

public class XMLCartao {

    public String valorCartao;
    public String finalCartao;
    public boolean cartaoLogado;
}
