/*
 * Lets the user pick one of the cards supplied in the arguments, shown through ListaCartaoAdapter
 * inside a LinearLayoutList. When the list is missing or empty, the view shows the not-found panel
 * and hides the instructions and the form. Otherwise it wires item clicks. A click gives the host
 * activity the chosen position and then advances the flow, passing whether that card's limite text
 * contains "flexível". The host must be a CartaoVirtualActivity that also implements
 * ComunicacaoEntreFragments.
 */
package com.norlevik.cartaovirtual.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlevik.activity.R;
import com.norlevik.cartaovirtual.CartaoVirtualActivity;
import com.norlevik.utils.ComunicacaoEntreFragments;
import com.norlevik.utils.FacebookUtils;
import com.norlevik.utils.GoogleAnalyticsUtils;
import com.norlevik.utils.LinearLayoutList;
import com.norlevik.utils.ListaCartaoAdapter;
import com.norlevik.utils.MenuCartoes;
import com.norlevik.utils.TrackerUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CartaoVirtualSelecionarCartaoFragment extends Fragment implements
        AdapterView.OnItemClickListener {
    /**
     * This is the argument key under which newInstance stores the card list and onCreate reads it
     * back.
     */
    private static final String LIST_CARTOES = "LIST_CARTOES";

    private static final String ADAPTER = "ADAPTER_CARTOES";

    private List<MenuCartoes> cardMenu;

    private CartaoVirtualActivity activity;

    private ComunicacaoEntreFragments mCallback;

    private ListaCartaoAdapter adapter;

    private static Context context;

    public static CartaoVirtualSelecionarCartaoFragment newInstance(List<MenuCartoes> cardMenu) {
        CartaoVirtualSelecionarCartaoFragment fragment = new CartaoVirtualSelecionarCartaoFragment();
        Bundle args = new Bundle();
        // The list is copied into an ArrayList because putParcelableArrayList takes that type.
        args.putParcelableArrayList(LIST_CARTOES, new ArrayList<>(cardMenu));
        fragment.setArguments(args);
        return fragment;
    }

    public CartaoVirtualSelecionarCartaoFragment() {

    }

    @Override
    public void onAttach(Activity activity) {
        this.activity = (CartaoVirtualActivity) activity;

        super.onAttach(activity);

        // The exception is rethrown with a message naming the activity, so a host without the
        // interface fails at attach time rather than on a click.
        try {
            mCallback = (ComunicacaoEntreFragments) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + "must implement ComunicacaoEntreFragments");
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the callback on detach makes onItemClick ignore clicks once the fragment has
        // left its activity.
        mCallback = null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HashMap<String, String> param = new HashMap<>();
        param.put("&cd", "CartaoVirtual_SelecaoCartao");
        GoogleAnalyticsUtils.sendTracker(param, getActivity());

        // Facebook and remarketing events run only on a fresh creation, not on recreation from
        // saved state.
        if (savedInstanceState == null) {
            FacebookUtils.logEvent("Cartão Virtual > Seleção de Cartão", getActivity());

            TrackerUtil.registerRemarketing(getActivity(), "CartaoVirtual > SelecaodeCartao");
        }

        if (getArguments() != null) {
            // If there are no arguments, cardMenu stays null, and onCreateView treats that the
            // same as an empty list.
            cardMenu = getArguments().getParcelableArrayList(LIST_CARTOES);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.layout_selecionarcartaovirtual, null, false);

        TextView label = (TextView) view.findViewById(R.id.txv_explicativo);
        label.setText(Html.fromHtml(getString(R.string.cv_texto_explicativo)));

        // The adapter is kept in a field because onItemClick reads the clicked card back from it
        // by position.
        adapter = new ListaCartaoAdapter(cardMenu, getActivity());

        LinearLayout listCartoesGroup = (LinearLayout) view.findViewById(R.id.listCartoes);
        LinearLayoutList listCartoesLayout = new LinearLayoutList(listCartoesGroup);
        listCartoesLayout.setAdapter(adapter);

        TextView tvexplicativo = (TextView) view.findViewById(R.id.txv_explicativo);
        TextView tvselecione = (TextView) view.findViewById(R.id.txv_selecione);
        LinearLayout llCartaoVirtualNotFound = (LinearLayout) view.findViewById(R.id.llCartaoVirtualNotFound);
        RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.template_form);

        if (cardMenu == null || cardMenu.isEmpty()) {
            llCartaoVirtualNotFound.setVisibility(View.VISIBLE);
            tvexplicativo.setVisibility(View.GONE);
            tvselecione.setVisibility(View.GONE);
            rl.setVisibility(View.GONE);
        } else {
            // The click listener is attached only when there are cards, so the empty state has
            // nothing to click.
            listCartoesLayout.setOnItemClickListener(this);
            llCartaoVirtualNotFound.setVisibility(View.GONE);
            tvexplicativo.setVisibility(View.VISIBLE);
            tvselecione.setVisibility(View.VISIBLE);
            rl.setVisibility(View.VISIBLE);
        }
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent,
                            View view, int position, long id) {
        if (mCallback != null) {
            // The position goes to the activity before next is called. The flag is a
            // case-sensitive substring test, so a limite of "Limite flexível" gives true and
            // "FLEXÍVEL" gives false.
            activity.setCartaoPosition(position);
            MenuCartoes mCard = (MenuCartoes) adapter.getItem(position);
            boolean isNext = mCard.limite.contains("flexível");
            activity.next(isNext);
        }
    }
}
