package com.norlevik.faturadigital.model.comprasparceladas;

import com.google.gson.annotations.SerializedName;
import com.norlevik.timeline.model.ParseTimeLine.StatusModel;

import java.io.Serializable;

/**
 * Model para a representação de ObterComprasParceladas, é o retorno do serviço
 * de compras parceladas. Este Model possui um método para tratar quando a lista
 * de compras parceladas está vazia
 * 
 */
public class ObterComprasParceladasModel implements Serializable {

	/**
	 * Mensagem de erro que pode ser retornada via lista de mensagens. Essa
	 * mensagem é interpretada como não existência de compras parceladas.
	 */
	private static final String MESSAGE_422 = "Não existem compras parceladas para o período.";

	private static final long serialVersionUID = 1L;

	@SerializedName("compras_parceladas")
	private ComprasParceladasModel comprasParceladas;

	@SerializedName("status_servico")
	private StatusModel statusServico;

	/**
	 * @return the comprasParceladas
	 */
	public ComprasParceladasModel getComprasParceladas() {
		return comprasParceladas;
	}

	/**
	 * @return the statusServico
	 */
	public StatusModel getStatusServico() {
		return statusServico;
	}

	/**
	 * Método para verificar se a lista está vazia ou não. Quando o serviço
	 * retornar erro de Não existe compras parceladas a mensagem é interpretada
	 * por este método e ele retorna TRUE, o que significa que nenhum item será
	 * exibido no app.
	 * 
	 * @return true se está vazio, false se existe compras parceladas
	 */
	public boolean hasNoComprasParceladas() {
		// Empty is decided two ways: a successful status with no lancamentos, or a failed status
		// whose first message equals MESSAGE_422. Any other failure returns false, so callers
		// handle that error on their own.
		boolean vazio = false;
		// Caso em que a service foi executada com sucesso, resta verificar se é
		// uma lista vazia.
		if (statusServico != null
				&& statusServico
						.isServiceSuccess("compras_parceladas")) {
			// A null model, null list or empty list all count as empty; cabecalhoLancamentos is
			// not looked at.
			if (comprasParceladas == null
					|| comprasParceladas.getLancamentos() == null
					|| comprasParceladas.getLancamentos().isEmpty()) {

				vazio = true;
			}
			// Caso a primeira mensagem de erro seja a de ausência de compras
			// parceladas, é tratado como uma lista vazia.
		} else if (statusServico != null
				&& statusServico.getMensagens() != null
				&& statusServico.getMensagens().size() > 0
				&& statusServico.getMensagens().get(0) != null
				&& MESSAGE_422.equals(statusServico.getMensagens().get(0)
						.getCorpo_resposta())) {
			// Reached only when the first message text matches MESSAGE_422 exactly, accents
			// included; any other wording falls through to false.
			vazio = true;
		}
		return vazio;

	}
}
