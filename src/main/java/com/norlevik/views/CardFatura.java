/*
 * Builds an invoice summary card from the current invoice, the next invoice and a summary model.
 * The constructor inflates the layout first. It then sets the status text and colour from the
 * combined invoice status and fills in the due date, the total and the minimum payment. Last, it
 * chooses which payment rows and the barcode button are shown. Taps on the PDF link and on the
 * barcode button are passed to an optional listener.
 */
package com.norlevik.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlevik.activity.R;
import com.norlevik.facelift.fatura.FaturaUtils;
import com.norlevik.timeline.model.ParseTimeLine.FaturaModel;
import com.norlevik.timeline.model.ParseTimeLine.FaturaResumoModel;
import com.norlevik.timeline.model.ParseTimeLine.FaturasAtualProximaModel;
import com.norlevik.utils.DataUtils;
import com.norlevik.utils.MoneyUtils;
import com.norlevik.utils.Utils;

public class CardFatura extends LinearLayout implements View.OnClickListener {

	/**
	 * Its length marks where the currency sign ends, so the sign and the amount can be sized
	 * separately.
	 */
	private static final String R$ = "R$";
	private static final String DD_MM = "dd/MM";

	private RelativeLayout mContainerFaturaPagamento;
	private RelativeLayout mContainerValorMinimo;
	private LinearLayout mContainerDebitoAutomatico;

	private View mLineTop;

	private Button mBtnGenerateCode;

	private LinearLayout mFaturaPDF;

	private TextView mVencimento;
	private TextView mStatus;
	private TextView mTotal;
	private TextView mTotalValor;
	private View mDivider;

	private TextView mDataPagamento;

	private TextIconView mCheck;
	private TextView mValorPagamento;

	private TextView mPagMinimoValor;

	private TextView mTextPDF;

	private FaturaModel mFaturaAtual;
	private FaturaModel mFaturaProxima;
	private FaturaResumoModel mFaturaResumoModel;

	private OnCardFaturaListener mOnCardFaturaListener;

	public CardFatura(Context context, FaturaModel faturaAtual, FaturaModel faturaProxima, FaturaResumoModel faturaResumoModel) {
		super(context);
		this.mFaturaAtual = faturaAtual;
		this.mFaturaProxima = faturaProxima;
		this.mFaturaResumoModel = faturaResumoModel;

		initView();
		configStatus();
		fillData();
		// This must run after configStatus because it reads mDataPagamento, which only
		// setupStatusPaga fills in.
		configureBotaoGerarCodigoBarra();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.card_fatura, CardFatura.this, true);

		mContainerDebitoAutomatico 	= (LinearLayout) 		findViewById(R.id.container_debito_automatico);

		mLineTop = findViewById(R.id.line_green_top);
		mCheck = (TextIconView) findViewById(R.id.check_status);
		mStatus = (TextView) findViewById(R.id.tv_fatura_status);
		mVencimento = (TextView) findViewById(R.id.tv_fatura_vencimento);
		mTotal = (TextView) findViewById(R.id.tv_fatura_total);
		mTotalValor = (TextView) findViewById(R.id.tv_fatura_total_valor);
		mDivider = findViewById(R.id.divider);

		mContainerFaturaPagamento = (RelativeLayout) findViewById(R.id.container_fatura_pagamento);
		mDataPagamento = (TextView) findViewById(R.id.tv_fatura_data_pagamento);
		mValorPagamento = (TextView) findViewById(R.id.tv_fatura_valor_pagamento);

		mContainerValorMinimo = (RelativeLayout) findViewById(R.id.container_valor_minimo);
		mPagMinimoValor = (TextView) findViewById(R.id.tv_fatura_minimo_valor);

		mFaturaPDF = (LinearLayout) findViewById(R.id.ll_open_pdf);
		mTextPDF = (TextView) findViewById(R.id.text_open_pdf);

		mBtnGenerateCode = (Button) findViewById(R.id.btn_generate_code);
		
