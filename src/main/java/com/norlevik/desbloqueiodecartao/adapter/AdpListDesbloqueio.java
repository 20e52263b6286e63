/*
 * Builds the card list by inflating one row per card straight into a given LinearLayout rather
 * than through an Android adapter. build fills each row with the card name, the last four digits
 * and an image loaded from a URL built from the card's dn, and forwards row taps to the listener.
 * The list passed to build is kept and returned by getItens.
 */
package com.norlevik.desbloqueiodecartao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlevik.activity.R;
import com.norlevik.desbloqueiodecartao.model.DesbloqueioDeCartaoSessaoModel.Cartoes;
import com.norlevik.utils.Utils;

import java.util.ArrayList;

public class AdpListDesbloqueio {

    private Context context;
    /**
     * Path segment and file suffix around the card's dn in the image URL built by configImgCards.
     */
    private static final String CARTOES = "cartoes/";
    private static final String SUFFIX_IMG = "_000.jpg";

    private OnSelectCartaoListener onSelectCartaoListener;
    private ArrayList<Cartoes> listaCards;
    private LinearLayout linear;

    public interface OnSelectCartaoListener {
        void OnSelectCartao(Cartoes cartoes);
    }

    public AdpListDesbloqueio(LinearLayout linearLayout, Context context, OnSelectCartaoListener onSelectCartaoListener) {
        this.linear = linearLayout;
        this.context = context;
        this.onSelectCartaoListener = onSelectCartaoListener;
    }

    public void build(ArrayList<Cartoes> listaCards) {
        // Rows are appended; children already in the layout are not removed first.
        this.listaCards = listaCards;

        LayoutInflater inflater = LayoutInflater.from(context);

        for (int i = 0; i < this.listaCards.size(); i++) {

            final Cartoes cardModel = listaCards.get(i);

            View view = inflater.inflate(R.layout.row_selecao_cartoes_desbloqueio, null);

            // Only the first row shows its top line.
            if (i == 0)
                view.findViewById(R.id.top_line).setVisibility(View.VISIBLE);

            configImgCards(view, cardModel);

            TextView txtCardName = ((TextView) view.findViewById(R.id.txt_tipo_cartao));
            txtCardName.setText(cardModel.getNomeCartao());

            TextView txtNumberCard = ((TextView) view .findViewById(R.id.txt_final_numero_cartao));

            String numero_cartao = cardModel.getNumeroCartao();
            // Keeps the last four characters, so the number needs at least four;
            // "1234567890123456" becomes "3456" before it goes into the final-digits string.
            numero_cartao = numero_cartao.substring(numero_cartao.length() - 4);

            txtNumberCard.setText(context.getString(R.string.fatura_digital_final_cartao, numero_cartao));

            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    // With a null listener, taps are ignored.
                    if (onSelectCartaoListener != null)
                        onSelectCartaoListener.OnSelectCartao(cardModel);
                }
            });

            linear.addView(view);
        }

    }

    private void configImgCards(View view, Cartoes cardModel) {

        ImageView imgCard = (ImageView) view.findViewById(R.id.img_selecao_cartoes_id);

        StringBuilder url = new StringBuilder("https://images.example/imagens/");
        url.append(CARTOES).append(cardModel.getDn()).append(SUFFIX_IMG);

        Utils.loadImage(imgCard, url.toString(), context, true);

    }

    public ArrayList<Cartoes> getItens() {
        // Same list instance passed to build, or null before build runs.
        return listaCards;
    }

}
