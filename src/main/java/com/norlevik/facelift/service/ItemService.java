/*
 * Declares the service type each list item reports; the activity dispatches on it and the adapter
 * picks the row layout from it.
 */
package com.norlevik.facelift.service;

public interface ItemService {

    public Type getType();

    public enum Type {
        VIRTUAL_CARD,
        DIGITAL_BILL,
        NOTICE_SMS,
        UNLOCK_CARD,
        POINT_PROGRAM,
        CONFIRM_BUY,
        BENEFIT,
        REQUEST_NEW_CARD,
        INSTALLMENT_INVOICE,
        OFFLINE_SERVICE
    }
}
