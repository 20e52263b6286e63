/*
 * Builds each row of a card-transaction timeline list for TimeLineActivity, choosing a layout for
 * each item from its status text. getView normalises the item's status through verifyStatusCompra
 * and maps it to a view-type code with the String overload of getItemViewType. It also parses the
 * record date into the strDay and shortMonth fields that most row types print. A switch then
 * inflates a fresh layout for that code and fills its texts, amounts and click handlers, which
 * call back into the activity. Finally, configLineVisibility toggles two optional views by
 * position; because the date fields are instance state, a row with an empty date prints the day
 * and month left by the previously built row.
 */
package com.norlevik.adapter;

import android.content.res.Resources;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlevik.activity.R;
import com.norlevik.timeline.TimeLineActivity;
import com.norlevik.timeline.model.ParseTimeLine.LancamentosModel;
import com.norlevik.utils.Moeda;
import com.norlevik.utils.MoneyUtils;
import com.norlevik.utils.StringUtils;
import com.norlevik.utils.Utils;
import com.norlevik.views.TextIconView;

import java.util.ArrayList;

public class ADPTimeLineEvents extends BaseAdapter {

	/**
	 * Compared case-insensitively with the item's installment indicator; a match puts the
	 * installment label into the status text of approved-purchase rows.
	 */
	private static final String PARCELADO = "PARCELADO";
	private ArrayList<LancamentosModel> itens;
	private LayoutInflater mInflater;
	/**
	 * Two-digit day and three-letter month written by splitDate and read by the row built right
	 * after it; they persist between getView calls.
	 */
	private String strDay = "";
	private String shortMonth = "";
	/**
	 * Index 0 is empty so a parsed month number 1–12 indexes its name directly, e.g. "03" gives 3
	 * and "março", of which splitDate keeps "mar".
	 */
	private String[] arMonth = { "", "janeiro", "fevereiro", "março", "abril",
			"maio", "junho", "julho", "agosto", "setembro", "outubro",
			"novembro", "dezembro" };
	private TimeLineActivity timelineAct;

	public Resources res;
	private int posMonth;

	/**
	 * View-type codes returned by getItemViewType(String) and switched on in getView; each code
	 * selects one row layout and its filling.
	 */
	private static final int TYPE_LANCAMENTO = 0;
	private static final int TYPE_LANCAMENTO_CANCELADO = 1;
	private static final int TYPE_FATURA_PAGA = 2;
	private static final int TYPE_FATURA_HA_PAGAR = 3;
	private static final int TYPE_FATURA_AUTOMATICO = 4;
	private static final int TYPE_VEJA_COMO_FUNCIONA = 6;
	private static final int TYPE_BEM_VINDO = 7;
	private static final int TYPE_MES = 8;
	private static final int TYPE_ANO_NOVO = 9;
	private static final int TYPE_INCENTIVO_CARTAO_VIRTUAL = 10;
	private static final int TYPE_INCENTIVO_FATURA_DIGITAL = 11;
	private static final int TYPE_AVISO_LIMITE = 12;
	private static final int TYPE_AACD = 13;
	private static final int TYPE_WHITE_SPACE = 99;
	
	/**
	 * Value reported by getViewTypeCount.
	 */
	private static final int MAX_COUNT_TYPE = 14;

	/**
	 * Stores the given list itself, not a copy, so later changes to it are seen by getCount and
	 * getView; the inflater is taken from the activity context.
	 */
	public ADPTimeLineEvents(TimeLineActivity timelineAct, ArrayList<LancamentosModel> mEvents, Resources _res, String _date) {
		mInflater = LayoutInflater.from(timelineAct);
		this.timelineAct = timelineAct;
		itens = mEvents;
		res = _res;
	}

