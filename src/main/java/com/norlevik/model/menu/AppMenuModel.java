/*
 * Holds three MenuModel groups that are only read through getters; the shown code never assigns
 * them, so each getter returns null until the fields are filled elsewhere.
 */
package com.norlevik.model.menu;

public class AppMenuModel {

    private MenuModel Itau;
    private MenuModel CrediCard;
    private MenuModel Hipercard;

    public MenuModel getItau() {
        return Itau;
    }

    public MenuModel getCrediCard() {
        return CrediCard;
    }

    public MenuModel getHipercard() {
        return Hipercard;
    }
}
