/*
 * Base for builders that turn invoice data into a flat list of ListItem rows, appended to mItems
 * in call order. Subclasses must set mItems and mContext before any add method runs. Every add
 * method appends to mItems, and some read string resources through mContext. Composite methods
 * such as addTitle, addTotal, addSectionSeparator and addActionFooter wrap a row in white-space
 * and divider rows. The addLancamento and addSubTotal overloads each funnel into one
 * full-parameter method that decides how the real and dollar amounts fill the value columns. Every
 * add method returns true.
 */
package com.norlevik.facelift.fatura;

import android.content.Context;

import com.norlevik.activity.R;
import com.norlevik.utils.Moeda;
import com.norlevik.utils.MoneyUtils;
import com.norlevik.utils.StringUtils;
import com.norlevik.utils.Utils;

import java.util.List;

public abstract class ListBuilderAbs {

    // Attributes
    /*
        A inclusão de um elemento na lista é feita pela ordem que cada elemento recebe.
        ((main))       ::=== item1 ===::
        ((list zone))  ::=== item2 ===::
                       ::=== item3 ===::
                       ::=== item4 ===::
        ((footer))     ::=== item5 ===::
        ((list zone))  ::===        ===::
     */
    protected List<ListItem> mItems;
    /**
     * Used only to read string resources for the card row and the date-range subtitle.
     */
    protected Context mContext;

    /**
     * Adiciona o separador de card na lista. (item 5 do exemplo).
     *
     * @return Sempre true.
     */
    public boolean addActionFooter() {
        ListItem li = new ListItem();
        li.setType(ListItem.Type.ACTION_FOOTER);

        // The white space and divider are appended before the footer row, so the footer ends up
        // last even though it was created first.
        this.addWhiteSpace();
        this.addDivider();

        mItems.add(li);
        return true;
    }

    /**
     * Card row with the card outline icon, the holder name with its first letter capitalized, and
     * the card ending placed into a string resource; title and value are both bold.
     */
    protected boolean addCardLancamento(String nomeTitular, String finalCartao) {
        ListItem li = new ListItem();
        li.setType(ListItem.Type.ITEM_LIST);
        li.setIcon(R.string.icon_ico_outline_cartao);
        li.setTitle(Utils.toCapitalizeFirstLetter(nomeTitular));
        li.setValue(mContext.getString(R.string.detalhe_fatura_final_cartao, finalCartao));
        li.setBoldTitle(true);
        li.setBoldValue(true);
        mItems.add(li);
        return true;
    }

    /**
     * Inclui uma linha horizontal entre os elementos.
     *
     * @return Sempre true.
     */
    public boolean addDivider() {
        ListItem li = new ListItem();
        li.setType(ListItem.Type.DIVIDER);
        mItems.add(li);
        return true;
    }

    protected boolean addEmpty() {
        ListItem li = new ListItem();
        li.setType(ListItem.Type.EMPTY);
        mItems.add(li);
        return true;
    }

    /**
     * Linha padrão com título e um valor associado.
     */
    public boolean addLancamento(String title, String value) {
        ListItem li = new ListItem();
        li.setType(ListItem.Type.ITEM_LIST);
        li.setTitle(title);
        li.setValue(value);
        mItems.add(li);
        return true;
    }

    /**
     * Lista com data (opcional), título e valor.
     *
     * @param date            Data de transação.
     * @param title           Título.
     * @param getValorReais   Valor em Reais.
     */
    public boolean addLancamento(String date, String title, Double getValorReais) {
        // Passes a null dollar value, so a null real value gives the dash row.
        return addLancamento(date, title, getValorReais , null);
    }

    /**
     * Lista com data (opcional), título e valor.
     *
     * @param date            Data de transação.
     * @param title           Título.
     * @param getValorReais   Valor em Reais.
     * @param getValorDolar   Valor em Dólar.
     */
    public boolean addLancamento(String date, String title, Double getValorReais, Double getValorDolar) {
        return addLancamento(date, title, getValorReais , getValorDolar, null, null, null);
    }

