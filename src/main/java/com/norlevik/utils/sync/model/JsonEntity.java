/*
 * Marker interface with no methods. JsonDefault implements it, so all payload classes can be
 * handled under one type.
 */
package com.norlevik.utils.sync.model;

public interface JsonEntity {

}
