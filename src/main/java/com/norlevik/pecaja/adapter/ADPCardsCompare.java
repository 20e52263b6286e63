/*
 * Fills a LinearLayout with one card view per product in the comparison list, padding the list
 * with null slots so at least four views appear. build clears the layout and inflates each slot in
 * order. Filled slots load the product's small image and report the product id through
 * ClickCloseListener when tapped. Empty slots show a placeholder instead.
 */
package com.norlevik.pecaja.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norlevik.activity.R;
import com.norlevik.pecaja.model.Produto;
import com.norlevik.utils.DownloadImageAsyncTask;

import java.util.ArrayList;

public class ADPCardsCompare {
	private ArrayList<Produto> items;
	private LinearLayout linear;
	private Context context;
	private ClickCloseListener clickListener;

	public ADPCardsCompare(ArrayList<Produto> items, LinearLayout linear, Context context, ClickCloseListener clickListener) {
		super();
		this.context = context;
		this.items = items;
		this.linear = linear;
		this.clickListener = clickListener;
	}

	public void build() {
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = null;
		Produto card;
		linear.removeAllViews();

		// Pads the caller's own list, so after build it holds at least four entries; a list of six
		// keeps all six and gets six views.
		while (this.items.size() < 4) {
			this.items.add(null);
		}

		for (int i = 0; i < this.items.size(); i++) {
			card = this.items.get(i);
			view = layoutInflater.inflate(R.layout.adp_card_select, null);
			// The click handler reads items.get(v.getId()), so this id must stay equal to the slot
			// index.
			view.setId(i);
			ImageView imgCard = (ImageView) view.findViewById(R.id.imgCard);
			LinearLayout linearClose = (LinearLayout) view.findViewById(R.id.linearClose);
			
			if (card != null) {
				DownloadImageAsyncTask imgAsync = new DownloadImageAsyncTask(card.getUrl_imagem_menor(), imgCard, null, context, R.drawable.cartao_nao_disponivel_sem_sombra);
				imgAsync.execute();

				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						clickListener.click(items.get(v.getId()).getId_produto());
					}
				});
			} else {
				// Empty slots hide the close area, show the cardspace drawable and get no click
				// listener.
				linearClose.setVisibility(View.GONE);
				imgCard.setImageResource(R.drawable.cardspace);
			}

			linear.addView(view);
		}
	}
}
