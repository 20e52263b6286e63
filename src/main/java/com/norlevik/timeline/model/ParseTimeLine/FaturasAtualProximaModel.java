/*
 * Pairs the current invoice with the next one and derives invoice status from both. The has
 * methods treat an invoice as present only when it has a card number. getStatusFatura uses the
 * next invoice to tell whether a closed one was paid.
 */
package com.norlevik.timeline.model.ParseTimeLine;

import com.norlevik.model.StatusFatura;
import com.norlevik.utils.StringUtils;

import java.io.Serializable;

public class FaturasAtualProximaModel implements Serializable{

	private static final long serialVersionUID = 1L;

	public FaturaModel getAtual() {
		return atual;
	}
	public FaturaModel getProxima() {
		return proxima;
	}
	
	public boolean hasFaturas() {
		return hasAtual() || hasProxima();
	}
	
	public boolean hasAtual() {
		return atual != null && !StringUtils.isEmpty(atual.getNumero_cartao());
	}
	
	public boolean hasProxima() {
		return proxima != null && !StringUtils.isEmpty(proxima.getNumero_cartao());
	}
	
	private FaturaModel atual;
	private FaturaModel proxima;
	
	public FaturasAtualProximaModel(FaturaModel atual, FaturaModel proxima) {
		super();
		this.atual = atual;
		this.proxima = proxima;
	}
	
	/** A closed invoice counts as paid when the next one reports the previous balance as paid. */
	public static StatusFatura getStatusFatura(FaturaModel fatura, FaturaModel proxima)
	{
		if(fatura == null)
		{
			return null;
		}
		else
		{
			// Compares the status text with the FECHADA name, ignoring case. For example,
			// "fechada" plus a next invoice whose previous balance is paid gives PAGA; without
			// that it gives FECHADA; any other status gives ABERTA.
			return fatura.getStatus_fatura().equalsIgnoreCase(StatusFatura.FECHADA.name()) ? 
					((proxima != null && proxima.isFaturaAnteriorPaga()) ? StatusFatura.PAGA : StatusFatura.FECHADA) : StatusFatura.ABERTA;
		}
	}
}
