/*
 * Holds a list of ItemLinkHelper entries; toString joins them as "{item};" lines, one per entry,
 * and needs the list set first, since a null list fails the loop.
 */
package com.norlevik.helpers;

import java.util.ArrayList;

public class MenuHelper {

    public ArrayList<ItemLinkHelper> menus;

    public ArrayList<ItemLinkHelper> getMenus() {
        return menus;
    }

    public void setMenus(ArrayList<ItemLinkHelper> menus) {
        this.menus = menus;
    }

    @Override
    public String toString() {
        String menusStr = new String();
        for (ItemLinkHelper item : menus) {
            menusStr = menusStr + "{" + item.toString() + "};\n";
        }
        return menusStr;
    }
}
