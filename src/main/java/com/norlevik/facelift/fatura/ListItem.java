/*
 * Plain mutable row model that ListBuilderAbs fills: the type picks the kind of row, and each
 * builder method sets only the fields that kind uses, leaving the rest null or false.
 */
package com.norlevik.facelift.fatura;

public class ListItem {

    /**
     * Row kinds: two title styles, a subtitle, dividers, white-space gaps, value rows, the action
     * footer and an empty row.
     */
    public static enum Type {
        TITLE, TITLE_WHITE_BACKGROUND, SUBTITLE, DIVIDER, WHITE_SPACE, ITEM_LIST, ACTION_FOOTER, EMPTY
    }

    private String date;
    private String subdate;
    private String subtitle;
    /**
     * value and subvalue hold text that is already formatted, such as a currency amount or a dash,
     * not numbers.
     */
    private String value;
    private String subvalue;

    private Type type;

    /**
     * An Integer so that a title row can have no icon; addTitle passes null in that case.
     */
    private Integer icon;
    private CharSequence title;

    private boolean boldTitle;
    private boolean boldValue;

    /**
     * Null means no text size was given; the builder sets it only through addSubTotal and
     * addTotal.
     */
    private Integer valueSizeText;
    private boolean useDefaultAppColor;

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public Integer getIcon() {
        return icon;
    }

    public void setIcon(Integer icon) {
        this.icon = icon;
    }

    public CharSequence getTitle() {
        return title;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getSubdate() {
        return subdate;
    }

    public void setSubdate(String subdate) {
        this.subdate = subdate;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getSubvalue() {
        return subvalue;
    }

    public void setSubvalue(String subvalue) {
        this.subvalue = subvalue;
    }

    public boolean isBoldTitle() {
        return boldTitle;
    }

    public void setBoldTitle(boolean boldTitle) {
        this.boldTitle = boldTitle;
    }

    public boolean isBoldValue() {
        return boldValue;
    }

    public void setBoldValue(boolean boldValue) {
        this.boldValue = boldValue;
    }

    public Integer getValueSizeText() {
        return valueSizeText;
    }

    public void setValueSizeText(Integer valueSizeText) {
        this.valueSizeText = valueSizeText;
    }

    public boolean isUseDefaultAppColor() {
        return useDefaultAppColor;
    }

    public void setUseDefaultAppColor(boolean useDefaultAppColor) {
        this.useDefaultAppColor = useDefaultAppColor;
    }
}
