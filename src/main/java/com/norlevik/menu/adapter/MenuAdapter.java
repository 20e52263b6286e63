/*
 * Builds the rows of the side menu from the item list. The constructor sets items outside the
 * app's version range to inactive, then keeps only active items, highlighted ones first. getView
 * binds each row's name and icon. It also chooses between a middle and a full-width separator
 * line, based on the row's position and the card type. The adapter separately remembers the id of
 * the last selected entry.
 */
package com.norlevik.menu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlevik.activity.R;
import com.norlevik.component.CustomViewHolder;
import com.norlevik.menu.ConstantsMenu;
import com.norlevik.model.menu.NewItemMenuModel;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.Utils;

import java.util.ArrayList;

public class MenuAdapter extends BaseAdapter {

	private ArrayList<NewItemMenuModel> listItens;
	private LayoutInflater inflater;

	/**
	 * Starts at 1 (INICIO) until setIdClick is called.
	 */
	private int idItemClick = 1;

	private Context ctx;
	/**
	 * Position of the last highlighted row in listItens. It is -1 when nothing is highlighted, so
	 * it then matches no position.
	 */
	private int indexFinalHightLigt = 0;

	public MenuAdapter(ArrayList<NewItemMenuModel> itens, Context ctx) {

		inflater = LayoutInflater.from(ctx);
		this.ctx = ctx;

		NewItemMenuModel mItem;

		int i;

		// Sets out-of-range items to "0" in the list passed in, not a copy. Versions are
		// compared segment by segment, so "2.10" is above "2.9".
		for (i = 0; i < itens.size(); i++) {
			mItem = itens.get(i);

			String appVersion = Utils.getVersionApp(ctx).toString();
			if (compareVersions(appVersion, mItem.getMinVersionAndroid()) < 0
					|| compareVersions(appVersion, mItem.getMaxVersionAndroid()) > 0) {
				itens.get(i).setActive("0");
			}
		}

		// Two passes keep the highlighted active items, then the other active items, each in their
		// original order. Inactive items are dropped, as are items whose flags hold other values.
		// Example: A(h1,a1), B(h0,a1), C(h1,a0), D(h1,a1) gives [A, D, B].
		ArrayList<NewItemMenuModel> listItensAux = new ArrayList<NewItemMenuModel>();

		for (i = 0; i < itens.size(); i++) {
			if (itens.get(i).getHighlights().equals("1")
					&& itens.get(i).getActive().equals("1"))
				listItensAux.add(itens.get(i));
		}

		// For the example above this is 1, the position of D.
		indexFinalHightLigt = listItensAux.size() - 1;

		for (i = 0; i < itens.size(); i++) {
			if (itens.get(i).getHighlights().equals("0")
					&& itens.get(i).getActive().equals("1"))
				listItensAux.add(itens.get(i));
		}


		// The rows come from a separate list, so later changes to the constructor argument's
		// membership don't alter the rows; the item objects are shared.
		listItens = new ArrayList<NewItemMenuModel>();
		listItens.addAll(listItensAux);
	}

	/**
	 * Returns -1, 0 or 1. Missing or empty segments count as 0, so "2.1" equals "2.1.0".
	 */
	private static int compareVersions(String a, String b) {
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		for (int k = 0; k < Math.max(pa.length, pb.length); k++) {
			int va = k < pa.length && !pa[k].isEmpty() ? Integer.parseInt(pa[k]) : 0;
			int vb = k < pb.length && !pb[k].isEmpty() ? Integer.parseInt(pb[k]) : 0;
			if (va != vb) return va < vb ? -1 : 1;
		}
		return 0;
	}

	/**
	 * A click on SAIR is not stored, so getItemSelected keeps returning the previous entry.
	 */
	public void setIdClick(int id_item_click) {
		if (id_item_click != ConstantsMenu.SAIR)
			idItemClick = id_item_click;
	}

	@Override
	public int getCount() {
		return listItens.size();
	}

	@Override
	public NewItemMenuModel getItem(int position) {
		return listItens.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if(convertView == null){
			convertView = inflater.inflate(R.layout.adp_menu, null);
		}

		ImageView imgIcon = CustomViewHolder.get(convertView,R.id.icone_menu);
		TextView txtTitle = CustomViewHolder.get(convertView,R.id.titulo_menu);
		View lineComplete = CustomViewHolder.get(convertView,R.id.lineComplete);
		View lineMiddle = CustomViewHolder.get(convertView,R.id.lineMiddle);

		NewItemMenuModel mItem = listItens.get(position);

		txtTitle.setText(mItem.getName());

		int mDrawable = Utils.getImageFromName(mItem.getIcon(), ctx);

		// A result of 0 means no drawable matched the name, and the icon is cleared.
		if(mDrawable != 0){
			imgIcon.setImageResource(Utils.getImageFromName(mItem.getIcon(), ctx));
		} else {
			imgIcon.setImageDrawable(null);
		}

		// Both lines are reset on every call because a recycled row may still show the full line
		// from its earlier position.
		lineComplete.setVisibility(View.GONE);
		lineMiddle.setVisibility(View.VISIBLE);

		// For a holder's card, the full line goes under the last highlighted row and under the
		// second-to-last row. Example: six rows, two highlighted, gives full lines at positions 1
		// and 4.
		if ((indexFinalHightLigt == position || position == listItens.size()-2) && !SingletonLogin.getInstance().isCartaoAdicional()) {
			showLineComplete(lineComplete, lineMiddle);
		}

		// The SAIR row gets the full line for either card type.
		if (mItem.getId() == ConstantsMenu.SAIR) {
			showLineComplete(lineComplete, lineMiddle);
		}

		return convertView;
	}

	/**
	 * Shows the full-width separator line and hides the middle one.
	 * @param lineComplete
	 * @param lineMiddle
	 */
	private void showLineComplete(View lineComplete,View lineMiddle) {
		lineComplete.setVisibility(View.VISIBLE);
		lineMiddle.setVisibility(View.GONE);
	}

	/**
	 * Metodo para retorno da ultima opcao selcionada
	 * @return idItemClick
	 */
	public int getItemSelected() {
		return idItemClick;
	}

}
