/*
 * Turns a list of MenuCartoes into card rows. Each getView call inflates a fresh list_card layout,
 * shows the card image, adjusted name and last four digits, fills the limit text and hides the
 * placeholder image. A null list counts as empty. After layout, the limit text is reformatted if
 * it wraps.
 */
package com.norlevik.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlevik.activity.R;

import java.util.List;

@SuppressLint("ViewHolder")
public class ListaCartaoAdapter extends BaseAdapter {

	public int[] arFlex = new int[99];
	private List<MenuCartoes> list;
	private Activity context;
	private LayoutInflater inflater;
	private int count = 0;

	public ListaCartaoAdapter(List<MenuCartoes> list, Activity context) {
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return  list != null ? list.get(position) : null ;
	}

	@Override
	public long getItemId(int position) {
		// Item ids are simply row positions, so they change if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// The item fields read below must be non-null, and numCartao needs at least four
		// characters for the substring taken from its end.
		final MenuCartoes item = (MenuCartoes) getItem(position);
		View row = inflater.inflate(R.layout.list_card, parent, false);
		ImageView imgCartao = (ImageView) row.findViewById(R.id.list_card_img);
		ImageView placeHolder = (ImageView) row.findViewById(R.id.list_card_img_placeholder);
		TextView txtNomeCartao = (TextView) row.findViewById(R.id.list_card_name);
		TextView txtFinalCartao = (TextView) row.findViewById(R.id.list_card_final_numbers);		
		final TextView txtLimite = (TextView) row.findViewById(R.id.list_card_limited);
		
		// When the limit text wraps, move the currency onto its own line
		txtLimite.post(new Runnable() {
			
			@Override
			public void run() {
				
				// The runnable is queued before the limit text is set further down, but it runs
				// after layout, so it sees the final text and a real line count. replace inserts
				// the break before every occurrence of moeda.
				if (txtLimite.getLineCount() > 1) {
					txtLimite.setText(txtLimite.getText().toString().replace(item.moeda, "\n"+item.moeda));
				}				
			}
		});

		
		imgCartao.setImageBitmap(item.imagem);
		placeHolder.setVisibility(View.GONE);
		txtNomeCartao.setText(CartaoUtils.adjustProductName(item.nomeCartao));
		txtFinalCartao.setText(context.getString(R.string.lc_final_cartao,item.numCartao.substring(item.numCartao.length()-4)));
		
		// A limit whose text contains "flexível" shows a fixed label instead of the formatted
		// amount.
		if (item.limite.contains("flexível")) {
			txtLimite.setText(context.getString(R.string.label_flexivel));
			count++;
		}
		else {
			txtLimite.setText(context.getString(R.string.lc_limite, item.limite));
		}	
		
		return row;
	}	
	
}
