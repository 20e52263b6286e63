/*
 * Shows the cancellation warning with an HTML description and two buttons. Both buttons share the
 * one listener passed to setClick. onViewCreated reads mClick once, so setClick must run before
 * the view is created. mClick is not saved, so after the system recreates the fragment the buttons
 * have a null listener until setClick is called and the view is built again.
 */
package com.norlevik.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.norlevik.activity.R;

public class DialogAlertaCancelamentoFragment extends Fragment {

    private View.OnClickListener mClick;

    /**
     * The arguments Bundle stays empty, and nothing in the fragment reads it.
     */
    public static DialogAlertaCancelamentoFragment newInstance(){
        final DialogAlertaCancelamentoFragment fragment = new DialogAlertaCancelamentoFragment();
        final Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_alerta_cancelamento, null, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final TextView txtDescricao = (TextView) view.findViewById(R.id.txtDescricao);
        final Button btHistorico = (Button) view.findViewById(R.id.btHistorico);
        final Button btFaturaPDF = (Button) view.findViewById(R.id.btFaturaPDF);

        // Both buttons share one listener, so it has to tell them apart by view id
        // (R.id.btFaturaPDF or R.id.btHistorico).
        btFaturaPDF.setOnClickListener(mClick);
        btHistorico.setOnClickListener(mClick);

        // Html.fromHtml turns the markup inside the string resource into styled text, rather than
        // showing the tags.
        txtDescricao.setText(Html.fromHtml(getString(R.string.dialog_cancelamento_descricao)));
    }

    public void setClick(View.OnClickListener click) {
        mClick = click;
    }
}
