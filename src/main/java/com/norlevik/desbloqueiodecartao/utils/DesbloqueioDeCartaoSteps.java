/*
 * Lists the steps of the card-unblock flow; declaration order sets ordinal(), with INIT last.
 */
package com.norlevik.desbloqueiodecartao.utils;

public enum DesbloqueioDeCartaoSteps {
    SELECAO_CARTOES,
    CONFIRMACAO,
    CONFIRMACAO_LISTA,
    EFETIVACAO,
    INIT
}
