/*
 * Holds the national movement totals as public strings, together with the holder's movement and a
 * list for additional cards. The constructor creates both empty.
 */
package com.norlevik.model;

import java.util.ArrayList;
import java.util.List;

public class BlocoMovNacional {
	
	public String DESCRICAOTOTALIZACAO;
	public String INDMOVIMENTACAO_DESCRICAO;
	public String VALORLANCAMENTOCREDITO;
	public String VALORLANCAMENTODEBITO;

    public MovTitularNac movTitularNac;
    public List<MovAdicionalNac> listaMovAdcionalNac;
	
	public BlocoMovNacional(){
		movTitularNac = new MovTitularNac();
		listaMovAdcionalNac = new ArrayList<MovAdicionalNac>();
	}

}
