/*
 * Serializable envelope for a complementary-data response. The dados_complementares key fills the
 * result model, and status_servico carries a success flag plus response messages. Keys match the
 * field names directly, since no annotations are used.
 */
package com.norlevik.pecaja.model;

import java.io.Serializable;
import java.util.List;

public class DadosComplementaresContainer implements Serializable{
	private static final long serialVersionUID = 1L;

	private DadosComplementaresResultModel dados_complementares;

    private StatusServico status_servico;

	public DadosComplementaresResultModel getResult(){
		return dados_complementares;
	}

    public StatusServico getStatusServico() {
        return status_servico;
    }

    public class StatusServico implements Serializable {
        private static final long serialVersionUID = 1L;

        private Boolean sucesso;

        private List<Mensagem> mensagens;

        /**
         * A missing or null sucesso reads as false instead of throwing on unboxing.
         */
        public boolean isSucesso() {
            return sucesso != null && sucesso;
        }
        public List<Mensagem> getMensagens() {
            return mensagens;
        }
    }

    public class Mensagem implements Serializable {
        private static final long serialVersionUID = 1L;

        private String corpo_resposta;

        public String getCorpoResposta() {
            return corpo_resposta;
        }

    }
}
