/*
 * Serves a fixed, hard-coded invoice detail through the DetalheFaturaDataProvider interface. Every
 * getter returns a field as it is stored, except the date getters, which format a stored Date as
 * text. Data is grouped by section: payments made, national entries per card, international
 * entries per card, charges, foreign-currency loads, long-term purchases and scheduled payments.
 * Callers first ask a section for its count and then fetch items by index from 0 to count minus 1.
 * Card sections take two steps: the card count, then a per-card entry count, then entries
 * addressed by card index and entry index. No method changes any field after construction.
 */
package com.norlevik.facelift.fatura;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * The flag methods return constants, and the totals are stored values that are never summed from
 * the item arrays. The invoice total still agrees with its parts: 0.00 + 2221.00 + 7.98 + 560.34 =
 * 2789.32. If one component is edited, valueTotalFatura must be changed by hand to keep it in
 * step.
 */
public class MockDetalheFaturaDataProvider implements DetalheFaturaDataProvider {

    /**
     * Every date getter uses this formatter except getDatePagamentosProgramados. It is shared
     * instance state, and SimpleDateFormat is not synchronized, so concurrent calls to date
     * getters on one provider need outside coordination.
     */
    private final SimpleDateFormat formatDDMM = new SimpleDateFormat("dd/MM");
    /**
     * Used only for scheduled payments, whose dates carry the year.
     */
    private final SimpleDateFormat formatDDMMYYYY = new SimpleDateFormat("dd/MM/yyyy");
    /**
     * These dates are built while the instance initializes. buildDate is static, so it can run
     * before the constructor body.
     */
    private Date dateAberturaFatura = buildDate(2016, Calendar.MARCH, 25);
    private Date dateFechamentoFatura = buildDate(2016, Calendar.APRIL, 24);
    private Date dateVencimentoFatura = buildDate(2016, Calendar.MAY, 5);
    private Double valueSaldoFaturaAnterior = 0.00;
    private Double valueLancamentosNacionais = 2221.00;
    private Double valueLancamentosInternacionais = 7.98;
    /**
     * Holds null, so its getter returns null, and a caller that unboxes it to a double would throw
     * NullPointerException.
     */
    private Double valueLancamentosInternacionaisDolar = null;
    private Double valueEncargosEServicos = 560.34;
    private Double valueTotalFatura = 2789.32;
    private Double valueTotalFaturaAnterior = 21.50;

    /**
     * Parallel with datePagamentosRealizados by index. The count comes from this array's length,
     * so the date array must be at least as long.
     */
    private Double valuePagamentosRealizados[] = {-21.50};
    private Date datePagamentosRealizados[] = {
            buildDate(2016, Calendar.AUGUST, 12)
    };

    /**
     * positionCartao indexes these five arrays and the first dimension of the three entry tables
     * below. The card count is this array's length, which is 2.
     */
    private String nameCartoesLancamentosNacionais[] = {"Marcos Ribeiro", "Paula Ribeiro"};
    private String finalCartoesLancamentosNacionais[] = {"5555", "1234"};
    private Double totalCartoesLancamentosNacionais[] = {200500.00, 200500.00};
    private boolean adicionalCartoesLancamentosNacionais[] = {false, true};
    /**
     * Per-card entry counts are read as declared, not taken from the inner array lengths. Each
     * count must not exceed its row length: card 0 has 4 entries and card 1 has 2.
     */
    private int countLancamentosNacionaisCartao[] = {4, 2};
    /**
     * Row i lists the entries of card i. Rows may differ in length, and every table for this
     * section must share the same row shapes.
     */
    private Date dateLancamentosNacionaisCartao[][] = {
            {
                    buildDate(2016, Calendar.SEPTEMBER, 8),
                    buildDate(2016, Calendar.SEPTEMBER, 8),
                    buildDate(2016, Calendar.AUGUST, 8),
                    buildDate(2016, Calendar.AUGUST, 8)
            },
            {
                    buildDate(2016, Calendar.SEPTEMBER, 8),
                    buildDate(2016, Calendar.SEPTEMBER, 8)
            }
    };
    private String titleLancamentosNacionaisCartao[][] = {
            {"Sebastião Táxi", "Clinivac Tatuapé 01/02", "Revisão Honda", "Netflix"},
            {"Girafa", "Any Any Villa Lobos"}
    };
    /**
     * Amounts are returned as stored, and the second card's row holds negative values.
     */
    private Double valueLancamentosNacionaisCartao[][] = {
            {7.98, 21.50, 5670.50, 16.50},
            {-7.98, -21.50}
    };
    private Double valueTotalLancamentosNacionais = 500280.00;

