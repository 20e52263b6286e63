/*
 * Shows a card's invoice home screen: a ListView whose header either holds cells for the closed
 * (current) and open (next) invoice or a no-entries notice, with FaturaHomeAdapter supplying the
 * rows below. onViewCreated must run first, because it inflates both headers and looks up every
 * view the later methods write to. The host then calls updateTimeLine with each new timeline; it
 * clears old headers and adapter, works out the due dates, and either adds the empty header or
 * fills both cells through configureList. Whether SingletonLogin reports an additional card
 * decides whether amounts, the pay button and the title row appear. Tapping a cell logs an
 * analytics action and opens FaceliftFaturasActivity with the timeline and which invoice to
 * select.
 */
package com.norlevik.faturadigital.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.daldadex.util.Log;
import com.norlevik.activity.R;
import com.norlevik.adapter.FaturaHomeAdapter;
import com.norlevik.facelift.fatura.FaceliftFaturasActivity;
import com.norlevik.facelift.fatura.FaturaUtils;
import com.norlevik.model.CardModel;
import com.norlevik.model.StatusFatura;
import com.norlevik.timeline.ListViewTouchListener;
import com.norlevik.timeline.OnVerticalScrollListener;
import com.norlevik.timeline.model.ParseTimeLine.FaturaModel;
import com.norlevik.timeline.model.ParseTimeLine.FaturasAtualProximaModel;
import com.norlevik.timeline.model.ParseTimeLine.SaldoFaturaAnteriorModel;
import com.norlevik.timeline.model.ParseTimeLine.TimeLineModel;
import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.BaseMenuDrawerActivity;
import com.norlevik.utils.DataUtils;
import com.norlevik.utils.DialogUtis;
import com.norlevik.utils.DimenUtils;
import com.norlevik.utils.Moeda;
import com.norlevik.utils.MoneyUtils;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.TrackerUtil;
import com.norlevik.utils.Utils;
import com.norlevik.views.TextIconView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class FaturaHomeFragment extends Fragment {

	/**
	 * Kept here so a listener set before onViewCreated can still be handed to the touch listener
	 * once that is created.
	 */
	private OnVerticalScrollListener onVerticalScrollListener;

	private static final String DD_MM = "dd/MM";
	private static final String CURRENCY_SYMBOL = "R$";

	private TextIconView tivMark;

	private View vAtualLine;
	private View vAtualContainer;
	private View vProxContainer;
	private View vSeparadorFaturaFechadaAdicional;

	private TextView tvProxNome;
	private TextView tvProxValor;

	private TextView tvProxStatus;

	private TextView tvProxVencimento;

	private TextView tvAtualNome;

	private TextView tvAtualValor;

	private TextView tvAtualStatus;
	private TextView tvAtualVencimento;

	private Button btPagar;
	
	private LinearLayout llTituloFaturaContainer;
	
	private View vTituloFaturaLine;

	private View header;
	private View headerSemFaturas;

	private ListView lvFatura;

	private ListViewTouchListener listViewTouchListener;

	private static final String TAG = FaturaHomeFragment.class.getSimpleName();
	/**
	 * Read once when the fragment is constructed, from the application-wide brand flag; when false
	 * the automatic-debit labels never appear and the pay button ignores automatic debit.
	 */
	private final boolean shouldShowDebitoAutomatico = !ApplicationGeral.getInstance().isCredicard();

	private TextView tvProxDebitoAutomatico;
	private TextView tvAtualDebitoAutomatico;
	/**
	 * Replaced by every updateTimeLine call and read by configureList and both cell methods, which
	 * only run after it has been checked non-null.
	 */
	private FaturasAtualProximaModel faturas;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only inflates the layout; view lookups happen in onViewCreated, which runs after this
		// returns.
		return inflater.inflate(R.layout.fragment_fatura_home, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		lvFatura = (ListView) view.findViewById(R.id.lvFatura);
		// Inflated with lvFatura as parent so it gets list layout params, but not attached,
		// because it is added later through addHeaderView.
		header = getActivity().getLayoutInflater().inflate(
				R.layout.item_holder_fatura_home_header, lvFatura, false);

		vProxContainer = header
				.findViewById(R.id.item_mes_proximo_container);
		vSeparadorFaturaFechadaAdicional = header
				.findViewById(R.id.vSeparadorFaturaFechada);

		tvProxNome = (TextView) header
				.findViewById(R.id.item_mes_proximo_nome);
		tvProxValor = (TextView) header
				.findViewById(R.id.item_mes_proximo_valor);
		tvProxStatus = (TextView) header
				.findViewById(R.id.item_mes_proximo_status_fatura);
		tvProxVencimento = (TextView) header
				.findViewById(R.id.item_mes_proximo_vencimento);
		tvProxDebitoAutomatico = (TextView) header
				.findViewById(R.id.item_mes_proximo_debito_automatico);

		tvAtualNome = (TextView) header
				.findViewById(R.id.item_mes_atual_nome);
		tvAtualValor = (TextView) header
				.findViewById(R.id.item_mes_atual_valor);
		tvAtualStatus = (TextView) header
				.findViewById(R.id.item_mes_atual_status_fatura);
		tvAtualVencimento = (TextView) header
				.findViewById(R.id.item_mes_atual_vencimento);
		vAtualContainer = header
				.findViewById(R.id.item_mes_atual_container);
		tvAtualDebitoAutomatico = (TextView) header
				.findViewById(R.id.item_mes_atual_debito_automatico);
		vAtualLine = header.findViewById(R.id.item_mes_atual_line);

		btPagar = (Button) header.findViewById(R.id.item_bt_pagar);
		tivMark = (TextIconView) header.findViewById(R.id.item_status_mark);
		
		llTituloFaturaContainer = (LinearLayout) header.findViewById(R.id.item_titulo_faturas_container);
		vTituloFaturaLine = header.findViewById(R.id.item_titulo_faturas_line);
		// Alternative header shown alone when there are no invoice entries; keeping both lets
		// updateTimeLine swap them on each refresh.
		headerSemFaturas = getActivity().getLayoutInflater().inflate(
				R.layout.item_holder_sem_faturas_home_header, lvFatura, false);
		
		
		listViewTouchListener = new ListViewTouchListener(getActivity());
		// Forwards whatever listener was stored earlier, possibly null; a later
		// setOnVerticalScrollListener call replaces it.
		listViewTouchListener.setOnVerticalScrollListener(onVerticalScrollListener);

		lvFatura.setOnTouchListener(listViewTouchListener);
	}

	/**
	 * Works before or after onViewCreated: the listener is always stored, and forwarded at once
	 * only if the touch listener already exists.
	 */
	public void setOnVerticalScrollListener(OnVerticalScrollListener onVerticalScrollListener){
		this.onVerticalScrollListener = onVerticalScrollListener;

		if(listViewTouchListener != null){
			listViewTouchListener.setOnVerticalScrollListener(onVerticalScrollListener);
		}
	}
	
	/**
	 * Rebuilds the list for a new timeline and needs onViewCreated to have run. Both headers are
	 * removed and the adapter cleared first, so repeated calls never stack headers; the new header
	 * is then added while no adapter is set and the adapter is attached last, the order older
	 * ListView versions require.
	 */
	public void updateTimeLine(final BaseMenuDrawerActivity activity,
			final TimeLineModel timeline, final CardModel cardModel) {

		faturas = timeline.getFaturas();

		lvFatura.removeHeaderView(header);
		lvFatura.removeHeaderView(headerSemFaturas);
		lvFatura.setAdapter(null);

		String dataVencimentoFaturaProx = null;
		String dataVencimentoFaturaAtual = null;

		if (faturas != null) {
			dataVencimentoFaturaProx = FaturaUtils.getDataVencFaturaProx(timeline.getFatura_resumo(), faturas.getProxima());
			dataVencimentoFaturaAtual = FaturaUtils.getDataVencFaturaAtual(timeline.getFatura_resumo(), faturas.getAtual());

			// Even with invoices present, FaturaUtils may judge both empty, which gives the same
			// empty header as a missing faturas object.
			if( FaturaUtils.faturaSemLancamento(dataVencimentoFaturaProx, dataVencimentoFaturaAtual, timeline) ){
				exibirTelaCartaoSemLancamentosEmFaturas();
			}else{
				configureList(activity, cardModel, timeline, dataVencimentoFaturaProx, dataVencimentoFaturaAtual);
			}
		}else{
			exibirTelaCartaoSemLancamentosEmFaturas();
		}
		
		// Titular cards pass the adapter a reference date: the current invoice's due date if
		// present, else the next invoice's, else today formatted dd/MM/yyyy. For example, an empty
		// current date and a set next date makes the next date the one used.
		if (!SingletonLogin.getInstance().isCartaoAdicional()) {
			
			String data = null;
			if (!TextUtils.isEmpty(dataVencimentoFaturaAtual)) {
				data = dataVencimentoFaturaAtual;
			} else if(!TextUtils.isEmpty(dataVencimentoFaturaProx)){
				data = dataVencimentoFaturaProx;
			} else{
				data = DataUtils.formatDate(Calendar.getInstance().getTime(), "dd/MM/yyyy");
			}
			
			lvFatura.setAdapter(new FaturaHomeAdapter(getActivity(), cardModel, data));
			
		} else {
			
			// Additional cards hide the invoice title row and give the adapter no date.
			vTituloFaturaLine.setVisibility(View.GONE);
			llTituloFaturaContainer.setVisibility(View.GONE);
			lvFatura.setAdapter(new FaturaHomeAdapter(getActivity(), cardModel, null));
		}
	}

	/**
	 * Selecting position 0 brings the header back to the top; does nothing before the view exists.
	 */
	public void resetScroll(){
		if(lvFatura != null ) {
			lvFatura.setSelection(0);
		}
	}
	
	/**
	 * Only adds the header, so the caller must already have removed earlier headers, as
	 * updateTimeLine does.
	 */
	public void exibirTelaCartaoSemLancamentosEmFaturas(){
		lvFatura.addHeaderView(headerSemFaturas);
	}
	
	/**
	 * Requires faturas to be set. Fills the next-invoice cell, then the current one, which reads
	 * the open invoice's previous balance, and only then adds the filled header to the list.
	 */
	private void configureList(final BaseMenuDrawerActivity activity,
			final CardModel cardModel, final TimeLineModel timeline,
			final String dataVencimentoFaturaProx,
			final String dataVencimentoFaturaAtual) {

		final FaturaModel faturaAberta =  faturas.getProxima();
		final FaturaModel faturaFechada =  faturas.getAtual();

		prepararCelulaFaturaProxima(activity, cardModel, timeline, dataVencimentoFaturaProx, faturaAberta);

		prepararCelulaFaturaAtual(activity, cardModel, timeline, dataVencimentoFaturaAtual, faturaAberta, faturaFechada);

		lvFatura.addHeaderView(header);
		
		// This click only records an analytics action keyed by the current card's Dn value; it
		// opens no screen.
		llTituloFaturaContainer.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("fa.cartaodn", SingletonLogin.getInstance()
						.getCartaoAtual().getDn());
				TrackerUtil.registerAction(v.getContext(), "Faturas > Fatura pdf", map);
			}
		});
	}

	private void prepararCelulaFaturaProxima(final BaseMenuDrawerActivity activity,
			final CardModel cardModel, final TimeLineModel timeline,
			final String dataVencimentoFaturaProx, final FaturaModel faturaAberta) {
		
		// Additional-card holders see dates and status, but not amounts.
		boolean isTitular = !SingletonLogin.getInstance().isCartaoAdicional();

		tvProxNome
				.setText(DataUtils
						.getNomeMes(
								FaturaUtils.getDataVencFaturaProx(timeline.getFatura_resumo(), faturas.getProxima()),
								"yyyy-MM-dd"));
		
		tvProxDebitoAutomatico.setVisibility(View.GONE);

		// The amount comes from the open-invoice summary and faturaAberta via FaturaUtils, and the
		// partial-value string resource wraps it into the label spanned below.
		String txtValorProxima = MoneyUtils.formatReaisSignFirst(FaturaUtils.getValorFatura(timeline.getFatura_resumo().getFatura_aberta_resumo(), faturaAberta));
		String labelValorParcial = getResources().getString(R.string.fatura_valor_parcial, txtValorProxima);
		
		if (isTitular) {
			tvProxValor.setVisibility(View.VISIBLE);
			// Bold from the currency symbol on; the amount after it gets the larger font
			Spannable valorProximaFatura = new SpannableString(labelValorParcial);
			StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
			int end = labelValorParcial.length();
			int startBold = labelValorParcial.indexOf(Moeda.BRL.getMoeda());
			// The extra 1 skips the character after the symbol, so the larger size starts after
			// it. For example, a symbol found at index 8 with length 2 gives bold from 8 and the
			// larger size from 11, both running to the end.
			int startBigFont = startBold + Moeda.BRL.getMoeda().length() + 1;
			
			valorProximaFatura.setSpan(styleSpan, startBold, end, 0);
			Spanned valorProximaFaturaFinal = Utils.spanAbsoluteSizeText(valorProximaFatura, startBigFont, end, 12, 18);
			tvProxValor.setText(valorProximaFaturaFinal);
			
			if (shouldShowDebitoAutomatico && timeline.getFatura_resumo() != null
					&& timeline.getFatura_resumo().isDebitoAutomatico()) {
				tvProxDebitoAutomatico.setVisibility(View.VISIBLE);
			}
			
		} else {
			// INVISIBLE keeps the space the amount would take, so the rest of the cell stays in
			// place, unlike GONE.
			tvProxValor.setVisibility(View.INVISIBLE);
		}
		
		// The whole next-invoice cell is hidden when either the due date or the open invoice is
		// missing.
		if (dataVencimentoFaturaProx != null && faturaAberta != null) {
			tvProxStatus.setText(getResources().getString(
					R.string.header_data_fatura,
					faturaAberta.getStatus_fatura()));

			vProxContainer.setVisibility(View.VISIBLE);

			// The stored date's pattern depends on the card type: titular dates are parsed as
			// yyyy-MM-dd and additional ones as dd/MM/yyyy, both shown as dd/MM.
			tvProxVencimento
					.setText(getResources()
							.getString(
									R.string.fatura_vencimento_em_s,
									DataUtils.formatDate(
											dataVencimentoFaturaProx,
											isTitular ? "yyyy-MM-dd" : "dd/MM/yyyy",
											DD_MM)));

			vProxContainer.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {

					// An open invoice with no entries and a zero amount first shows an error
					// dialog, and the invoice screen opens only once the user confirms; otherwise
					// it opens at once.
					if (faturaAberta.isFaturaSemLancamentos()
							&& FaturaUtils.isFaturaZerada(timeline.getFatura_resumo().getFatura_aberta_resumo(), faturaAberta)) {

						DialogUtis.mostrarDialogErro(activity,
								R.string.fatura_error_nao_ha_fatura_mes_selecionado, R.string.cv_ok_entendi, new DialogUtis.OnClickDialog() {

									@Override
									public void onPositive() {
										showFaturaAberta(cardModel, timeline, v);
									}
								});
						
					} else {
						showFaturaAberta(cardModel, timeline, v);
					}
				}

				

				// Logs the tap with the current card's Dn value, then opens the invoice screen
				// with "proxima" as the selected invoice.
				private void showFaturaAberta(final CardModel cardModel,
						final TimeLineModel timeline, View v) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("fa.cartaodn", SingletonLogin.getInstance()
							.getCartaoAtual().getDn());
					TrackerUtil.registerAction(v.getContext(), "Faturas > Fatura aberta", map);
					
					Intent intent = createPagamentoFaturaIntent(cardModel, timeline);
					intent.putExtra("selected", "proxima");
					startActivity(intent);
				}

			});

		} else {
			vProxContainer.setVisibility(View.GONE);
		}
	}

	private void prepararCelulaFaturaAtual(final BaseMenuDrawerActivity activity,
			final CardModel cardModel, final TimeLineModel timeline,
			final String dataVencimentoFaturaAtual, final FaturaModel faturaAberta,
			final FaturaModel faturaFechada) {

		boolean isTitular = !SingletonLogin.getInstance().isCartaoAdicional();

		// The current-invoice cell is shown only when both the closed invoice and its due date
		// exist.
		if (faturaFechada != null && dataVencimentoFaturaAtual != null) {

			vAtualContainer.setVisibility(View.VISIBLE);
			vAtualLine.setVisibility(View.VISIBLE);

			tvAtualNome
					.setText(DataUtils
							.getNomeMes(
									FaturaUtils.getDataVencFaturaAtual(timeline.getFatura_resumo(), faturas.getAtual()),
									"yyyy-MM-dd"));
			
			tvAtualDebitoAutomatico.setVisibility(View.GONE);
			
			// This formatted text is also reused below to pick the abbreviated due-date string and
			// to test for a zero amount.
			String txtValorAtual = MoneyUtils.formatReaisSignFirst(FaturaUtils.getValorFatura(timeline.getFatura_resumo().getFatura_fechada_resumo(), faturaFechada));
			
			if (isTitular) {
				
				tvAtualValor.setVisibility(View.VISIBLE);
				
				// Uses the overload that splits on CURRENCY_SYMBOL rather than on explicit
				// offsets.
				Spanned  valorFaturaAtual = Utils.spanAbsoluteSizeText(txtValorAtual, CURRENCY_SYMBOL, 12, 18);
				tvAtualValor.setText(valorFaturaAtual);
				if (shouldShowDebitoAutomatico && timeline.getFatura_resumo() != null
						&& timeline.getFatura_resumo().isDebitoAutomatico()) {
					tvAtualDebitoAutomatico.setVisibility(View.VISIBLE);
				}
				
			} else {
				tvAtualValor.setVisibility(View.INVISIBLE);
			}
			
			String atualStatus;
			// Status is derived from both invoices by the model, and its lowercased enum name
			// fills the header string, so PAGA becomes "paga".
			final StatusFatura statusFaturaFechada = FaturasAtualProximaModel.getStatusFatura(faturaFechada, faturaAberta);
			atualStatus = getResources().getString(R.string.header_data_fatura, statusFaturaFechada.name().toLowerCase());
			
			SaldoFaturaAnteriorModel saldoFaturaAnterior = null;
			
			if (faturaAberta != null) {
				saldoFaturaAnterior = faturaAberta.getSaldo_fatura_anterior();
			}
			
			int vencimentoStringRes = R.string.fatura_vencimento_em_s;
			// Only titular cards whose open invoice carries a previous balance go here; a missing
			// payment total or header leaves that value at 0.00.
			if (isTitular && saldoFaturaAnterior != null) {
				
				Double totalPagto = 0.00;
				if (saldoFaturaAnterior.getTotalPagamentoFatura() != null) {
					totalPagto = MoneyUtils.getDouble(saldoFaturaAnterior.getTotalPagamentoFatura());
				}
				
				Double totalFatura = 0.00;
				if (faturaFechada.getCabecalho_fatura() != null) {
					totalFatura = MoneyUtils.getDouble(faturaFechada.getCabecalho_fatura().getTotalFatura());
				}
				
				// Partially paid: show the amount paid next to the status
				if (!totalPagto.equals(0.00) && !totalFatura.equals(totalPagto)) {
					// For example, a total of 500.0 with 200.0 paid appends the formatted 200 in
					// brackets; nothing paid, or paid equal to the total, leaves the status
					// unchanged.
					atualStatus += String.format(" (%s)",  MoneyUtils.formatReais(totalPagto));	
					// A long amount plus the appended payment needs the abbreviated due-date
					// string to fit in the cell.
					if(txtValorAtual.length() > 12){
						vencimentoStringRes = R.string.fatura_vencimento_em_s_abbr;
					}
				}
			}
			
			tvAtualStatus.setText(atualStatus);

			tvAtualVencimento
					.setText(getResources()
							.getString(
									vencimentoStringRes,
									DataUtils.formatDate(
											dataVencimentoFaturaAtual,
											isTitular ? "yyyy-MM-dd" : "dd/MM/yyyy",
													DD_MM)));
			
			// Additional cards get no mark or pay button, a separator indented by dimen_17_dp, and
			// a bold status in the default color.
			if (SingletonLogin.getInstance().isCartaoAdicional()) {
				tivMark.setVisibility(View.GONE);
				btPagar.setVisibility(View.GONE);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)vSeparadorFaturaFechadaAdicional.getLayoutParams();
				
				int marginLeft = (int) DimenUtils.getDimen(getActivity(), R.dimen.dimen_17_dp);
				params.setMargins(marginLeft, 0, 0, 0);
				
				vSeparadorFaturaFechadaAdicional.setLayoutParams(params);
				tvAtualStatus.setTypeface(null, Typeface.BOLD);
				tvAtualStatus.setTextColor(getResources().getColor(R.color.facelift_default_color));
			} else {
				// Paid invoices show the check mark in normal text; closed ones are bold and may
				// get a pay button; any other status is grey with no mark, button or debit label.
				if(statusFaturaFechada.equals(StatusFatura.PAGA)){
					tivMark.setVisibility(View.VISIBLE);
					btPagar.setVisibility(View.GONE);
					tvAtualStatus.setTypeface(null, Typeface.NORMAL);
					tvAtualStatus.setTextColor(getResources().getColor(R.color.facelift_default_color2));
				}else if(statusFaturaFechada.equals(StatusFatura.FECHADA)){
					tvAtualStatus.setTypeface(null, Typeface.BOLD);
					tvAtualStatus.setTextColor(getResources().getColor(R.color.facelift_default_color));
					tivMark.setVisibility(View.GONE);
					btPagar.setVisibility(View.GONE);
					
					// Compares formatted strings, so the pay button is considered only when the
					// amount text differs from the formatted zero.
					if(!txtValorAtual.equals(MoneyUtils.formatReais("0"))){
						vAtualContainer.setVisibility(View.VISIBLE);
						vAtualLine.setVisibility(View.VISIBLE);
						vTituloFaturaLine.setVisibility(View.VISIBLE);
						llTituloFaturaContainer.setVisibility(View.VISIBLE);
						tivMark.setVisibility(View.GONE);
						// With automatic debit active the button stays hidden, because nothing
						// needs paying by hand.
						if (shouldShowDebitoAutomatico && timeline != null && timeline.getFatura_resumo() != null
								&& timeline.getFatura_resumo().isDebitoAutomatico()) {
							btPagar.setVisibility(View.GONE);
						} else {
							btPagar.setVisibility(View.VISIBLE);
							btPagar.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Payment is delegated to the host activity, not to the
									// invoice screen.
									activity.openPagamentoFatura();
								}
							});
						}
					}
				}else{
					tivMark.setVisibility(View.GONE);
					btPagar.setVisibility(View.GONE);
					tvAtualDebitoAutomatico.setVisibility(View.GONE);
					tvAtualStatus.setTextColor(getResources().getColor(R.color.cinza));
				}
			}

			vAtualContainer.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {
					// Same rule as the next-invoice cell, but checked against the closed-invoice
					// summary.
					if (faturaFechada.isFaturaSemLancamentos()
							&& FaturaUtils.isFaturaZerada(timeline.getFatura_resumo().getFatura_fechada_resumo(), faturaFechada)) {
						DialogUtis.mostrarDialogErro(activity, R.string.fatura_error_nao_ha_fatura_mes_selecionado, R.string.cv_ok_entendi, new DialogUtis.OnClickDialog() {

									@Override
									public void onPositive() {
										showFaturaFechada(cardModel, timeline,
												statusFaturaFechada, v);
									}
								});
					} else {
						showFaturaFechada(cardModel, timeline,
								statusFaturaFechada, v);
					}
				}

				// Any exception from the card lookup, tracking or startActivity is logged under
				// TAG and swallowed, so a failed tap does nothing instead of crashing the screen.
				private void showFaturaFechada(final CardModel cardModel,
						final TimeLineModel timeline,
						final StatusFatura statusFaturaFechada, View v) {
					try {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("fa.cartaodn", SingletonLogin.getInstance()
								.getCartaoAtual().getDn());
						// Paid and closed invoices are logged under separate analytics action
						// names.
						if (statusFaturaFechada.equals(StatusFatura.PAGA)) {
							TrackerUtil.registerAction(v.getContext(), "Faturas > Fatura paga", map);
						}
						else {
							TrackerUtil.registerAction(v.getContext(), "Faturas > Fatura fechada", map);
						}

						Intent intent = createPagamentoFaturaIntent(cardModel,
								timeline);
						// "atual" tells the invoice screen to select the closed invoice instead of
						// the open one.
						intent.putExtra("selected", "atual");
						startActivity(intent);
					} catch (Exception e) {
						Log.e(TAG, e.getMessage(), e);
					}
				}
			});

		} else {
			// The separator line is hidden together with the container, so no stray line is left
			// above the list.
			vAtualContainer.setVisibility(View.GONE);
			vAtualLine.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Builds the intent with the whole timeline under "timeline"; each caller adds the "selected"
	 * extra before starting it.
	 */
	private Intent createPagamentoFaturaIntent(final CardModel cardModel,
			final TimeLineModel timeline) {
		Intent intent = new Intent(getActivity(),
				FaceliftFaturasActivity.class);
		intent.putExtra("timeline", timeline);
		return intent;
	}
}
