/*
 * Read-only holder for the invoice delivery option, delivery email and last-change date; with no
 * setters, the fields are filled by reflection, such as Gson matching their snake_case names, or
 * stay null.
 */
package com.norlevik.timeline.model.ParseTimeLine;

import java.io.Serializable;

public class RecebimentoFaturaModel implements Serializable {

    private String	opcao_recebimento_fatura;
    private String	email_recebimento_fatura;
    private String 	data_ultima_alteracao;

    public String getOpcao_recebimento_fatura() {
        return this.opcao_recebimento_fatura;
    }

    public String getEmail_recebimento_fatura() {
        return this.email_recebimento_fatura;
    }

    public String getData_ultima_alteracao(){
        return this.data_ultima_alteracao;
    }
}
