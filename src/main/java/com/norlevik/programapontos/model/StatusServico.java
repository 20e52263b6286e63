package com.norlevik.programapontos.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * status_servico of ProgramaPontosModel. A 422 codigo_resposta in its first message means the
 * client has no points program.
 */
public class StatusServico {

    @SerializedName("mensagens")
    @Expose
    private List<Mensagen> mensagens = new ArrayList<Mensagen>();

    public List<Mensagen> getMensagens() {
        return mensagens;
    }
}