    /**
     * Lista com data (opcional), título e valor.
     *
     * @param date                  Data de transação.
     * @param title                 Título.
     * @param getValorReais         Valor em Reais.
     * @param getValorDolar         Valor em Dólar.
     * @param moedaEstrangeira      Código da moeda estrangeira.
     * @param getPais               País da transação.
     * @param valorMoedaEstrangeira Valor na moeda estrangeira.
     */
    public boolean addLancamento(String date, String title, Double getValorReais, Double getValorDolar,
                                 String moedaEstrangeira, String getPais, Double valorMoedaEstrangeira) {
        ListItem li = new ListItem();
        li.setType(ListItem.Type.ITEM_LIST);

        if (date != null) {
            li.setDate(date);
        }

        li.setTitle(title);

        // Both amounts null gives a dash; only a dollar amount makes it the value; a real amount
        // goes in value with the dollar text (or null) as subvalue, and only then is a foreign
        // subtitle built. Example: reais 10.0 and dollar 2.0 put the reais text in value and the
        // dollar text in subvalue.
        if (getValorReais == null && getValorDolar == null) {
            li.setValue("–");
        }else if (getValorReais == null) {
            li.setValue(formatDolar(getValorDolar));
        } else {
            li.setSubtitle(formatForeign(moedaEstrangeira, getPais, valorMoedaEstrangeira));
            li.setValue(formatReais(getValorReais));
            li.setSubvalue(formatDolar(getValorDolar));
        }
        mItems.add(li);
        return true;
    }

    /**
     * Adiciona espaço em branco e cada um dos lados de um divider. (items 2, 3 e 4 do exemplo).
     *
     * @return Sempre true.
     */
    public boolean addSectionSeparator() {
        this.addWhiteSpace();
        this.addDivider();
        return this.addWhiteSpace();
    }

    protected boolean addSubTitle(String title) {
        ListItem li = new ListItem();
        li.setType(ListItem.Type.SUBTITLE);
        li.setTitle(title);
        mItems.add(li);
        return true;
    }

    protected boolean addSubTotal(String title, String date, Double colVlrReais) {
        // The null resolves to the Integer valueSizeText overload, so the row has no dollar
        // column, no text size, no app colour, and a bold title and value.
        return addSubTotal(title, date, colVlrReais, null, false);
    }

    protected boolean addSubTotal(String title, String date, Double colVlrReais, Double colVlrDolar) {
        // Like the three-value form, but with a dollar column.
        return addSubTotal(title, date, colVlrReais, colVlrDolar, null, false, true, true);
    }

    protected boolean addSubTotal(CharSequence title, String subdate, Double colVlrReais, Integer valueSizeText, boolean useDefaultAppColor) {
        return addSubTotal(title, subdate, colVlrReais, null, valueSizeText, useDefaultAppColor, true, true);
    }

    protected boolean addSubTotal(CharSequence title, String subdate, Double colVlrReais, Double colVlrDolar, Integer valueSizeText, boolean useDefaultAppColor, boolean boldInTitle, boolean boldInValue) {
        ListItem li = new ListItem();
        li.setType(ListItem.Type.ITEM_LIST);

        li.setTitle(title);
        li.setSubdate(subdate);

        // Same value rules as addLancamento but never a foreign subtitle; subdate is set even when
        // null.
        if (colVlrReais == null && colVlrDolar == null) {
            li.setValue("–");
        }else if (colVlrReais == null) {
            li.setValue(formatDolar(colVlrDolar));
        } else {
            li.setValue(formatReais(colVlrReais));
            li.setSubvalue(formatDolar(colVlrDolar));
        }

        li.setBoldTitle(boldInTitle);
        li.setBoldValue(boldInValue);
        li.setValueSizeText(valueSizeText);
        li.setUseDefaultAppColor(useDefaultAppColor);

        mItems.add(li);
        return true;
    }

