/*
 * Holds one alert package as parsed data: its id, description, tariff and the list of
 * AlertasPacoteModel alerts it contains. ComunicacaoModel carries a list of these, and
 * ListAlertsView receives one to build its expandable alert list.
 */
package com.norlevik.comunicacaodigital.model;

import java.util.ArrayList;

public class AlertasModel {
    private String id_pacote;
    private ArrayList<AlertasPacoteModel> alertas_pacote;
    private String descricao_pacote;
    /**
     * Kept as text, so any number formatting or parsing is left to whoever reads it.
     */
    private String tarifa_pacote;

    public String getId_pacote ()
    {
        return id_pacote;
    }

    public void setId_pacote (String id_pacote)
    {
        this.id_pacote = id_pacote;
    }

    public ArrayList<AlertasPacoteModel> getAlertas_pacote ()
    {
        return alertas_pacote;
    }

    public void setAlertas_pacote (ArrayList<AlertasPacoteModel> alertas_pacote)
    {
        this.alertas_pacote = alertas_pacote;
    }

    public String getDescricao_pacote ()
    {
        return descricao_pacote;
    }

    public void setDescricao_pacote (String descricao_pacote)
    {
        this.descricao_pacote = descricao_pacote;
    }

    public String getTarifa_pacote() {
        return tarifa_pacote;
    }

    public void setTarifa_pacote(String tarifa_pacote) {
        this.tarifa_pacote = tarifa_pacote;
    }

}
