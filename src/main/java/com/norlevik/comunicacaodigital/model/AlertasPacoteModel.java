/*
 * One alert inside a package, with its description and id both held as text; AlertasModel holds a
 * list of these.
 */
package com.norlevik.comunicacaodigital.model;

public class AlertasPacoteModel {

    private String descricao_alerta;
    private String id_alertas;

    public String getDescricao_alerta ()
    {
        return descricao_alerta;
    }

    public void setDescricao_alerta (String descricao_alerta)
    {
        this.descricao_alerta = descricao_alerta;
    }

    public String getId_alertas ()
    {
        return id_alertas;
    }

    public void setId_alertas (String id_alertas)
    {
        this.id_alertas = id_alertas;
    }

    /**
     * Renders both fields on one line, e.g. "ClassPojo [descricao_alerta = X, id_alertas = 7]".
     */
    public String toString()
    {
        return "ClassPojo [descricao_alerta = "+descricao_alerta+", id_alertas = "+id_alertas+"]";
    }
}