	/**
	 * Overload taking status text, called from getView rather than by position. Comparisons are
	 * case-insensitive; the empty string returned by verifyStatusCompra for ordinary purchases,
	 * and the passed-through "aviso", both match nothing and keep the default.
	 */
	public int getItemViewType(String tempStatusCompra) {

		// Unknown statuses are shown as a regular purchase
		int type = TYPE_LANCAMENTO;

		if (tempStatusCompra.equalsIgnoreCase("aprovada")) {
			type = TYPE_LANCAMENTO;
		} else if (tempStatusCompra.equalsIgnoreCase("negada")) {
			type = TYPE_LANCAMENTO_CANCELADO;
		} else if (tempStatusCompra.equalsIgnoreCase("compra_paga")) {
			type = TYPE_FATURA_PAGA;
		} else if (tempStatusCompra.equalsIgnoreCase("hapagar")) {
			type = TYPE_FATURA_HA_PAGAR;
		} else if (tempStatusCompra.equalsIgnoreCase("automatica")) {
			type = TYPE_FATURA_AUTOMATICO;
		} else if (tempStatusCompra.equalsIgnoreCase("veja_como_funciona")) {
			type = TYPE_VEJA_COMO_FUNCIONA;
		} else if (tempStatusCompra.equalsIgnoreCase("bem_vindo")) {
			type = TYPE_BEM_VINDO;
		} else if (tempStatusCompra.equalsIgnoreCase("mes")) {
			type = TYPE_MES;
		} else if (tempStatusCompra.equalsIgnoreCase("ano_novo")) {
			type = TYPE_ANO_NOVO;
		} else if (tempStatusCompra.equalsIgnoreCase("incentivo_cartao_virtual")) {
			type = TYPE_INCENTIVO_CARTAO_VIRTUAL;
		} else if (tempStatusCompra.equalsIgnoreCase("incentivo_fatura_digital")) {
			type = TYPE_INCENTIVO_FATURA_DIGITAL;
		} else if (tempStatusCompra.equalsIgnoreCase("aviso_limite")) {
			type = TYPE_AVISO_LIMITE;
		} else if (tempStatusCompra.equalsIgnoreCase("aacd")) {
			type = TYPE_AACD;
		} else if (tempStatusCompra.equalsIgnoreCase("white_space")) {
			type = TYPE_WHITE_SPACE;
		}

		return type;
	}

	@Override
	public int getViewTypeCount() {
		return MAX_COUNT_TYPE;
	}

	@Override
	public int getCount() {
		// The count also fixes the last index, where configLineVisibility shows the bottom view.
		return itens.size();
	}

