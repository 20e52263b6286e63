/*
 * Holds the international movement totals as public strings, together with the holder's movement
 * and a list for additional cards. The constructor creates both of these empty.
 */
package com.norlevik.model;

import java.util.ArrayList;
import java.util.List;

public class BlocoMovInternacional {
	
	public String INDMOVIMENTACAO_DESCRICAO;
	public String VALORLANCAMENTOCREDITO;
	public String VALORLANCAMENTODEBITO;
	public String DESCRICAOTOTALIZACAO;

    public MovTitularInter movTitularInter;
    public List<MovAdicionalInter> listaMovAdcionalInter;
	
	public BlocoMovInternacional(){
		movTitularInter = new MovTitularInter();
		listaMovAdcionalInter = new ArrayList<MovAdicionalInter>();
	}

}