    protected boolean addTitle(int icon, String title) {
        return addTitle(icon, title, null);
    }

	/**
	 * The date-range subtitle is built only when both dates are non-null; otherwise the title row
	 * has no date.
	 */
	protected boolean addTitle(int icon, String title, String startDate, String endDate) {
        String subTitleDate = null;

        if (startDate != null && endDate != null) {
            subTitleDate = mContext.getString(R.string.detalhe_fatura_date_range, startDate, endDate);
        }

        return addTitle(icon, title, subTitleDate);
    }

    protected boolean addTitle(Integer icon, String title, String date) {
        // A title that is not first in the list gets white space and a divider before it; the
        // white space is skipped right after a white-background title. Example: after one
        // ITEM_LIST row, the list becomes ITEM_LIST, WHITE_SPACE, DIVIDER, TITLE, DIVIDER,
        // WHITE_SPACE.
        if (mItems.size() > 0) {

            if(mItems.get(mItems.size() - 1).getType() != ListItem.Type.TITLE_WHITE_BACKGROUND) {
                addWhiteSpace();
            }
            addDivider();
        }

        ListItem li = new ListItem();
        li.setType(ListItem.Type.TITLE);

        li.setIcon(icon);
        li.setTitle(title);
        li.setDate(date);

        mItems.add(li);
        addDivider();

        return addWhiteSpace();
    }

    /**
     * Title row with no icon and no date.
     */
    protected boolean addTitle(String title) {
        return addTitle(null, title, null);
    }

    protected boolean addTitleWhiteBackground(String title, String date) {
        ListItem li = new ListItem();
        li.setType(ListItem.Type.TITLE_WHITE_BACKGROUND);
        li.setTitle(title);
        li.setDate(date);
        mItems.add(li);
        return true;
    }

    protected boolean addTotal(CharSequence title, Double value, Integer valueSizeText, boolean useDefaultAppColor) {
        return addTotal(title, value, valueSizeText, useDefaultAppColor, true, true);
    }

    protected boolean addTotal(CharSequence title, Double value, Integer valueSizeText, boolean useDefaultAppColor, boolean boldInTitle, boolean boldInValue) {
        // A total is a divider and white space, then a sub-total row with no date or dollar
        // column, then closing white space.
        addDivider();
        addWhiteSpace();

        addSubTotal(title, null, value, null, valueSizeText, useDefaultAppColor, boldInTitle, boldInValue);
        return addWhiteSpace();
    }

    public boolean addWhiteSpace() {
        ListItem li = new ListItem();
        li.setType(ListItem.Type.WHITE_SPACE);
        mItems.add(li);
        return true;
    }

    // Private methods
    private String formatDolar(Double value) {
        // Both formatters pass null through, so a missing amount stays null in the item instead of
        // being formatted.
        return value != null ? MoneyUtils.formatCurrencySignFirst(Moeda.USD.getMoeda(),value) : null;
    }

    private String formatReais(Double value) {
        return value != null ? MoneyUtils.formatReaisSignFirst(value) : null;
    }

    /**
     * Returns null for a US dollar, empty or null currency code or a null amount. Otherwise pais
     * must be non-null, since it is trimmed, and the result is the country in camel case, a space,
     * and the amount formatted in that currency.
     */
    private static String formatForeign(String moeda, String pais, Double valor) {
        String foreignFormatted = null;
        if(!Moeda.USD.name().equals(moeda) && !StringUtils.isEmpty(moeda) && valor != null) {
            String foreignValue =  MoneyUtils.formatCurrencySignFirst(Moeda.getMoeda(moeda), valor);

            foreignFormatted = StringUtils.toCamelCase(pais.trim())+" "+foreignValue;
        }

        return foreignFormatted;
    }

}
