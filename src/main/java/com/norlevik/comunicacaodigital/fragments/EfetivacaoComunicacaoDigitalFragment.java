/*
 * Runs the final step of the digital-communication flow. It fills the request date and time from
 * the session model's request timestamp, and sets the status text according to whether the flow is
 * contracting or cancelling. Once the view exists, it shows a dialog listing the cards whose
 * change failed, if the session holds any. Tapping the start area asks the host activity to open
 * menu item 1 and then closes that activity. Analytics state is tracked on every resume, with a
 * different label per flow.
 */
package com.norlevik.comunicacaodigital.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlevik.activity.R;
import com.norlevik.comunicacaodigital.ContratarCancelarComunicacaoDigitalActivity;
import com.norlevik.comunicacaodigital.ultils.ComunicacaoDigitalSteps;
import com.norlevik.model.CardModel;
import com.norlevik.utils.AdobeMobileUtils;
import com.norlevik.utils.DialogBuilder;
import com.norlevik.utils.TrackerUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class EfetivacaoComunicacaoDigitalFragment extends ComunicacaoDigitalBaseFragment
		implements View.OnClickListener {

    /**
     * Taken from getActivity() in onCreateView; onClick relies on it being set.
     */
    private ContratarCancelarComunicacaoDigitalActivity mActivity;

	private ViewGroup viewGroup;
	private TextView txtStatus;
	private TextView txtDataSolicitacao;

	private LinearLayout linearInicio;
	private LinearLayout linearAvisoSms;
	/**
	 * Kept as a field so the OK listener can dismiss the same dialog it belongs to.
	 */
	private Dialog dialog;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		viewGroup = (ViewGroup) inflater.inflate(R.layout.fragment_comunicacao_digital_efetivacao, container, false);
        mActivity = (ContratarCancelarComunicacaoDigitalActivity) getActivity();
		// Must run after inflation, because every lookup in initalViews goes through viewGroup.
		initalViews();
		mActivity.getSupportActionBar().setTitle("efetivação");
		return viewGroup;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		showErrors();
	}

	/**
	 * One try block covers the whole setup, so an exception such as a date that won't parse is
	 * logged and all steps after it are skipped. That leaves the status text and the click
	 * listener unset.
	 */
	private void initalViews() {

		try {
			txtStatus = (TextView) viewGroup.findViewById(R.id.txtStatus);
			txtDataSolicitacao = (TextView) viewGroup
					.findViewById(R.id.txtDataSolicitacao);
			
			linearInicio = (LinearLayout) viewGroup.findViewById(R.id.linearInicio);

			linearAvisoSms = (LinearLayout) viewGroup
					.findViewById(R.id.linearAvisoSms);
			String dataRequisicao = callback.getSessionModel().getDataRequisicao();

			Date mDate;

                // The timestamp must match this pattern exactly, with no zone and no fraction;
                // otherwise parse throws and setup stops.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                mDate = simpleDateFormat.parse(dataRequisicao);

			String data = new SimpleDateFormat("dd/MM/yyyy").format(mDate);
			// The pattern ends with a literal period, so the time string carries a trailing dot
			// into the formatted message.
			String hora = new SimpleDateFormat("HH:mm:ss.").format(mDate);

			txtDataSolicitacao.setText(String.format(
					getString(R.string.data_solicitacao_efetivacao), data, hora));

			// Contracting shows the SMS notice section and the tariff warning, and registers a
			// conversion. Cancelling leaves linearAvisoSms as the layout defines it and shows the
			// deadline text.
			if (callback.isContratar()) {
				linearAvisoSms.setVisibility(View.VISIBLE);
				txtStatus
						.setText(getString(R.string.aviso_tarifa_efetivacao));
				TrackerUtil.registerConversion(getActivity(), R.string.adwords_aviso_sms_id, true);
			} else {
				txtStatus
						.setText(getString(R.string.prazo_solicitacao_efetivacao));
			}

			linearInicio.setOnClickListener(this);
		} catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Quando é a CONTRATAÇÃO
		if (callback.isContratar()) {
			AdobeMobileUtils.trackStateAdobe("Aviso SMS > Efetivação Contratação", null);
		} else {
			AdobeMobileUtils.trackStateAdobe("Aviso SMS > Efetivação Cancelamento", null);
		}
	}

	@Override
	public ComunicacaoDigitalSteps back() {
		return ComunicacaoDigitalSteps.CONFIRMACAO;
	}

	@Override
	public ComunicacaoDigitalSteps next() {
		// Returns this fragment's own step, since nothing follows the final step.
		return ComunicacaoDigitalSteps.EFETIVACAO;
	}

    @Override
    public void onClick(View v) {
        // Asks the host to open menu item 1, then finishes it, which ends the flow.
        mActivity.actionClickMenuItem(1);
        mActivity.finish();
    }

    private void showErrors() {

        // The dialog appears only when the error list is non-null and non-empty.
        if (callback.getSessionModel().getCardsError() != null && callback.getSessionModel().getCardsError().size() > 0) {

            StringBuilder message = new StringBuilder();

            message.append(String.format("<div>%s</div>", getResources().getString(R.string.falha_efetivacao_topo)));

            message.append("<div>");
            for (CardModel card : callback.getSessionModel().getCardsError()) {
                // Each failed card becomes a bold line starting with a dash, placed between the
                // top and bottom messages.
                message.append("<b>- " + card.getNomeCartao() + "</b><br>");
            }
            message.append("</div>");

            message.append(getResources().getString(R.string.falha_efetivacao_rodape));

            dialog = new DialogBuilder(getActivity())
                    .withTitle(R.string.contratacao_parcial)
                    .withMessage(Html.fromHtml(message.toString()))
                    .withLaranjaTextButton(R.string.ok)
                    .withLaranjaListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    })
                    .withCinzaTextButton(-1)
                    .build();

            dialog.show();

        }

    }

}