    /**
     * One card, so positionCartao 0 is the only valid index for every international array. Its
     * count of 3 matches the inner rows.
     */
    private String nameCartoesLancamentosInternacionais[] = {"Marcos Ribeiro"};
    private String finalCartoesLancamentosInternacionais[] = {"1234"};
    private Double totalCartoesLancamentosInternacionais[] = {500.34};
    private boolean adicionalCartoesLancamentosInternacionais[] = {true};
    private int countLancamentosInternacionaisCartao[] = {3};
    /**
     * The per-card summary arrays from here on each have one element, matching the single card.
     */
    private Double valueTotalRetiradasExteriorCartoesLancamentosInternacionais[] = {
            0.00
    };
    private Double valueTotalTransacoesInternacionaisCartoesLancamentosInternacionais[] = {
            178.00
    };
    private Double valueRepasseIOFCartoesLancamentosInternacionais[] = {
            4.97
    };
    private Double valueDolarConversaoCartoesLancamentosInternacionais[] = {
            2.97
    };

    private Date dateLancamentosInternacionaisCartao[][] = {
            {
                    buildDate(2016, Calendar.SEPTEMBER, 8),
                    buildDate(2016, Calendar.SEPTEMBER, 3),
                    buildDate(2016, Calendar.SEPTEMBER, 3)
            }
    };
    private String titleLancamentosInternacionaisCartao[][] = {
            {"Apple Store", "Paypal *envato M...", "iTunes"}
    };
    private Double valueLancamentosInternacionaisCartao[][] = {
            {300.99, 1130000.99, 300.99}
    };
    private Double valueDolarLancamentosInternacionaisCartao[][] = {
            {120.00, 120.00, 120.00}
    };
    /**
     * A null entry is returned as null for entries with no foreign currency. Only entry 2 has
     * currency, country and foreign value set.
     */
    private String currencyForeignLancamentosInternacionaisCartao[][] = {
            {null, null, "GBP"}
    };
    private String countryForeignLancamentosInternacionaisCartao[][] = {
            {null, null, "Inglaterra"}
    };
    private Double valueForeignLancamentosInternacionaisCartao[][] = {
            {null, null, 90.00}
    };
    private Double valueTotalLancamentosInternacionais = 500280.00;

    /**
     * Java accepts the trailing comma, so this array has length 1, and getCountEncargosEServicos
     * reports that length.
     */
    private Date dateEncargosEServicos[] = {
            buildDate(2016, Calendar.SEPTEMBER, 7),

    };
    private String titleEncargosEServicos[] = {
            "IOF"
    };
    /**
     * The getValueEncargosEServicos(int) overload reads this array. The no-argument overload
     * returns the scalar valueEncargosEServicos instead.
     */
    private Double arrValueEncargosEServicos[] = {
            21.50,
    };
    private Double valueTotalEncargosEServicos = 500.34;

    /**
     * The count for this section comes from this array, which has 2 entries. The currency, country
     * and foreign-value arrays below are all null for both entries.
     */
    private Date dateCargaRecargaMoedaEstrangeira[] = {
            buildDate(2016, Calendar.AUGUST, 9),
            buildDate(2016, Calendar.AUGUST, 9)
    };
    private String titleCargaRecargaMoedaEstrangeira[] = {
            "Apple Store",
            "Paypal *envato M..."
    };
    private Double valueCargaRecargaMoedaEstrangeira[] = {
            300.99,
            1130000.99
    };
    private Double valueDolarCargaRecargaMoedaEstrangeira[] = {
            120.00,
            1500900.00
    };
    private String currencyForeignCargaRecargaMoedaEstrangeira[] = {
            null,
            null
    };
    private String countryForeignCargaRecargaMoedaEstrangeira[] = {
            null,
            null
    };
    private Double valueForeignCargaRecargaMoedaEstrangeira[] = {
            null,
            null
    };

    /**
     * The count comes from this array, which has 3 entries, so the title and value arrays must be
     * at least that long.
     */
    private Date dateComprasPrazoSuperior40Dias[] = {
            buildDate(2016, Calendar.SEPTEMBER, 8),
            buildDate(2016, Calendar.SEPTEMBER, 8),
            buildDate(2016, Calendar.SEPTEMBER, 7)
    };
    private String titleComprasPrazoSuperior40Dias[] = {
            "Sebastião Táxi",
            "Clinivac Tatuapé 01/02",
            "Revisão Honda"
    };
    private Double valueComprasPrazoSuperior40Dias[] = {
            7.98,
            21.50,
            5670.50
    };

