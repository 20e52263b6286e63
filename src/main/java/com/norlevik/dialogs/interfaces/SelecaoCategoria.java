package com.norlevik.dialogs.interfaces;

import com.norlevik.dialogs.enums.TipoCategoria;

/**
 * Dialog Personalizado
 * Seleção de Categoria
 *
 */
public interface SelecaoCategoria {

    /**
     * Método callback quando o usuário seleciona a categoria.
     *
     * @param tipoCategoria Enum com os tipos de categoria.
     */
    public void categoriaSelecionada(TipoCategoria tipoCategoria);

}
