/*
 * Supplies one list row per card in the given list, showing the card's name and its final digits;
 * getView reuses a recycled row when one is passed in, otherwise inflates a new one, then fills
 * both text views from the card at that position.
 */
package com.norlevik.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norlevik.activity.R;
import com.norlevik.component.CustomViewHolder;
import com.norlevik.model.CardModel;

import java.util.ArrayList;

public class ADPCardModelList extends BaseAdapter {

	/**
	 * The adapter keeps the caller's list by reference, so any change to it changes what the rows
	 * show.
	 */
	private ArrayList<CardModel> listaCartoes;
	private LayoutInflater inflater;

	public ADPCardModelList(ArrayList<CardModel> listaCartoes, Context ctx) {
		inflater = LayoutInflater.from(ctx);

		this.listaCartoes = listaCartoes;
	}

	@Override
	public int getCount() {
		return listaCartoes.size();
	}

	@Override
	public CardModel getItem(int position) {
		return listaCartoes.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so an id moves with a card when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.row_logged_cards_list, null);
		}
		TextView cardsName = CustomViewHolder.get(convertView, R.id.txvCardName);
		TextView cardFinalNum = CustomViewHolder.get(convertView, R.id.txvCardNumber);
		CardModel mCard = listaCartoes.get(position);

		// Trimming, then swapping spaces for non-breaking ones, keeps the name from wrapping
		// between words.
		cardsName.setText(mCard.getNomeCartao().trim().replace(" ", "\u00a0"));
		String finalCard = mCard.getFinalCard();
		// When the stored final digits are null or empty, they are derived from the full card
		// number.
		if (TextUtils.isEmpty(finalCard)) {
			finalCard = CardModel.extractFinalCardNumber(mCard.getNumeroCartao());
		}
		cardFinalNum.setText((" final " + finalCard));
		return convertView;
	}

}
