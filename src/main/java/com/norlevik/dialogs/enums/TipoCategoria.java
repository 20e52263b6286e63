/*
 * Feedback categories keyed by numeric codes 0–5, each carrying a string resource id.
 * getTipoCategoria scans values() for the code and throws RuntimeException when none matches; code
 * 6, for example, throws.
 */
package com.norlevik.dialogs.enums;

import com.norlevik.activity.R;

public enum TipoCategoria {
	 /**
	  * Code 0 carries string id 0, yet getTipoCategoria(0) returns it instead of throwing.
	  */
	 CATEGORIA_INVALIDA   (0,0), // valor invalido
     DUVIDA				(1, R.string.aviso_lembrete_duvida), 
     ELOGIO				(2, R.string.aviso_lembrete_elogio), 
     ERRO					(3, R.string.aviso_lembrete_erro), 
     RECLAMACAO    (4, R.string.aviso_lembrete_reclamacao), 
     SUGESTAO  		(5, R.string.aviso_lembrete_sugestao);

    public int getCodigo() {
        return codigo;
    }

    public int getCategoria() {
        return categoria;
    }

    private int categoria;
    private int codigo;

    TipoCategoria(int codigo, int mensagem) {
        this.codigo = codigo;
        this.categoria = mensagem;
    }

    public static TipoCategoria getTipoCategoria(int codigo)
    {
        for(TipoCategoria t : TipoCategoria.values())
        {
            if(t.getCodigo() == codigo)
            {
                return t;
            }
        }

        throw new RuntimeException("Invalid code: " + codigo);
    }
}
