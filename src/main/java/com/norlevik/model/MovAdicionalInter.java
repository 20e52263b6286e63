/*
 * Public fields for one additional cardholder's international entries, totals and card data;
 * listaMov starts as an empty list.
 */
package com.norlevik.model;

import java.util.ArrayList;
import java.util.List;

public class MovAdicionalInter {

    public String NOMEADICIONAL;
    public String NUMEROCARTAO;
    public String DESCRICAOTOTALIZACAO;
    public String VALORLANCAMENTODEBITO;
    public String VALORLANCAMENTOCREDITO;
    public List<MovimentacaoInternacional> listaMov = new ArrayList<>();

}
