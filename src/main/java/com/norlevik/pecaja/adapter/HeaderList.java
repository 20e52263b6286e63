/*
 * Builds the header view above the card search results from the active filter. getHeader inflates
 * a new view on each call and stores its widgets in fields. It then calls hideShow, which relies
 * on those fields being set. hideShow shows one icon per selected category, the income band when
 * one is chosen, and the "filtered by" label when the filter has selected options.
 */
package com.norlevik.pecaja.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlevik.activity.R;
import com.norlevik.pecaja.model.FiltroModel;
import com.norlevik.pecaja.model.PecaJaValorRenda;
import com.norlevik.utils.MoneyUtils;

/**<p>
 * Header da busca de cartões
 * </p>
 *
 */
public class HeaderList {
	private View mView;
	private TextView txtDescricao;
	private TextView txtHeaderBalance;
	private ImageView imgCarro;
	private ImageView imgCompra;
	private ImageView imgEletro;
	private ImageView imgMercado;
	private ImageView imgFone;
	private ImageView imgViagem;
	private TextView txtFiltrado;

	public View getHeader(String descricao, Context ctx, FiltroModel filtroModel) {
		LayoutInflater layoutInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mView = layoutInflater.inflate(R.layout.header_lista_peca_ja, null);

		txtDescricao = (TextView) mView.findViewById(R.id.txtHeaderDescricao);
		txtDescricao.setText(descricao);

		txtHeaderBalance = (TextView) mView.findViewById(R.id.txtHeaderBalance);

		imgCarro = (ImageView) mView.findViewById(R.id.image0);
		imgCompra = (ImageView) mView.findViewById(R.id.image1);
		imgEletro = (ImageView) mView.findViewById(R.id.image2);
		imgMercado = (ImageView) mView.findViewById(R.id.image3);
		imgFone = (ImageView) mView.findViewById(R.id.image4);
		imgViagem = (ImageView) mView.findViewById(R.id.image5);

		txtFiltrado = (TextView) mView.findViewById(R.id.txt_filtrado_por);
		txtFiltrado.setVisibility(View.GONE);

		hideShow(filtroModel, ctx);

		return mView;
	}

	private void hideShow(FiltroModel filtroModel, Context ctx) {
		// Each code is passed as is to FiltroModel.hasCategory; an icon is shown only when its
		// code is present, otherwise it is removed from layout.
		defineVisibilityIcon(filtroModel, "CAR", imgCarro); // CARROS
		defineVisibilityIcon(filtroModel, "CPR", imgCompra); // COMPRAS
		defineVisibilityIcon(filtroModel, "ELE", imgEletro); // ELETROELETRÔNICOS
		defineVisibilityIcon(filtroModel, "SUP", imgMercado); // SUPERMERCADOS
		defineVisibilityIcon(filtroModel, "TEL", imgFone); // TELEFONIA
		defineVisibilityIcon(filtroModel, "VIA", imgViagem); // VIAGENS

		if (filtroModel.getPecaJaValorRenda() == null) {
			txtHeaderBalance.setVisibility(View.GONE);
		} else {
			txtHeaderBalance.setVisibility(View.VISIBLE);
			PecaJaValorRenda pecaJaValorRenda = filtroModel.getPecaJaValorRenda();
			String descricao = pecaJaValorRenda.getDescricao();
			String text = ctx.getString(R.string.ate);
			// split treats the resource text as a regular expression. The band description is
			// split on the ate text, and with fewer than two parts it is split on the acima_de
			// text instead. The part after the matched word is trimmed, formatted as reais with
			// two decimals, and shown after that word.
			String[] split = descricao.split(text);
			if (split.length < 2) {
				text = ctx.getString(R.string.acima_de);
				split = descricao.split(text);
			}

			String formatReais = MoneyUtils.formatReais(split[1].trim(), 2, true);
			text = text + " " + formatReais;

			txtHeaderBalance.setText(text);
		}

		// Shown only when the filter reports selected options, in addition to the icons above.
		txtFiltrado.setVisibility(filtroModel.hasSelectedOptions() ? View.VISIBLE : View.GONE);
	}

	private void defineVisibilityIcon(FiltroModel filtroModel, String category, ImageView image) {
		image.setVisibility(filtroModel.hasCategory(category) ? View.VISIBLE : View.GONE);
	}
}
