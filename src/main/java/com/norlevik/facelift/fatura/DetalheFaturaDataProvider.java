/*
 * Declares everything the invoice detail list reads from its data source: status flags, key dates,
 * totals, and indexed access to cards, entries and other groups. A group is read by pairing its
 * getCount method with getters that take a position from 0 up to that count. Per-card entries take
 * two indexes: the card first, then the entry within that card. DetalheFaturaFragment builds its
 * implementation from the invoice models and hands it, typed as this interface, to
 * DetalheFaturaListBuilder.
 */
package com.norlevik.facelift.fatura;

/**
 * Define os métodos a serem implementados pelo data provider do resumo da fatura titular.
 */
public interface DetalheFaturaDataProvider {
	/**
	 * DetalheFaturaFragment checks this flag; when it is false, the invoice summary card is added
	 * above the list.
	 */
	boolean isAdicional();
	boolean isFaturaFechada();
	boolean isFaturaZerada();
	boolean isFaturaSemLancamentos();
	boolean isFaturaAnteriorSemLancamentos();

	String getDateGastosEfetuadosAte();

	String getDateFechamentoFatura();
	String getDateVencimentoFatura();
	String getDateAberturaFatura();
	
	/**
	 * The index selects one of the cards counted by getCountCartoesLancamentosInternacionais.
	 */
	boolean isAdicionalCartoesLancamentosInternacionais(int index);
	
	String getFinalCartoesLancamentosInternacionais(int index);
	String getNameCartoesLancamentosInternacionais(int index);

	/**
	 * The index selects one of the cards counted by getCountCartoesLancamentosNacionais.
	 */
	boolean isAdicionalCartoesLancamentosNacionais(int index);
	
	String getFinalCartoesLancamentosNacionais(int index);
	String getNameCartoesLancamentosNacionais(int index);

	/**
	 * Money values are boxed Double, so an implementation may return null for an absent value, and
	 * callers must allow for that.
	 */
	Double getTotalCartoesLancamentosInternacionaisDolar(int index);
	Double getValueDolarConversaoCartoesLancamentosInternacionais(int index);
	Double getValueRepasseIOFCartoesLancamentosInternacionais(int index);
	Double getValueTotalTransacoesInternacionaisCartoesLancamentosInternacionais(int index);
	Double getValueTotalRetiradasExteriorCartoesLancamentosInternacionais(int index);
	Double getTotalCartoesLancamentosInternacionais(int index);
	Double getTotalCartoesLancamentosNacionais(int index);
	Double getValueSaldoFaturaAnterior();
	Double getValuePagamentoRealizado(int index);
	/**
	 * The first argument picks the card; the second picks the entry within that card and is
	 * bounded by getCountLancamentosNacionaisCartao for that card.
	 */
	Double getValueLancamentosNacionaisCartao(int indexAdicional, int indexLancamento);
    /**
     * The entry index here is bounded by getCountLancamentosInternacionaisCartao for the chosen
     * card.
     */
    Double getValueLancamentosInternacionaisCartao(int indexAdicional, int indexLancamento);
    String getTitleLancamentosNacionaisCartao(int indexAdicional, int indexLancamento);
    Double getValueDolarLancamentosInternacionaisCartao(int indexAdicional, int indexLancamento);
    String getTitleLancamentosInternacionaisCartao(int indexAdicional, int indexLancamento);
    String getDateLancamentosInternacionaisCartao(int indexAdicional, int indexLancamento);
    String getCountryForeignLancamentosInternacionaisCartao(int indexAdicional, int indexLancamento);
    String getCurrencyForeignLancamentosInternacionaisCartao(int indexAdicional, int indexLancamento);
    Double getValueForeignLancamentosInternacionaisCartao(int indexAdicional, int indexLancamento);
    String getDateLancamentosNacionaisCartao(int indexAdicional, int indexLancamento);
    Double getValueLancamentosNacionais();
	Double getValueLancamentosInternacionais();
	Double getValueLancamentosInternacionaisDolar();
	Double getValueTotalLancamentosNacionais();
	Double getValueTotalLancamentosInternacionais();
	Double getValueTotalFatura();
	Double getValueTotalFaturaAnterior();
	
	int getCountComprasPrazoSuperior40Dias();
	/**
	 * The position runs from 0 up to getCountComprasPrazoSuperior40Dias() minus one.
	 */
	String getTitleComprasPrazoSuperior40Dias(int adapterPosition);
	String getDateComprasPrazoSuperior40Dias(int adapterPosition);
	Double getValueComprasPrazoSuperior40Dias(int adapterPosition);
	
	Double getValuePagamentoProgramadoEscolhido();
	Double getTaxaJurosPagamentosProgramados();
	int getCountPagamentosProgramados();
	/**
	 * The position runs from 0 up to getCountPagamentosProgramados() minus one.
	 */
	String getDatePagamentosProgramados(int pos);
	Double getValuePagamentosProgramados(int pos);
	int getCountPagamentosRealizados();
	String getDatePagamentoRealizado(int pos);

	int getCountEncargosEServicos();
	/**
	 * The position runs from 0 up to getCountEncargosEServicos() minus one.
	 */
	String getTitleEncargosEServicos(int position);
	String getDateEncargosEServicos(int position);
	
	Double getValueEncargosEServicos();
	Double getValueTotalEncargosEServicos();
	Double getValueEncargosEServicos(int position);
	
	int getCountCartoesLancamentosNacionais();
	int getCountCartoesLancamentosInternacionais();
	/**
	 * Returns the number of entries for the card at the given index, which is the bound for the
	 * second index of the per-entry getters.
	 */
	int getCountLancamentosNacionaisCartao(int cartoesAdicionaisIndex);
	int getCountLancamentosInternacionaisCartao(int cartoesAdicionaisIndex);
	
	int getCountCargaRecargaMoedaEstrangeira();
	/**
	 * The index runs from 0 up to getCountCargaRecargaMoedaEstrangeira() minus one.
	 */
	String getTitleCargaRecargaMoedaEstrangeira(int index);
	Double getValueCargaRecargaMoedaEstrangeira(int index);
	String getDateCargaRecargaMoedaEstrangeira(int index);
	String getCountryForeignCargaRecargaMoedaEstrangeira(int index);
	String getCurrencyForeignCargaRecargaMoedaEstrangeira(int index);
	Double getValueForeignCargaRecargaMoedaEstrangeira(int index);
	Double getValueDolarCargaRecargaMoedaEstrangeira(int index);
	
}
