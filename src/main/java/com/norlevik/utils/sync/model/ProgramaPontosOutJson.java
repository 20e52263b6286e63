/*
 * Declares no fields of its own, so its JSON contains only the inherited JsonDefault fields.
 */
package com.norlevik.utils.sync.model;

public class ProgramaPontosOutJson extends JsonDefault {

}
