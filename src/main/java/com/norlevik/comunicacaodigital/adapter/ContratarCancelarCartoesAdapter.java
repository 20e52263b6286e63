/*
 * Builds one selectable row per CardModel inside a given LinearLayout, showing the card image,
 * name, last four digits and alert fee. It works in one of two modes, chosen by whether an
 * external click listener is passed. With no listener, each row carries a checkbox, and toggling
 * it writes "S" or "N" into the card's alert indicator and then notifies CheckCallback. With a
 * listener, the checkbox is hidden and row clicks go to that listener. The card list given to
 * build is kept and changed in place, so getItens returns the same models with their updated
 * indicators.
 */
package com.norlevik.comunicacaodigital.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlevik.activity.R;
import com.norlevik.model.CardModel;
import com.norlevik.utils.MoneyUtils;
import com.norlevik.utils.Utils;

import java.math.BigDecimal;
import java.util.ArrayList;

public class ContratarCancelarCartoesAdapter {

	private static final String SUFFIX_IMG = "_000.jpg";
	private static final String CARTOES = "cartoes/";
	private LinearLayout linear;
	private Context context;
	private CheckCallback checkCallback;
	private ArrayList<CardModel> listaCards;
	private OnClickListener onClickListener;

	public ContratarCancelarCartoesAdapter(LinearLayout linear, Context context,CheckCallback checkCallback,
			OnClickListener onClickListener) {
		this.linear = linear;
		this.context = context;
		this.checkCallback = checkCallback;
		this.onClickListener = onClickListener;
	}

	/**
	 * Rows are appended without clearing linear first, so calling build twice shows each card
	 * twice.
	 */
	public void build(ArrayList<CardModel> listaCards) {
		this.listaCards = listaCards;
		LayoutInflater inflater = LayoutInflater.from(context);
		for (int i = 0; i < this.listaCards.size(); i++) {
			CardModel cardModel = listaCards.get(i);
			View vi = inflater.inflate(
					R.layout.row_selecao_cartoes_comunicacao_digital, null);
			
			// Only the first row shows the top divider, so the list gets a single line above it.
			if(i == 0){
				vi.findViewById(R.id.top_line).setVisibility(View.VISIBLE);
			}
			
			configImgCards(vi, cardModel);
			configCheckbox(vi, cardModel);
			TextView txtTipoCartao = (TextView) vi
					.findViewById(R.id.txt_tipo_cartao);
			txtTipoCartao.setText(cardModel.getNomeCartao());
			TextView txtNumeroCartao = (TextView) vi
					.findViewById(R.id.txt_final_numero_cartao);
			String numero_cartao = cardModel.getNumeroCartao();
			// Keeps the last four characters of the card number, which requires a number at least
			// four characters long. For example, "1234567890123456" becomes "3456".
			numero_cartao = numero_cartao.substring((numero_cartao.length() - 4));
			txtNumeroCartao.setText(context.getString(R.string.fatura_digital_final_cartao, numero_cartao));
			
			configValorServico(vi, cardModel);

			linear.addView(vi);

		}

	}


	/**
	 * The image address is a fixed base, then the "cartoes/" folder, then the card's dn, then
	 * "_000.jpg". A dn of 12 gives ".../cartoes/12_000.jpg".
	 */
	private void configImgCards(View vi, CardModel cardModel) {
		ImageView imgView = (ImageView) vi
				.findViewById(R.id.img_selecao_cartoes_id);
		StringBuilder strB = new StringBuilder(
				"https://images.example/imagens/");
		strB.append(CARTOES).append(cardModel.getDn()).append(SUFFIX_IMG);
		Utils.loadImage(imgView, strB.toString(), context, true);
	}
	
	private void configValorServico(View vi, CardModel cardModel) {
		TextView txtValorServico = (TextView) vi.findViewById(R.id.txt_valor_servico);
		Double valorTarifa = MoneyUtils.getDouble(cardModel.getTarifaAlertas());
		// Any fee below 1, such as 0.0 or 0.5, takes the free label with empty value and period
		// parts. A fee of 12.9 is formatted with two decimals and shown between the currency
		// symbol and the per-month label.
		if(valorTarifa < BigDecimal.ONE.floatValue()){
			String gratuito = context.getString(R.string.gratuito);
			txtValorServico.setText(context.getString(R.string.Label_valor_moeda_replace, gratuito, "", ""));
		}else{
			String simboloMoeda = context
					.getString(R.string.simbolo_moeda);
			String barraMes = context.getString(R.string.barra_mes);
			String strValorTarifa = MoneyUtils.formatReais(""+valorTarifa,2, false);
			txtValorServico.setText(context.getString(R.string.Label_valor_moeda_replace, simboloMoeda, strValorTarifa, barraMes));
		}
	}

	/**
	 * Used on the checkbox itself: by the time onClick runs, the box has already toggled, so
	 * isChecked is the new state. The card is read from the checkbox's own tag.
	 */
	class CheckListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			CheckBox check = (CheckBox) v;
			CardModel item = (CardModel) v.getTag();
			setIndicadorAlertas(item, check.isChecked());
			checkCallback.notifyCheckChange();
		}

	}

	/**
	 * Both the row and the checkbox are tagged with the card, because each listener reads the card
	 * from the view it was attached to.
	 */
	private void configCheckbox(View vi, CardModel cardModel) {
		final CheckBox check = (CheckBox) vi
				.findViewById(R.id.selecao_cartoes_checkbox_id);
		vi.setTag(cardModel);
		if(onClickListener == null){
			ClickLineLister clickLineLister = new ClickLineLister(check);
			vi.setOnClickListener(clickLineLister);
			// The initial checked state comes only from the model's "S" flag, not from its check
			// field.
			boolean flag = cardModel.getIndicadorAlertas().equals("S");
			check.setChecked(flag);
			check.setOnClickListener(new CheckListener());
			check.setTag(cardModel);
		}else{
			LinearLayout linearCheck  = (LinearLayout) vi.findViewById(R.id.linearCheck);
			linearCheck.setVisibility(View.GONE);
			vi.setOnClickListener(onClickListener);
		}

	}

	/**
	 * Used on the whole row: it flips the checkbox by hand and then copies the new state into the
	 * card read from the row's tag.
	 */
	class ClickLineLister implements OnClickListener {
		private CheckBox check;

		public ClickLineLister(CheckBox checkBox) {
			check = checkBox;
		}

		@Override
		public void onClick(View v) {
			CardModel item = (CardModel) v.getTag();
			check.setChecked(!check.isChecked());
			setIndicadorAlertas(item, check.isChecked());
			checkCallback.notifyCheckChange();
		}

	}

	/**
	 * Maps true to "S" and false to "N", the same values configCheckbox reads back when building
	 * rows.
	 */
	public void setIndicadorAlertas(CardModel item, boolean valor) {
		String indicaCadastradoCartao = valor ? "S" : "N";
		item.setIndicadorAlertas(indicaCadastradoCartao);
	}

	public ArrayList<CardModel> getItens() {
		return listaCards;
	}
	
	/**
	 * Resets only the models; checkboxes already on screen keep their visual state until rows are
	 * built again.
	 */
	public void uncheckCardS() {
		for (int i = 0; i < listaCards.size(); i++) {
			listaCards.get(i).setCheck(false);
			listaCards.get(i).setIndicadorAlertas("N");
		}
	}

	/**
	 * Fired after every toggle, with no arguments, so the listener must re-read the cards through
	 * getItens.
	 */
	public interface CheckCallback {
		public void notifyCheckChange();
	}
}
