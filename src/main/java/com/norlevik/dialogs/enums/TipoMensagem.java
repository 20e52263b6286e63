/*
 * Prompt types with codes 0 and 1, each holding a string resource id. getTipoMensagem searches
 * values() in order and throws RuntimeException for any other code.
 */
package com.norlevik.dialogs.enums;

import com.norlevik.activity.R;

public enum TipoMensagem {
     NOTA (0, R.string.aviso_lembrete_mensagem_de_uma_nota), 
     CATEGORIA(1, R.string.aviso_lembrete_mensagem_selecione_categoria);

    public int getCodigo() {
        return codigo;
    }

    public int getMensagem() {
        return mensagem;
    }

    private int mensagem;
    private int codigo;

    TipoMensagem(int codigo, int mensagem) {
        this.codigo = codigo;
        this.mensagem= mensagem;
    }

    /**
     * Codes are unique, so the first match is the only one; getTipoMensagem(2) throws.
     */
    public static TipoMensagem getTipoMensagem(int codigo)
    {
        for(TipoMensagem t : TipoMensagem.values())
        {
            if(t.getCodigo() == codigo)
            {
                return t;
            }
        }

        throw new RuntimeException("Invalid code: " + codigo);
    }
}
