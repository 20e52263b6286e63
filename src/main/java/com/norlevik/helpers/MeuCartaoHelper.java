/*
 * Wraps a list of ItemMeuCartaoLinkHelper entries under the public field Menu, exposed through
 * getMenus and setMenus; toString joins each entry in braces with no separator.
 */
package com.norlevik.helpers;

import java.util.ArrayList;

public class MeuCartaoHelper {

    public ArrayList<ItemMeuCartaoLinkHelper> Menu;

    public ArrayList<ItemMeuCartaoLinkHelper> getMenus() {
        return Menu;
    }

    public void setMenus(ArrayList<ItemMeuCartaoLinkHelper> menus) {
        Menu = menus;
    }

    @Override
    public String toString() {
        String menusStr = new String();
        for (ItemMeuCartaoLinkHelper item : Menu) {
            menusStr = menusStr + "{" + item.toString() + "}";
        }
        return menusStr;
    }

}
