/*
 * Models one link inside an FAQ entry's "links" list and maps it to the "_ref" and "texto" keys.
 */
package com.norlevik.utils.sync.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LinksFaqsJsonEntity extends JsonDefault implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Gson reads and writes this field under the key "_ref", while the getter and setter keep the
     * name referencia.
     */
    @Expose
    @SerializedName("_ref")
    private String referencia;
    @Expose
    @SerializedName("texto")
    private String texoLink;

    public String getReferencia() {
        return referencia;
    }

    public void setReferencia(String referencia) {
        this.referencia = referencia;
    }

    public String getTexoLink() {
        return texoLink;
    }

    public void setTexoLink(String texoLink) {
        this.texoLink = texoLink;
    }

}
