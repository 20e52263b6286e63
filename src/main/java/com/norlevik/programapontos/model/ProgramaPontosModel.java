/*
 * Top level of the points response: a list of ProgramaPonto entries and an overall service status.
 */
package com.norlevik.programapontos.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ProgramaPontosModel {

    // Variaveis de resposta
    @SerializedName("programa_pontos")
    @Expose
    private List<ProgramaPonto> programaPontos = new ArrayList<ProgramaPonto>();
    @SerializedName("status_servico")
    @Expose
    private StatusServico statusServico;

    public StatusServico getStatusServico() {
        return statusServico;
    }

    public void setStatusServico(StatusServico statusServico) {
        this.statusServico = statusServico;
    }

    public List<ProgramaPonto> getProgramaPontos() {
        return programaPontos;
    }

    public void setProgramaPontos(List<ProgramaPonto> programaPontos) {
        this.programaPontos = programaPontos;
    }
}
