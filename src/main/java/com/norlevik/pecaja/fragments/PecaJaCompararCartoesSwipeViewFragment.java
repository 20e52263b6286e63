/*
 * Shows one page of the card comparison as a list, passing the comparison data, this page's
 * position and the flow callback to PecaJaCartoesComparacaoSwipeAdapter and wiring the item-click
 * listener supplied by its parent.
 */
package com.norlevik.pecaja.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norlevik.activity.R;
import com.norlevik.pecaja.adapter.PecaJaCartoesComparacaoSwipeAdapter;
import com.norlevik.pecaja.model.ProdutosComparados;

public class PecaJaCompararCartoesSwipeViewFragment extends Fragment {

	private AdapterView.OnItemClickListener listItemClickListener;

	private ProdutosComparados cartoes;

	private int positionSwipe;
	
	private PecaJaBaseFragment.PecaJaCallback callback;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.fragment_pecaja_comparar_cartoes_swipe, container,
				false);

		ListView listView = (ListView) view
				.findViewById(R.id.peca_ja_comparar_cartoes_swipe_listview_id);

		listView.setAdapter(new PecaJaCartoesComparacaoSwipeAdapter(cartoes,
				getActivity(), positionSwipe,callback));

		listView.setOnItemClickListener(listItemClickListener);

		return view;
	}

	public void setListViewListener(
			AdapterView.OnItemClickListener listViewItemListener) {
		listItemClickListener = listViewItemListener;
	}

	/**
	 * Must be called, together with setListViewListener, before onCreateView, which reads these
	 * fields once; values set later reach the list only when the view is created again.
	 */
	public void setCartoes(ProdutosComparados cartoes, int position , PecaJaBaseFragment.PecaJaCallback callback) {
		this.cartoes = cartoes;
		this.positionSwipe = position;
		this.callback = callback;
	}

}