    /**
     * Four monthly dates, formatted with the year. For example, position 1 gives "08/10/2016".
     */
    private Date datePagamentosProgramados[] = {
            buildDate(2016, Calendar.SEPTEMBER, 8),
            buildDate(2016, Calendar.OCTOBER, 8),
            buildDate(2016, Calendar.NOVEMBER, 8),
            buildDate(2016, Calendar.DECEMBER, 8)
    };
    private Double valuePagamentosProgramados[] = {
            40.98,
            40.98,
            40.98,
            40.98
    };
    /**
     * Returned as stored and not chosen from valuePagamentosProgramados by any code here.
     */
    private Double valuePagamentoProgramadoEscolhido = 40.98;
    private Double taxaJurosPagamentosProgramados = 6.10;

    private Date dateGastosEfetuadosAte = buildDate(2016, Calendar.DECEMBER, 25);

    /**
     * Fixed answers: only isFaturaFechada returns true.
     */
    @Override
    public boolean isFaturaSemLancamentos() {
        return false;
    }

    @Override
    public boolean isFaturaAnteriorSemLancamentos() {
        return false;
    }

    @Override
    public boolean isFaturaFechada() {
        return true;
    }

    @Override
    public boolean isFaturaZerada() {
        return false;
    }

    @Override
    public boolean isAdicional() {
        return false;
    }

    /**
     * Formats as day/month. For example, 25 March gives "25/03".
     */
    @Override
    public String getDateAberturaFatura() {
        return formatDDMM.format(dateAberturaFatura);
    }

    @Override
    public String getDateFechamentoFatura() {
        return formatDDMM.format(dateFechamentoFatura);
    }

    @Override
    public String getDateVencimentoFatura() {
        return formatDDMM.format(dateVencimentoFatura);
    }

    @Override
    public Double getValueSaldoFaturaAnterior() {
        return valueSaldoFaturaAnterior;
    }

    @Override
    public Double getValueLancamentosNacionais() {
        return valueLancamentosNacionais;
    }

    @Override
    public Double getValueLancamentosInternacionais() {
        return valueLancamentosInternacionais;
    }

    @Override
    public Double getValueLancamentosInternacionaisDolar() {
        return valueLancamentosInternacionaisDolar;
    }

    @Override
    public Double getValueEncargosEServicos() {
        return valueEncargosEServicos;
    }

    @Override
    public Double getValueTotalFatura() {
        return valueTotalFatura;
    }

    @Override
    public Double getValueTotalFaturaAnterior() {
        return valueTotalFaturaAnterior;
    }

    /**
     * Derived from the value array. With one element, getValuePagamentoRealizado(0) gives -21.50
     * and getDatePagamentoRealizado(0) gives "12/08".
     */
    @Override
    public int getCountPagamentosRealizados() {
        return valuePagamentosRealizados.length;
    }

    @Override
    public Double getValuePagamentoRealizado(int position) {
        return valuePagamentosRealizados[position];
    }

    @Override
    public String getDatePagamentoRealizado(int position) {
        return formatDDMM.format(datePagamentosRealizados[position]);
    }

    @Override
    public int getCountCartoesLancamentosNacionais() {
        return nameCartoesLancamentosNacionais.length;
    }

    @Override
    public String getNameCartoesLancamentosNacionais(int positionCartao) {
        return nameCartoesLancamentosNacionais[positionCartao];
    }

    @Override
    public String getFinalCartoesLancamentosNacionais(int positionCartao) {
        return finalCartoesLancamentosNacionais[positionCartao];
    }

    @Override
    public Double getTotalCartoesLancamentosNacionais(int positionCartao) {
        return totalCartoesLancamentosNacionais[positionCartao];
    }

    @Override
    public boolean isAdicionalCartoesLancamentosNacionais(int positionCartao) {
        return adicionalCartoesLancamentosNacionais[positionCartao];
    }

    /**
     * Returns the declared count, so a loop bounded by it never reads past the inner rows as long
     * as the counts stay at or below the row lengths.
     */
    @Override
    public int getCountLancamentosNacionaisCartao(int positionCartao) {
        return countLancamentosNacionaisCartao[positionCartao];
    }

