/*
 * Feeds a list of saved login cards to a list view, inflating a new row on every getView call. Two
 * nameUser values act as markers. "emptySpace" gives an invisible placeholder row, and "another"
 * gives a different row layout. Every other row shows a brand flag, the first name, a card
 * description, and a delete icon that reports the card to the registered callback.
 */
package com.norlevik.activity.login.utils;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlevik.activity.R;
import com.norlevik.activity.login.model.CardLoginSaveModel;
import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.StringUtils;
import com.norlevik.views.TextIconView;

import java.util.List;

public class ListaCartaoLoginAdapter extends BaseAdapter {

    /**
     * Marker values matched exactly against nameUser rather than against a real user name.
     */
    private static final String EMPTY = "emptySpace";
    private static final String ANOTHER = "another";
    private static final String V = "V";
    private static final String M = "M";
    private static final String VISA = "visa";
    private static final String MASTERCARD = "mastercard";
    private List<CardLoginSaveModel> list;
    private Context context;
    private LayoutInflater inflater;
    private ListaCartaoLoginAdapterCallback callback;

    @Override
    public int getCount() {
        // A null list counts as empty, so the view asks for no rows.
        return this.list != null ? this.list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return this.list != null ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so ids shift whenever the list changes.
        return position;
    }

    public ListaCartaoLoginAdapter(List<CardLoginSaveModel> list, Context context) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CardLoginSaveModel card = this.list.get(position);

        // convertView is ignored, so each call inflates a new row.
        View row = inflater.inflate(R.layout.row_card_selection_login, parent, false);

        if (card.getNameUser().equals(EMPTY)) {
            row.setVisibility(View.INVISIBLE);
        } else {
            if (card.getNameUser().equals(ANOTHER)) {
                // Replaces the row inflated above. This layout gets no data and no delete
                // listener.
                row = inflater.inflate(R.layout.row_card_another_selection_login, parent, false);
            } else {

                ImageView ivBandeira = (ImageView) row.findViewById(R.id.ivBandeira);
                TextIconView tivCartao = (TextIconView) row.findViewById(R.id.tivCartao);

                //HIPERCARD?
                if(ApplicationGeral.getInstance().isHipercard()){
                    ivBandeira.setVisibility(View.GONE);
                }

                //SETA BANDEIRA
                if (card.getBandeiraCartao() != null && !card.getBandeiraCartao().equals("DEFINIR")) {
                    if (isVisa(card.getBandeiraCartao())) {
                        ivBandeira.setImageDrawable(context.getResources().getDrawable(R.drawable.visa_troca));
                        tivCartao.setVisibility(View.GONE);
                    } else {
                        if (isMaster(card.getBandeiraCartao())) {
                            ivBandeira.setImageDrawable(context.getResources().getDrawable(R.drawable.master_troca));
                            tivCartao.setVisibility(View.GONE);
                        } else {
                            ivBandeira.setVisibility(View.GONE);
                        }
                    }
                } else {
                    ivBandeira.setVisibility(View.GONE);
                }

                //SETA NOME
                TextView tvNome = (TextView) row.findViewById(R.id.tvNome);
                // Only the first space-separated token is shown. For example, "first last" shows
                // "first".
                tvNome.setText(card.getNameUser().split(" ")[0]);

                //SETA DESCRICAO CARTAO
                TextView tvCartao = (TextView) row.findViewById(R.id.tvCartao);

                Resources res = this.context.getResources();
                // Formats the camel-cased card name together with the final digits.
                String final_cartao = res.getString(R.string.login_card_selection_final, StringUtils.toCamelCase(card.getNameCard()), card.getFinalCardNumber());
                tvCartao.setText(final_cartao);

                //SETA DELETAR
                TextIconView tivExcluir = (TextIconView) row.findViewById(R.id.tivExcluir);

                tivExcluir.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // setCallback must have been called before a tap, since callback starts
                        // out unset.
                        callback.deletePressed(card);
                    }
                });

            }
        }

        return row;
    }

    private boolean isVisa(String bandeira) {
        // Matching here is case-sensitive: "visa" and "V" match, but "VISA" does not.
        // CartaoSelecionado compares its codes ignoring case.
        return (bandeira.equals(VISA) || bandeira.equals(V));
    }

    private boolean isMaster(String bandeira) {
        return (bandeira.equals(MASTERCARD) || bandeira.equals(M));
    }

    public void setCallback(ListaCartaoLoginAdapterCallback callback) {
        this.callback = callback;
    }

    public interface ListaCartaoLoginAdapterCallback {
        void deletePressed(CardLoginSaveModel card);
    }
}
