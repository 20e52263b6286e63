/*
 * Shows a plain list dialog of feedback categories and reports the tapped one through
 * SelecaoCategoria, mapping the list position to a TipoCategoria code.
 */
package com.norlevik.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.norlevik.activity.R;
import com.norlevik.dialogs.enums.TipoCategoria;
import com.norlevik.dialogs.interfaces.SelecaoCategoria;

public class CustomSpinnerCategoria {
    private AlertDialog.Builder builder;
    private Dialog dialogo;

    public void criarDialogo(Context context, final SelecaoCategoria selecaoCategoria) {
        builder = new AlertDialog.Builder(context);
        builder.setItems(R.array.opcoes_feed_back, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int position) {
                // dialogo is assigned before show(), so it is set by the time any click arrives.
                // Position is zero-based and codes start at DUVIDA = 1, so position 0 gives code
                // 1. An entry past the fifth would have no code, and getTipoCategoria would throw.
                if(dialogo.isShowing()) {
                    dialogo.dismiss();
                    builder = null;
                    selecaoCategoria.categoriaSelecionada(TipoCategoria.getTipoCategoria(position+1));
                }
            }
        });
        dialogo = builder.create();
        dialogo.show();
    }
}
