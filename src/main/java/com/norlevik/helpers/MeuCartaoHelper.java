package com.norlevik.helpers;

import java.util.ArrayList;

public class MeuCartaoHelper {

    public ArrayList<ItemMeuCartaoHelper> Menu;

    public ArrayList<ItemMeuCartaoHelper> getMenus() {
        return Menu;
    }

    public void setMenus(ArrayList<ItemMeuCartaoHelper> menus) {
        Menu = menus;
    }

    @Override
    public String toString() {
        String menusStr = new String();
        for (ItemMeuCartaoHelper item : Menu) {
            menusStr = menusStr + "{" + item.toString() + "}";
        }
        return menusStr;
    }

}
