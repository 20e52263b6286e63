package com.norlevik.activity.login.model;

/**
 * Entry of the logged home's context menu: what it opens, its icon (string resource of the icon
 * font) and its label (string resource).
 */
public class ItemContextMenu {

    public enum Type {
        VIRTUAL_CARD,
        PAY_A_BILL,
        CONFIG
    }

    private Type type;
    private int icon;
    private int text;

    public ItemContextMenu(Type type, int icon, int text) {
        this.type = type;
        this.icon = icon;
        this.text = text;
    }

    public Type getType() {
        return type;
    }

    public int getIcon() {
        return icon;
    }

    public int getText() {
        return text;
    }
}
