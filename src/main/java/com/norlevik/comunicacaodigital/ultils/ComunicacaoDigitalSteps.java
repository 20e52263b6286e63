/*
 * Stages of the alerts flow, declared in order from start through card selection and confirmation
 * to completion.
 */
package com.norlevik.comunicacaodigital.ultils;

public enum ComunicacaoDigitalSteps {
    INIT,
    SELECAO_CARTOES,
    CONFIRMACAO,
    EFETIVACAO


}