	@Override
	public Object getItem(int position) {
		return itens.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids follow list positions, not item identity.
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final LancamentosModel item = itens.get(position);
		// Mutates the model on every render: when the first grouping field is set, the display
		// name is rebuilt in camel case from the merchant description, replacing whatever name it
		// had.
		if (!StringUtils.isEmpty(item.getAgrupamento1())) {
			String nome = item.getDescricao_estabelecimento();
			item.setNome_estabelecimento(StringUtils.toCamelCase(nome));
		}
		final ItemSuporte itemHolder;

		String tempStatusCompra = "";
		int type = -1;

		// Get the status of Item
		tempStatusCompra = verifyStatusCompra(item);

		// Get the type of view
		type = getItemViewType(tempStatusCompra);

		// Split the date from the model
		splitDate(item.getData_do_registro());

		// A new holder and, in every case below, a newly inflated layout are created on each call,
		// so the view passed in is replaced rather than refilled.
		itemHolder = new ItemSuporte();
		switch (type) {

		case TYPE_LANCAMENTO:
			view = mInflater.inflate(R.layout.timeline_item_debit_cancel_dependent, null);
			itemHolder.txt_icon_view = (TextIconView) view
					.findViewById(R.id.txt_icon_view);
			itemHolder.txt_icon_view.setText(res
					.getString(R.string.icon_ico_outline_check));

			// id_date
			itemHolder.txtDate = (TextView) view.findViewById(R.id.txt_date);
			// Prints the values from splitDate, e.g. "07 mar".
			itemHolder.txtDate.setText(strDay + " " + shortMonth);

			// id_title
			itemHolder.txtTitle = (TextView) view.findViewById(R.id.txt_title);
			itemHolder.txtTitle.setText(item.getNome_estabelecimento());

			// id_value
			itemHolder.txt_value = (TextView) view.findViewById(R.id.txt_value);
			// Amount goes through formatStylesReal, which sizes the currency prefix and the digits
			// separately.
			itemHolder.txt_value.setText(formatStylesReal(item
					.getValor_transacao_rs()));

			// Holder Linear Status and Dolar Currence
			itemHolder.linear_status_and_dolarcurrence = (LinearLayout) view
					.findViewById(R.id.linear_status_and_dolarcurrence);

			// id_status
			itemHolder.txt_status = (TextView) view.findViewById(R.id.txt_status);
			// Cleared first so the strip test below sees empty text unless the installment label
			// is set next.
			itemHolder.txt_status.setText("");
			if (item.getIndicador_parcelado().equalsIgnoreCase(PARCELADO)) {
				itemHolder.txt_status.setText(res
						.getString(R.string.compra_parcelada));
				itemHolder.txt_status.setVisibility(View.VISIBLE);
			}

			// id_dollar
			itemHolder.txt_dollar = (TextView) view.findViewById(R.id.txt_dollar);
			// EXIBE OS VALORES EM DOLAR SO PARA QUANDO FOR INTERNACIONAL
			if (item.getIndicador_transacao().equalsIgnoreCase("INTERNACIONAL")) {
				itemHolder.txt_dollar.setVisibility(View.VISIBLE);
				itemHolder.txt_dollar.setText(MoneyUtils.formatDolar2(
						item.getValor_transacao_us(), 2, true));
			} else {
				itemHolder.txt_dollar.setVisibility(View.GONE);
			}

			// na compra nao tem status e nao tem dolares
			String tempStatus = itemHolder.txt_status.getText().toString();
			// The status/dollar strip is hidden only when both parts are absent; either an
			// installment label or an international amount keeps it visible.
			if (StringUtils.isEmpty(tempStatus)
					&& itemHolder.txt_dollar.getVisibility() == View.GONE) {
				itemHolder.linear_status_and_dolarcurrence.setVisibility(View.GONE);
			} else {
				itemHolder.linear_status_and_dolarcurrence.setVisibility(View.VISIBLE);
			}

			// id_dependent
			itemHolder.txt_dependent = (TextView) view
					.findViewById(R.id.txt_dependent);
			// getDepents returns "" unless the holder is additional, so this line shows only for
			// additional cards; it is called twice, once for the test and once for the text.
			if (!StringUtils.isEmpty(getDepents(item))) {
				itemHolder.txt_dependent.setVisibility(View.VISIBLE);
				itemHolder.txt_dependent.setText(getDepents(item));
			} else {
				itemHolder.txt_dependent.setVisibility(View.GONE);
			}

			break;

		// Cancelled purchase: same layout as an approved one, with a close icon, struck-through
		// title and value, and the cancelled label as status.
		case TYPE_LANCAMENTO_CANCELADO:
			view = mInflater.inflate(R.layout.timeline_item_debit_cancel_dependent, null);
			itemHolder.txt_icon_view = (TextIconView) view
					.findViewById(R.id.txt_icon_view);
			itemHolder.txt_icon_view.setText(res
					.getString(R.string.icon_ico_outline_fechar));

			itemHolder.txtDate = (TextView) view.findViewById(R.id.txt_date);
			itemHolder.txtDate.setText(strDay + " " + shortMonth);

			itemHolder.txtTitle = (TextView) view.findViewById(R.id.txt_title);
			itemHolder.txtTitle.setPaintFlags(itemHolder.txtTitle
					.getPaintFlags()
					| Paint.STRIKE_THRU_TEXT_FLAG);
			itemHolder.txtTitle.setText(item.getNome_estabelecimento());

			// id_value
			itemHolder.txt_value = (TextView) view.findViewById(R.id.txt_value);
			// The value's flags are copied from the title, which already carries strike-through,
			// so both texts end with the same paint flags.
			itemHolder.txt_value.setPaintFlags(itemHolder.txtTitle
					.getPaintFlags()
					| Paint.STRIKE_THRU_TEXT_FLAG);
			itemHolder.txt_value.setText(formatStylesReal(item
					.getValor_transacao_rs()));

			// Holder Linear Status and Dolar Currence
			itemHolder.linear_status_and_dolarcurrence = (LinearLayout) view
					.findViewById(R.id.linear_status_and_dolarcurrence);

			itemHolder.txt_status = (TextView) view.findViewById(R.id.txt_status);
			itemHolder.txt_status.setText(res.getString(R.string.timeline_status_cancelada));
			
			itemHolder.txt_dollar = (TextView) view.findViewById(R.id.txt_dollar);
			// EXIBE OS VALORES EM DOLAR SO PARA QUANDO FOR INTERNACIONAL
			if (item.getIndicador_transacao().equalsIgnoreCase("INTERNACIONAL")) {
				itemHolder.txt_dollar.setVisibility(View.VISIBLE);
				itemHolder.txt_dollar.setText(MoneyUtils.formatDolar2(
						item.getValor_transacao_us(), 2, true));
			} else {
				itemHolder.txt_dollar.setVisibility(View.GONE);
			}

			// na compra nao tem status e nao tem dolares
			String tempStatus2 = itemHolder.txt_status.getText().toString();
			if (StringUtils.isEmpty(tempStatus2)
					&& itemHolder.txt_dollar.getVisibility() == View.GONE) {
				itemHolder.linear_status_and_dolarcurrence.setVisibility(View.GONE);
			} else {
				itemHolder.linear_status_and_dolarcurrence.setVisibility(View.VISIBLE);
			}

			itemHolder.txt_dependent = (TextView) view
					.findViewById(R.id.txt_dependent);
			if (!StringUtils.isEmpty(getDepents(item))) {
				itemHolder.txt_dependent.setVisibility(View.VISIBLE);
				itemHolder.txt_dependent.setText(getDepents(item));
			} else {
				itemHolder.txt_dependent.setVisibility(View.GONE);
			}

			break;

		case TYPE_FATURA_PAGA:
			// Paid invoice: fixed title, and the amount formatted by formatReais without the sized
			// currency prefix used on purchase rows.
			view = mInflater.inflate(R.layout.timeline_item_invoice_pay, null);
			itemHolder.txt_icon_view = (TextIconView) view
					.findViewById(R.id.txt_icon_view);
			itemHolder.txt_icon_view.setText(res
					.getString(R.string.icon_ico_outline_fatura));
			itemHolder.txtDate = (TextView) view.findViewById(R.id.txt_date);
			itemHolder.txtDate.setText(strDay + " " + shortMonth);

			itemHolder.txtTitle = (TextView) view.findViewById(R.id.txt_title);
			itemHolder.txtTitle.setText(res
					.getString(R.string.timeline_fatura_paga));

			itemHolder.txt_value = (TextView) view.findViewById(R.id.txt_value);
			itemHolder.txt_value.setText(MoneyUtils.formatReais(
					item.getValor_transacao_rs(), 2, false));

			break;

		case TYPE_FATURA_HA_PAGAR:

			// Open invoice row, also used below for automatic debit; here the body can become a
			// tap target that starts payment.
			view = mInflater.inflate(R.layout.timeline_item_invoice_payment, null);

			itemHolder.container_timeline_open_invoice = (RelativeLayout) view
					.findViewById(R.id.container_timeline_open_invoice);

			itemHolder.txt_icon_view = (TextIconView) view
					.findViewById(R.id.txt_icon_view);
			itemHolder.txt_icon_view.setText(res
					.getString(R.string.icon_ico_outline_fatura));
			itemHolder.txtDate = (TextView) view.findViewById(R.id.txt_date);
			itemHolder.txtDate.setText(strDay + " " + shortMonth);

			itemHolder.txtTitle = (TextView) view.findViewById(R.id.txt_title);
			itemHolder.txtTitle.setText(R.string.fatura_fechada);

			// id_value
			itemHolder.txt_value = (TextView) view.findViewById(R.id.txt_value);
			// Empty amount text becomes 0.0; non-empty text must parse as a double, or
			// Double.valueOf throws NumberFormatException.
			String value = MoneyUtils.formatReaisSignFirst(Utils.isNotEmpty(item.getValor_transacao_rs()) ? Double.valueOf(item.getValor_transacao_rs()) : 0.0);
			itemHolder.txt_value.setText(Utils.spanAbsoluteSizeText(value, Moeda.BRL.getMoeda(), 12, 16));

			itemHolder.txt_status = (TextView) view.findViewById(R.id.txt_status);
			itemHolder.txt_status.setText(item.getDescricao_estabelecimento());

			itemHolder.txt_payment = (TextView) view.findViewById(R.id.txt_payment);

			// The amount is parsed again for the numeric checks below; empty text leaves 0.0.
			double valorPago = 0.0;
			
			if(Utils.isNotEmpty(item.getValor_transacao_rs())){
				valorPago = Double.parseDouble(item.getValor_transacao_rs());
			}

			// A zero amount replaces the merchant description just set with the no-entries
			// message.
			if (valorPago == 0.0) {
				itemHolder.txt_status.setText(res.getString(R.string.n_o_h_lan_amentos_nessa_fatura));
			}

			// Payment label hidden when the invoice is paid or nothing is owed; otherwise the
			// whole container opens payment. E.g. unpaid "150.00" keeps the label and a tap calls
			// openPagamentoFatura, while "0" hides it and attaches no listener.
			if (item.IsPgto() || valorPago <= 0) {
				itemHolder.txt_payment.setVisibility(View.GONE);
			} else {
				itemHolder.container_timeline_open_invoice.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						timelineAct.openPagamentoFatura();

					}
				});
			}

			break;

		case TYPE_FATURA_AUTOMATICO:

			// Automatic debit: same layout as the open invoice, but the status is fixed text, the
			// payment label is always hidden and no click handler is set.
			view = mInflater.inflate(R.layout.timeline_item_invoice_payment, null);

			itemHolder.txt_icon_view = (TextIconView) view.findViewById(R.id.txt_icon_view);
			itemHolder.txt_icon_view.setText(res.getString(R.string.icon_ico_outline_fatura));
			itemHolder.txtDate = (TextView) view.findViewById(R.id.txt_date);
			itemHolder.txtDate.setText(strDay + " " + shortMonth);

			itemHolder.txtTitle = (TextView) view.findViewById(R.id.txt_title);
			itemHolder.txtTitle.setText(R.string.fatura_fechada);

			// id_value
			itemHolder.txt_value = (TextView) view.findViewById(R.id.txt_value);
			String valueAutomatico = MoneyUtils.formatReaisSignFirst(Utils.isNotEmpty(item.getValor_transacao_rs()) ? Double.valueOf(item.getValor_transacao_rs()) : 0.0);
			itemHolder.txt_value.setText(Utils.spanAbsoluteSizeText(valueAutomatico, Moeda.BRL.getMoeda(), 12, 16));

			itemHolder.txt_status = (TextView) view.findViewById(R.id.txt_status);
			itemHolder.txt_status.setText(res.getString(R.string.timeline_debito_automatico));

			itemHolder.txt_payment = (TextView) view.findViewById(R.id.txt_payment);
			itemHolder.txt_payment.setVisibility(View.GONE);

			break;

		case TYPE_VEJA_COMO_FUNCIONA:
			// Tutorial row: date left blank, button opens the tutorial through the activity.
			view = mInflater.inflate(R.layout.timeline_item_video, null);

			itemHolder.txt_icon_view = (TextIconView) view
					.findViewById(R.id.txt_icon_view);
			itemHolder.txt_icon_view.setText(res
					.getString(R.string.icon_ico_outline_video));
			itemHolder.txtDate = (TextView) view.findViewById(R.id.txt_date);
			itemHolder.txtDate.setText("");

			itemHolder.txtTitle = (TextView) view.findViewById(R.id.txt_title);
			itemHolder.txtTitle.setText(item.getNome_estabelecimento());

			itemHolder.btnVideo = (Button) view.findViewById(R.id.btn_video);
			itemHolder.btnVideo.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					timelineAct.openTutorialVejaComoFunciona();
				}
			});

			break;
		case TYPE_BEM_VINDO:
			view = mInflater.inflate(R.layout.timeline_item_welcome, null);
			itemHolder.txt_icon_view = (TextIconView) view.findViewById(R.id.txt_icon_view);
			itemHolder.txt_icon_view.setText(res.getString(R.string.icon_ico_outline_brilhos_nos_olhos));
			itemHolder.txtDate = (TextView) view.findViewById(R.id.txt_date);
			itemHolder.txtDate.setText("");
			itemHolder.txtTitle = (TextView) view.findViewById(R.id.txt_title);
			itemHolder.txtTitle.setText(item.getNome_estabelecimento());
			break;
		case TYPE_MES:
			view = mInflater
					.inflate(R.layout.timeline_item_month, null);
			itemHolder.txt_icon_view = (TextIconView) view
					.findViewById(R.id.txt_icon_view);
			itemHolder.txt_icon_view.setText(res
					.getString(R.string.icon_ico_full_senha_fill));
			itemHolder.txtDate = (TextView) view.findViewById(R.id.txt_date);
			itemHolder.txtDate.setText("");

			itemHolder.txtTitle = (TextView) view.findViewById(R.id.txt_title);

			// For month rows the name field holds the month number as text, used as an arMonth
			// index: "12" gives "dezembro", "0" gives "". Non-numeric text throws
			// NumberFormatException, and numbers outside 0–12 throw
			// ArrayIndexOutOfBoundsException.
			itemHolder.txtTitle.setText(arMonth[Integer.parseInt(item
					.getNome_estabelecimento())]);

			break;
		case TYPE_ANO_NOVO:
			view = mInflater
					.inflate(R.layout.timeline_item_new_year, null);
			itemHolder.txt_icon_view = (TextIconView) view
					.findViewById(R.id.txt_icon_view);
			itemHolder.txt_icon_view.setText(res
					.getString(R.string.icon_ico_outline_curtir));
			itemHolder.txtDate = (TextView) view.findViewById(R.id.txt_date);
			itemHolder.txtDate.setText("");

			itemHolder.txtTitle = (TextView) view.findViewById(R.id.txt_title);
			itemHolder.txtTitle.setText(res.getString(R.string.timeline_new_year));

			break;
		case TYPE_INCENTIVO_CARTAO_VIRTUAL:

			// Virtual-card promotion: date plus a button that shows the virtual-card tutorial,
			// passing false.
			view = mInflater.inflate(R.layout.timeline_item_incentivo_cartao_virtual, null);

			itemHolder.txtDate = (TextView) view.findViewById(R.id.txt_date);
			itemHolder.txtDate.setText(strDay + " " + shortMonth);

			Button btnCartaoVirtual = (Button) view.findViewById(R.id.btn_cadatrar);
			btnCartaoVirtual.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					timelineAct.showTutorialCartaoVirtual(false);
				}
			});
			break;
		case TYPE_INCENTIVO_FATURA_DIGITAL:

			view = mInflater.inflate(R.layout.timeline_item_incentivo_fatura_digital, null);

			itemHolder.txtDate = (TextView) view.findViewById(R.id.txt_date);
			itemHolder.txtDate.setText(strDay + " " + shortMonth);

			Button btnCadastrar = (Button) view.findViewById(R.id.btn_cadatrar);
			btnCadastrar.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					timelineAct.openFaturaDigitalIncentivo();
				}
			});
			break;
		case TYPE_AVISO_LIMITE:

			// Limit notice: only the date is filled in.
			view = mInflater.inflate(R.layout.timeline_item_aviso_limite, null);

			itemHolder.txtDate = (TextView) view.findViewById(R.id.txt_date);
			itemHolder.txtDate.setText(strDay + " " + shortMonth);

			break;
		case TYPE_AACD:
			
			view = mInflater.inflate(R.layout.timeline_item_aacd, null);
			
			itemHolder.txtDate = (TextView) view.findViewById(R.id.txt_date);
			itemHolder.txtDate.setText(strDay + " " + shortMonth);

			View btnDoar = view.findViewById(R.id.container_doar);
			btnDoar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					timelineAct.openAACD();
				}
			});
			break;
		case TYPE_WHITE_SPACE:
			
			// Inflated against the parent without attaching, so the root gets layout params from
			// the list; the other rows are inflated with no parent.
			view = mInflater.inflate(R.layout.timeline_item_white_space, parent, false);
			
			break;
		}

		view.setTag(itemHolder);

		// Looked up after the switch so every layout is checked; a layout lacking these ids yields
		// null, which configLineVisibility skips.
		itemHolder.bg_line_hidden_top = view.findViewById(R.id.bg_line_hidden_top);
		itemHolder.bg_line_hidden_bottom = view.findViewById(R.id.bg_line_hidden_bottom);

		// Habilita ou Desabilita as duas linhas de timeline
		// de acordo com sua posição
		configLineVisibility(position, type, itemHolder);

		return view;
	}

	/**
	 * Enables or disables the top or bottom bar backgrounds.
	 */
	private void configLineVisibility(int position, int type, ItemSuporte itemHolder) {

		// The top view is visible only at position 1 and the bottom view only at the last
		// position; elsewhere both are gone. E.g. with 5 items, position 1 shows the top one and
		// position 4 the bottom one; a one-item list shows only the bottom one, at position 0.
		boolean showLineTop = (position != 1);
		boolean showLineBottom = (position != (getCount() - 1));

		if (itemHolder.bg_line_hidden_top != null) {
			itemHolder.bg_line_hidden_top.setVisibility(showLineTop ? View.GONE : View.VISIBLE);
		}

		if (itemHolder.bg_line_hidden_bottom != null) {
			itemHolder.bg_line_hidden_bottom.setVisibility(showLineBottom ? View.GONE : View.VISIBLE);
		}
	}

	private CharSequence formatStylesReal(String _value) {

		SpannableString s1 = new SpannableString("R$ ");
		// Range 0–3 covers "R$" and its trailing space at the date size.
		s1.setSpan(new AbsoluteSizeSpan(res.getDimensionPixelSize(R.dimen.timeline_date_size)), 0, 3, 0);

		String money = MoneyUtils.formatReais(_value, 2, false);
		SpannableString s2 = new SpannableString(money);
		s2.setSpan(new AbsoluteSizeSpan(res.getDimensionPixelSize(R.dimen.timeline_title_size)), 0, money.length(), 0);

		// The extra unstyled space follows the one already in "R$ ", so symbol and digits are
		// separated by two spaces, with the digits at the title size.
		CharSequence finalText = TextUtils.concat(s1, " ", s2);

		return finalText;
	}

	private String verifyStatusCompra(LancamentosModel item) {

		String tempStatusCompra = "";
		// Returns the status lower-cased when it is one of the listed special statuses, otherwise
		// "". So "aprovada" and "APROVADA" both give "", which getItemViewType treats as a
		// purchase. The status must be non-null, since equalsIgnoreCase is called on it.
		if (!item.getStatus_compra().equalsIgnoreCase("negada")
				&& !item.getStatus_compra().equalsIgnoreCase("compra_paga")
				&& !item.getStatus_compra().equalsIgnoreCase("mes")
				&& !item.getStatus_compra().equalsIgnoreCase("aviso")
				&& !item.getStatus_compra().equalsIgnoreCase("veja_como_funciona")
				&& !item.getStatus_compra().equalsIgnoreCase("bem_vindo")
				&& !item.getStatus_compra().equalsIgnoreCase("ano_novo")
				&& !item.getStatus_compra().equalsIgnoreCase("hapagar")
				&& !item.getStatus_compra().equalsIgnoreCase("automatica")
				&& !item.getStatus_compra().equalsIgnoreCase("incentivo_cartao_virtual")
				&& !item.getStatus_compra().equalsIgnoreCase("incentivo_fatura_digital")
				&& !item.getStatus_compra().equalsIgnoreCase("aviso_limite")
				&& !item.getStatus_compra().equalsIgnoreCase("aacd")
				&& !item.getStatus_compra().equalsIgnoreCase("white_space")) {
			tempStatusCompra = "";
		} else {
			tempStatusCompra = item.getStatus_compra().toLowerCase();
		}
		return tempStatusCompra;
	}

	private String getDepents(LancamentosModel item) {
		String returnDepents = "";
		// Only additional cardholders get a label; anyone else gets "".
		if (item.getIndicador_titular().equalsIgnoreCase("ADICIONAL")) {
			String dependendent = item.getNome_embos();
			// Names over 12 characters become their first 9 plus "...", so a 15-character name
			// ends as 12 characters, while a name of exactly 12 is kept whole.
			if(dependendent.length() > 12 ){
				dependendent = dependendent.substring(0, 9);
				dependendent += "...";
			}
			returnDepents = mInflater.getContext().getString(R.string.adicional_dependentes_param, dependendent);
		}

		return returnDepents;
	}

	private void splitDate(String date) {
		// When Utils.isNotEmpty rejects the text, strDay and shortMonth keep the previous row's
		// values.
		if(Utils.isNotEmpty(date)) {
			// Expects the two-digit month at indexes 5–6 and the day at 8–9, as in a
			// year-month-day form. Shorter text throws StringIndexOutOfBoundsException, and month
			// "00" maps to "", whose substring(0, 3) throws.
			String tempMonth = date.substring(5, 7);
			strDay = date.substring(8, 10);
			posMonth = Integer.parseInt(tempMonth);
			shortMonth = arMonth[posMonth].substring(0, 3);
		}
	}

	/**
	 * Views found for one row; only the fields used by the chosen type are set, and the rest stay
	 * null.
	 */
	private class ItemSuporte {
		public TextView txtDate;
		public TextView txtTitle;
		public TextView txt_dollar;
		public LinearLayout linear_status_and_dolarcurrence;
		public TextView txt_status;
		public TextView txt_value;
		public TextView txt_dependent;
		public TextView txt_payment;
		public RelativeLayout container_timeline_open_invoice;
		public View bg_line_hidden_top;
		public View bg_line_hidden_bottom;
		TextIconView txt_icon_view;
		Button btnVideo;
	}
}
