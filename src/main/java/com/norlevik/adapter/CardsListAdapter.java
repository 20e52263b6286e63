/*
 * Fills a list of the user's cards from a list of CardsListModel, one row per entry. getView
 * reuses recycled rows through a ViewHolder kept in the row's tag and then sets the name and
 * final-number texts.
 */
package com.norlevik.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norlevik.activity.R;
import com.norlevik.model.CardsListModel;

import java.util.ArrayList;

public class CardsListAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private ArrayList<CardsListModel> arCartoesFullText;

	public CardsListAdapter(ArrayList<CardsListModel> arCartoesFullText,
			Context ctx) {
		this.inflater = LayoutInflater.from(ctx);
		this.arCartoesFullText = arCartoesFullText;
	}

	@Override
	public int getCount() {
		return this.arCartoesFullText.size();
	}

	@Override
	public Object getItem(int position) {
		return this.arCartoesFullText.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row is inflated and its two text views are looked up once. Recycled rows fetch
		// them from the tag instead of calling findViewById again.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = this.inflater.inflate(R.layout.row_logged_cards_list,
					null);
			viewHolder.cardsName = (TextView) convertView
					.findViewById(R.id.txvCardName);

			viewHolder.cardFinalNum = (TextView) convertView
					.findViewById(R.id.txvCardNumber);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Non-breaking spaces keep the card name on a single line
		viewHolder.cardsName.setText(arCartoesFullText.get(position)
				.getCardName().trim().replace(" ", "\u00A0"));

		// For a final number of 1234 the label reads " final 1234", with a leading space.
		viewHolder.cardFinalNum.setText(" final "
				+ arCartoesFullText.get(position).getCardFinalNumber());

		return convertView;
	}

	private class ViewHolder {
		TextView cardsName;
		TextView cardFinalNum;
	}

}
