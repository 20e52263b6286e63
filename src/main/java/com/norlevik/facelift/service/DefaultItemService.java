package com.norlevik.facelift.service;

/**
 * Plain row of the services list: a type, an icon (string resource of the icon font) and a title
 * (string resource).
 */
public class DefaultItemService implements ItemService {

    private Type type;
    private int icon;
    private int title;

    public DefaultItemService(Type type, int icon, int title) {
        this.type = type;
        this.icon = icon;
        this.title = title;
    }

    @Override
    public Type getType() {
        return type;
    }

    public int getIcon() {
        return icon;
    }

    public int getTitle() {
        return title;
    }
}
