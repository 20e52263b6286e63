/*
 * Shows an informational dialog built from the dialog_saiba_mais layout, with an optional title,
 * an HTML-formatted message and an OK button that cancels it. Both public methods go through
 * build. The digital invoice variant uses a fixed string resource and no title. The dialog is kept
 * in mDialog so the click listener can reach it, and each call replaces it.
 */
package com.norlevik.aquisicao.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norlevik.activity.R;
import com.norlevik.utils.DialogBuilder;

public class DialogConfigSaibaMais {


    /**
     * Holds the dialog from the latest build call; the OK listener cancels whatever this refers to
     * when clicked.
     */
    private Dialog mDialog = null;

    public void createDialogCustom(Activity mActivity, String titulo, String mensagem) {

        build(mActivity, titulo, mensagem);
    }

    // The message parameter is ignored; the fixed digital invoice text is shown instead.
    public void createDialogCustomFaturaDigital(Context context, String mensagem) {
        build(context, "", context.getString(R.string.texto_fatura_digital));
    }

    private void build(Context context, String titulo, String mensagem) {
        mDialog = new DialogBuilder(context).buildLayout(R.layout.dialog_saiba_mais);

        Button btOk = (Button) mDialog.findViewById(R.id.bt_ok);
        TextView txtTitulo = (TextView) mDialog.findViewById(R.id.layout_lembrete_mensagem_tv_titulo);
        TextView txtMensagem = (TextView) mDialog.findViewById(R.id.layout_lembrete_mensagem_tv_mensagem);

        // A null or empty title hides the title view with GONE, so the layout leaves no blank
        // space for it.
        if (!TextUtils.isEmpty(titulo)) {
            txtTitulo.setText(titulo);
        } else {
            txtTitulo.setVisibility(View.GONE);
        }
        // Html.fromHtml renders markup in the message, such as bold or line breaks. The message
        // must not be null here.
        txtMensagem.setText(Html.fromHtml(mensagem.toString()));

        btOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.cancel();
            }
        });

        mDialog.show();
    }
}
