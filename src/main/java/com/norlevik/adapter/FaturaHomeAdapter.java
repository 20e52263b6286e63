/*
 * Lists the ten months before a due date as rows that open that month's invoice PDF when tapped.
 * The three-argument constructor builds the list once as yyyy-MM-dd strings. getView inflates a
 * row, and an ItemHolder turns the string back into a date, shows the month name and wires the
 * click to FaturaUtils.showFaturaPDF with the same string and the card's id.
 */
package com.norlevik.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlevik.activity.R;
import com.norlevik.facelift.fatura.FaturaUtils;
import com.norlevik.model.CardModel;
import com.norlevik.utils.DataUtils;
import com.norlevik.utils.PopupUtils;
import com.norlevik.utils.SingletonLogin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class FaturaHomeAdapter extends BaseAdapter {

	private List<String> list;

	private CardModel card;

	private LayoutInflater mInflater;

	private Activity activity;

	private PopupUtils popupUtils;

	private String msgErroAbrirFaturaPDF;

	private static final String YYYY_MM_DD = "yyyy-MM-dd";
	
	private static final String	YYYY_MM = "yyyy-MM";

	/**
	 * Leaves the list empty, so getCount is zero; activity, inflater and card stay unset.
	 */
	public FaturaHomeAdapter(Activity activity) {
		list = new ArrayList<String>();
	}

	public FaturaHomeAdapter(Activity activity, CardModel card, String vencimentoBase) {
		this.activity = activity;
		mInflater = LayoutInflater.from(activity);
		this.card = card;

		popupUtils = new PopupUtils(activity);
		msgErroAbrirFaturaPDF = activity.getString(R.string.n_o_foi_poss_vel_carregar_o_arquivo_tente_novamente_);

		list = new ArrayList<String>();

		// Lists the 10 months before the due date
		if (vencimentoBase != null && !SingletonLogin.getInstance().isCartaoAdicional()) {
			Calendar calBase = Calendar.getInstance();
			calBase.setTime(DataUtils.getDate(vencimentoBase, YYYY_MM_DD));
			String data;
			for (int i = 0; i < 10; i++) {
				// The month is subtracted before formatting, so the due date's own month is
				// skipped and the list runs newest first, ending ten months back. Calendar keeps
				// the day where it can, so a 31st becomes the last day of a shorter month.
				calBase.add(Calendar.MONTH, -1);
				SimpleDateFormat sdf = new SimpleDateFormat(YYYY_MM_DD);
				data = sdf.format(calBase.getTime());
				list.add(data);
			}
		}
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused: every call inflates and binds a new row.
		final View view = mInflater.inflate(R.layout.item_holder_fatura_home_mes, null);
		ItemHolder holder = new ItemHolder(view);
		holder.bind(list.get(position), card);
		view.setTag(holder);
		return view;
	}

	private class ItemHolder {
		private TextView tvMes;
		private LinearLayout container;

		public ItemHolder(View view) {
			this.tvMes = (TextView) view.findViewById(R.id.item_mes_nome);
			this.container = (LinearLayout) view.findViewById(R.id.item_mes_container);
		}

		public void bind(final String model, final CardModel card) {
			Calendar calBase = Calendar.getInstance();
			calBase.setTime(DataUtils.getDate(model, YYYY_MM_DD));

			tvMes.setText(DataUtils.getNomeMes(calBase.getTime(), YYYY_MM_DD));
			container.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					FaturaUtils.showFaturaPDF(activity, model, card.getIdCartao());
				}

			});
		}
	}
}