    /**
     * Trace: the arguments (1, 0) pick 8 September from card 1's row and give "08/09". An index
     * out of range throws ArrayIndexOutOfBoundsException.
     */
    @Override
    public String getDateLancamentosNacionaisCartao(int positionCartao, int positionLancamento) {
        return formatDDMM.format(dateLancamentosNacionaisCartao[positionCartao][positionLancamento]);
    }

    @Override
    public String getTitleLancamentosNacionaisCartao(int positionCartao, int positionLancamento) {
        return titleLancamentosNacionaisCartao[positionCartao][positionLancamento];
    }

    @Override
    public Double getValueLancamentosNacionaisCartao(int positionCartao, int positionLancamento) {
        return valueLancamentosNacionaisCartao[positionCartao][positionLancamento];
    }

    @Override
    public Double getValueTotalLancamentosNacionais() {
        return valueTotalLancamentosNacionais;
    }

    @Override
    public int getCountCartoesLancamentosInternacionais() {
        return nameCartoesLancamentosInternacionais.length;
    }

    @Override
    public String getNameCartoesLancamentosInternacionais(int positionCartao) {
        return nameCartoesLancamentosInternacionais[positionCartao];
    }

    @Override
    public String getFinalCartoesLancamentosInternacionais(int positionCartao) {
        return finalCartoesLancamentosInternacionais[positionCartao];
    }

    @Override
    public Double getTotalCartoesLancamentosInternacionais(int positionCartao) {
        return totalCartoesLancamentosInternacionais[positionCartao];
    }

    @Override
    public Double getTotalCartoesLancamentosInternacionaisDolar(int positionCartao) {
        return totalCartoesLancamentosInternacionais[positionCartao];
    }

    @Override
    public boolean isAdicionalCartoesLancamentosInternacionais(int positionCartao) {
        return adicionalCartoesLancamentosInternacionais[positionCartao];
    }

    @Override
    public Double getValueTotalRetiradasExteriorCartoesLancamentosInternacionais(int positionCartao) {
        return valueTotalRetiradasExteriorCartoesLancamentosInternacionais[positionCartao];
    }

    @Override
    public Double getValueTotalTransacoesInternacionaisCartoesLancamentosInternacionais(int positionCartao) {
        return valueTotalTransacoesInternacionaisCartoesLancamentosInternacionais[positionCartao];
    }

    @Override
    public Double getValueRepasseIOFCartoesLancamentosInternacionais(int positionCartao) {
        return valueRepasseIOFCartoesLancamentosInternacionais[positionCartao];
    }

    @Override
    public Double getValueDolarConversaoCartoesLancamentosInternacionais(int positionCartao) {
        return valueDolarConversaoCartoesLancamentosInternacionais[positionCartao];
    }

    @Override
    public int getCountLancamentosInternacionaisCartao(int positionCartao) {
        return countLancamentosInternacionaisCartao[positionCartao];
    }

    /**
     * With one card, only positionCartao 0 and positionLancamento 0 to 2 are valid.
     */
    @Override
    public String getDateLancamentosInternacionaisCartao(int positionCartao, int positionLancamento) {
        return formatDDMM.format(dateLancamentosInternacionaisCartao[positionCartao][positionLancamento]);
    }

    @Override
    public String getTitleLancamentosInternacionaisCartao(int positionCartao, int positionLancamento) {
        return titleLancamentosInternacionaisCartao[positionCartao][positionLancamento];
    }

    @Override
    public Double getValueLancamentosInternacionaisCartao(int positionCartao, int positionLancamento) {
        return valueLancamentosInternacionaisCartao[positionCartao][positionLancamento];
    }

    @Override
    public Double getValueDolarLancamentosInternacionaisCartao(int positionCartao, int positionLancamento) {
        return valueDolarLancamentosInternacionaisCartao[positionCartao][positionLancamento];
    }

    @Override
    public String getCurrencyForeignLancamentosInternacionaisCartao(int positionCartao, int positionLancamento) {
        return currencyForeignLancamentosInternacionaisCartao[positionCartao][positionLancamento];
    }

    @Override
    public String getCountryForeignLancamentosInternacionaisCartao(int positionCartao, int positionLancamento) {
        return countryForeignLancamentosInternacionaisCartao[positionCartao][positionLancamento];
    }

