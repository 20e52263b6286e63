/*
 * Holds two lists of menu items, titular and adicional; the getters return the stored lists
 * themselves, so callers can change their contents.
 */
package com.norlevik.model.menu;

import java.util.ArrayList;

public class MenuModel {
    private ArrayList<NewItemMenuModel> titular;
    private ArrayList<NewItemMenuModel> adicional;

    public ArrayList<NewItemMenuModel> getTitular() {
        return titular;
    }

    public ArrayList<NewItemMenuModel> getAdicional() {
        return adicional;
    }
}
