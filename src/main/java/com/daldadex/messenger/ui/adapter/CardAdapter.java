/*
 * Binds each entry of a CardList, read as a string map, to an item_card row. getView inflates a
 * row only when no recycled view is offered, and caches its child views in a CardViewHolder stored
 * as the view's tag. It then fills in the hidden id, the name, the formatted final digits and a
 * brand logo.
 */
package com.daldadex.messenger.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldadex.messenger.entity.CardList;
import com.norlevik.activity.R;

import java.util.Map;

/**
 * Adapter para lista de cartões de crédito.
 */
class CardAdapter extends BaseAdapter {
	
	private final Context context;
	private final CardList cards;

	public CardAdapter(CardList cards, Context context) {
		this.cards = cards;
		this.context = context;
	}

	@Override
	public int getCount() {
		return this.cards.size();
	}

	@Override
	public Object getItem(int position) {
		return this.cards.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so item ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		Map<String, String> cardMap = this.cards.get(position);
		final CardViewHolder holder;

		if (convertView != null) {
			// A recycled view was made by this adapter below, so its tag is a CardViewHolder.
			holder = (CardViewHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.item_card, null);
			holder = new CardViewHolder(convertView);
			convertView.setTag(holder);
		}

		holder.container.setVisibility(View.VISIBLE);

		holder.hidden.setText(cardMap.get("idCartao"));
		holder.title.setText(cardMap.get("nomeCartao"));

		String strSubtext = parent.getContext().getResources().getString(R.string.lbl_final);
		// lbl_final is a format pattern, and the card's numeroFinalCartao value fills its
		// placeholder.
		String finalCartao = String.format(strSubtext, cardMap.get("numeroFinalCartao"));
		holder.subTitle.setText(finalCartao);

		String bandeira = cardMap.get("bandeiraCartao");
		Bitmap bitmap = null;
		// Brand matching ignores case, so "VISA" or "Visa" both pick the Visa logo.
		if ("mastercard".equalsIgnoreCase(bandeira)) {
			bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.bandeira_master);
		} else if ("visa".equalsIgnoreCase(bandeira)) {
			bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.bandeira_visa_branco);
		}

		// Any other brand leaves bitmap null, which clears a logo left from a recycled row.
		holder.image.setImageBitmap(bitmap);

		return convertView;
	}

	// wrapper para os campos do layout
	private class CardViewHolder {
		final TextView hidden;
		final TextView title;
		final TextView subTitle;
		final LinearLayout container;
		final ImageView image;

		private CardViewHolder(View view) {
			this.container = (LinearLayout) view.findViewById(R.id.item_card_layout);
			this.hidden = (TextView) view.findViewById(R.id.hiddenNumCard);
			this.title = (TextView) view.findViewById(R.id.txtViewText);
			this.subTitle = (TextView) view.findViewById(R.id.txtViewSubText);
			this.image = (ImageView) view.findViewById(R.id.imgViewCartao);
		}
	}
}