    @Override
    public Double getValueForeignLancamentosInternacionaisCartao(int positionCartao, int positionLancamento) {
        return valueForeignLancamentosInternacionaisCartao[positionCartao][positionLancamento];
    }

    @Override
    public Double getValueTotalLancamentosInternacionais() {
        return valueTotalLancamentosInternacionais;
    }

    /**
     * Length of the date array, so the title and value arrays must be at least that long.
     */
    @Override
    public int getCountEncargosEServicos() {
        return dateEncargosEServicos.length;
    }

    @Override
    public String getDateEncargosEServicos(int position) {
        return formatDDMM.format(dateEncargosEServicos[position]);
    }

    @Override
    public String getTitleEncargosEServicos(int position) {
        return titleEncargosEServicos[position];
    }

    @Override
    public Double getValueEncargosEServicos(int position) {
        return arrValueEncargosEServicos[position];
    }

    @Override
    public Double getValueTotalEncargosEServicos() {
        return valueTotalEncargosEServicos;
    }

    /**
     * Two loads. Every foreign-currency getter in this section returns null for both indices.
     */
    @Override
    public int getCountCargaRecargaMoedaEstrangeira() {
        return dateCargaRecargaMoedaEstrangeira.length;
    }

    @Override
    public String getDateCargaRecargaMoedaEstrangeira(int position) {
        return formatDDMM.format(dateCargaRecargaMoedaEstrangeira[position]);
    }

    @Override
    public String getTitleCargaRecargaMoedaEstrangeira(int position) {
        return titleCargaRecargaMoedaEstrangeira[position];
    }

    @Override
    public Double getValueCargaRecargaMoedaEstrangeira(int position) {
        return valueCargaRecargaMoedaEstrangeira[position];
    }

    @Override
    public Double getValueDolarCargaRecargaMoedaEstrangeira(int position) {
        return valueDolarCargaRecargaMoedaEstrangeira[position];
    }

    @Override
    public String getCurrencyForeignCargaRecargaMoedaEstrangeira(int position) {
        return currencyForeignCargaRecargaMoedaEstrangeira[position];
    }

    @Override
    public String getCountryForeignCargaRecargaMoedaEstrangeira(int position) {
        return countryForeignCargaRecargaMoedaEstrangeira[position];
    }

    @Override
    public Double getValueForeignCargaRecargaMoedaEstrangeira(int position) {
        return valueForeignCargaRecargaMoedaEstrangeira[position];
    }

    /**
     * Gives 3. The item getters share this index range.
     */
    @Override
    public int getCountComprasPrazoSuperior40Dias() {
        return dateComprasPrazoSuperior40Dias.length;
    }

    @Override
    public String getDateComprasPrazoSuperior40Dias(int position) {
        return formatDDMM.format(dateComprasPrazoSuperior40Dias[position]);
    }

    @Override
    public String getTitleComprasPrazoSuperior40Dias(int position) {
        return titleComprasPrazoSuperior40Dias[position];
    }

    @Override
    public Double getValueComprasPrazoSuperior40Dias(int position) {
        return valueComprasPrazoSuperior40Dias[position];
    }

    @Override
    public int getCountPagamentosProgramados() {
        return datePagamentosProgramados.length;
    }

    /**
     * The only item date getter that includes the year.
     */
    @Override
    public String getDatePagamentosProgramados(int position) {
        return formatDDMMYYYY.format(datePagamentosProgramados[position]);
    }

    @Override
    public Double getValuePagamentosProgramados(int position) {
        return valuePagamentosProgramados[position];
    }

    @Override
    public Double getValuePagamentoProgramadoEscolhido() {
        return valuePagamentoProgramadoEscolhido;
    }

    @Override
    public Double getTaxaJurosPagamentosProgramados() {
        return taxaJurosPagamentosProgramados;
    }

    @Override
    public String getDateGastosEfetuadosAte() {
        return formatDDMM.format(dateGastosEfetuadosAte);
    }

    /**
     * The month is zero-based, as the Calendar constants are. Calendar.getInstance starts from the
     * current instant in the default time zone, and set(year, month, date) leaves the hour,
     * minute, second and millisecond untouched. Each Date therefore carries the construction time
     * of day, which the day/month formats do not show. The default Calendar is lenient, so an
     * overflowing day rolls forward: 30 February 2016, a leap year, becomes 1 March.
     */
    private static Date buildDate(int year, int month, int date){
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, date);
        Date result = calendar.getTime();

        return result;
    }
}