		mFaturaPDF.setOnClickListener(this);
		mBtnGenerateCode.setOnClickListener(this);

		// Gives the characters from index 6 to the end of the PDF label's text a separate absolute
		// size.
		mTextPDF.setText(Utils.spanAbsoluteSizeText(mTextPDF.getText(), 6, mTextPDF.getText().length(), 14, 16));
}

	/*
	 * Configuração do Status da fatura
	 */
	private void configStatus() {
		// The status is derived from both invoices; any status other than FECHADA, PAGA and ABERTA
		// leaves the inflated defaults untouched.
		switch (FaturasAtualProximaModel.getStatusFatura(mFaturaAtual, mFaturaProxima)) {
			case FECHADA:
				// A closed status is shown as closed only when one of the invoices is present and
				// either has entries or is not zeroed. The current invoice is checked against the
				// closed summary and the next invoice against the open summary. Otherwise the card
				// says there is no invoice history.
				if((mFaturaAtual != null && (!mFaturaAtual.isFaturaSemLancamentos() || !FaturaUtils.isFaturaZerada(mFaturaResumoModel.getFatura_fechada_resumo(), mFaturaAtual))) || (mFaturaProxima != null && (!mFaturaProxima.isFaturaSemLancamentos() || !FaturaUtils.isFaturaZerada(mFaturaResumoModel.getFatura_aberta_resumo(), mFaturaProxima)))) {
					setupStatusFechada();
				}else{
					setupStatusSemHistoricoFaturas();
				}
				break;
			case PAGA:
				setupStatusPaga();
				break;
			case ABERTA:
				setupStatusAberta();
				break;
			default:
				break;
		}
	}

	/*
	 * Exibe ou esconde o pagamento, o valor mínimo e o botão de gerar código de barra
	 */
	private void configureBotaoGerarCodigoBarra() {
		// Payment details and the barcode button are shown only when a next invoice exists and the
		// current invoice has entries or a non-zero closed amount.
		if((mFaturaProxima != null && (!mFaturaAtual.isFaturaSemLancamentos() || !FaturaUtils.isFaturaZerada(mFaturaResumoModel.getFatura_fechada_resumo(), mFaturaAtual)))){
			// The payment date is non-empty only when the status was PAGA, so for other statuses
			// the payment row stays hidden.
			if (!TextUtils.isEmpty(mDataPagamento.getText())) {
				mContainerFaturaPagamento.setVisibility(VISIBLE);
			} else {
				mContainerFaturaPagamento.setVisibility(GONE);
			}

			mDivider.setVisibility(VISIBLE);
			mContainerValorMinimo.setVisibility(VISIBLE);
			mBtnGenerateCode.setVisibility(VISIBLE);
		}else{
			mContainerFaturaPagamento.setVisibility(GONE);
			mDivider.setVisibility(GONE);
			mContainerValorMinimo.setVisibility(GONE);
			mBtnGenerateCode.setVisibility(GONE);
		}
	}

	private void setupStatusAberta() {
		mTotal.setText(R.string.fatura_total_parcial);
		mStatus.setText(getResources().getString(R.string.fatura_aberta));
		mStatus.setTextColor(getResources().getColor(R.color.cinza));
	}

	/*
	 * Esconde o vencimento quando o usuário não tem histórico de fatura.
	 */
	private void setupStatusSemHistoricoFaturas() {
		mTotal.setText(R.string.fatura_total);
		mStatus.setText(getResources().getString(R.string.fatura_nao_ha_historico_de_fatura));
		
		// INVISIBLE keeps the due date's space, so the rest of the card does not shift.
		mVencimento.setVisibility(View.INVISIBLE);
	}

	private void setupStatusFechada() {
		mTotal.setText(R.string.fatura_total);
		mStatus.setText(getResources().getString(R.string.fatura_fechada));

		if (mFaturaResumoModel != null && mFaturaResumoModel.isDebitoAutomatico()) {
			mContainerDebitoAutomatico.setVisibility(VISIBLE);
		}
	}

	private void setupStatusPaga() {
		// The last payment is read from the previous-balance record of the next invoice, and its
		// yyyy-MM-dd date is reformatted to day/month.
		String datePayment = DataUtils.formatDate(mFaturaProxima.getSaldo_fatura_anterior().getDataUltimoPagamento(), "yyyy-MM-dd", DD_MM);

		mDataPagamento.setText(getResources().getString(R.string.fatura_data_pagamento, datePayment));

		String	totalPayment	= MoneyUtils.formatReais(mFaturaProxima.getSaldo_fatura_anterior().getTotalPagamentoFatura());

		// The span starts after the two characters of R$, so the sign and the amount get different
		// sizes, 12 and 14.
		mValorPagamento.setText(Utils.spanAbsoluteSizeText(totalPayment, R$.length(), totalPayment.length(), 12, 14));

		mCheck.setVisibility(VISIBLE);
		mStatus.setText(getResources().getString(R.string.fatura_paga));
		mStatus.setTextColor(getResources().getColor(R.color.verde_6fa249));

		mLineTop.setVisibility(VISIBLE);
		
		if (mFaturaResumoModel != null && mFaturaResumoModel.isDebitoAutomatico()) {
			mContainerDebitoAutomatico.setVisibility(VISIBLE);
		}
	}

	public void fillData() {
		String dataVenc;
		// When a next invoice exists, the card shows the current due date and the closed summary's
		// value; otherwise it shows the next due date and the open summary's value. Both are
		// computed with mFaturaAtual.
		if(mFaturaProxima != null){
			dataVenc 		= FaturaUtils.getDataVencFaturaAtual(mFaturaResumoModel, mFaturaAtual);
		}else{
			dataVenc 		= FaturaUtils.getDataVencFaturaProx(mFaturaResumoModel, mFaturaAtual);
		}
		
		dataVenc 		= DataUtils.formatDate(dataVenc, "yyyy-MM-dd", DD_MM);

		mVencimento.setText(getResources().getString(R.string.fatura_vencimento, dataVenc));

		String valor 	= MoneyUtils.formatReaisSignFirst(FaturaUtils.getValorFatura(mFaturaProxima != null ? mFaturaResumoModel.getFatura_fechada_resumo() : mFaturaResumoModel.getFatura_aberta_resumo(), mFaturaAtual));

		// Totals longer than 8 characters shrink from size 24 to 21. For example, a 9-character
		// string gets 21, and the span helper then receives 21 and 42.
		int font = 24;
		if (valor.length() > 8) {
			font = 21;
		}

		mTotalValor.setTextSize(font);
		mTotalValor.setText(Utils.spanAbsoluteSizeText(valor, R$, font, (font*2)));

		// The minimum payment is filled in only when a payment summary exists; otherwise the
		// layout's own text stays.
		if (mFaturaResumoModel.getPagamento_resumo() != null) {
			String valorMinimo = MoneyUtils.formatReais(mFaturaResumoModel.getPagamento_resumo().getPagamento_minimo());

			mPagMinimoValor.setText(Utils.spanAbsoluteSizeText(valorMinimo, R$, 12, 18));
		}
	}

	@Override
	public void onClick(View v) {
		// Both registered views route their clicks here, and a click is dropped while no listener
		// is set.
		if (v.getId() == R.id.ll_open_pdf) {
			if (mOnCardFaturaListener != null) {
				mOnCardFaturaListener.onClickPDF();
			}
		} else if (v.getId() == R.id.btn_generate_code) {
			if (mOnCardFaturaListener != null) {
				mOnCardFaturaListener.onClickGenerateCodePayment();
			}
		}
	}

	public void setOnCardFaturaListener(OnCardFaturaListener onCardFaturaListener) {
		this.mOnCardFaturaListener = onCardFaturaListener;
	}

	/**
	 * Callbacks for the card's two actions: opening the invoice PDF and generating the payment
	 * barcode.
	 */
	public interface OnCardFaturaListener {
		void onClickPDF();
		void onClickGenerateCodePayment();
	}
}
