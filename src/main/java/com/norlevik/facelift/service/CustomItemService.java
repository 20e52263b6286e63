/*
 * Holds only a service type, which can be changed after construction; the adapter treats a
 * trailing instance as outside the default rows.
 */
package com.norlevik.facelift.service;

public class CustomItemService implements ItemService {

    private Type type;

    public CustomItemService(Type type) {
        this.type = type;
    }

    @Override
    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }
}
