/*
 * Shows the user's cards for one digital-invoice purpose (enroll, cancel or change data) and, when
 * a card is picked, fetches what the next step needs and asks the host activity to load that step.
 * newInstance stores the card data and purpose in arguments. onCreate reads them, and onCreateView
 * labels the screen by purpose and fills the list. A tap, or a list with one card, goes through
 * clickList to nextScreen, which picks a server link by purpose and runs an async task with that
 * link's id and op. The task's listener builds the next fragment and hands it to the host, while
 * the static selected field carries the last shown purpose across instances.
 */
package com.norlevik.faturadigital.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.daldadex.util.Log;
import com.norlevik.activity.LoginActivity;
import com.norlevik.activity.R;
import com.norlevik.adapter.faturadigital.FaturaDigitalAdapter;
import com.norlevik.asynctask.base.BaseAsyncTask;
import com.norlevik.faturadigital.FaturaDigitalActivity;
import com.norlevik.faturadigital.managers.AlteracaoCadastralFaturaDigitalAsyncTask;
import com.norlevik.faturadigital.managers.AlteracaoEletronicaFaturaDigitalAsyncTask;
import com.norlevik.model.CartaoFaturaDigital;
import com.norlevik.model.DadosCartao;
import com.norlevik.model.Endereco;
import com.norlevik.model.Link;
import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.ComunicacaoEntreFragments;
import com.norlevik.utils.FacebookUtils;
import com.norlevik.utils.GoogleAnalyticsUtils;
import com.norlevik.utils.LinearLayoutList;
import com.norlevik.utils.RetornoAsyncTask;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.TrackerUtil;
import com.norlevik.utils.Utils;

import java.util.HashMap;
import java.util.List;

public class FaturaDigitalListaCartoesFragment extends Fragment implements AdapterView.OnItemClickListener {
	/**
	 * Purpose of the list shown last, written in onCreateView. Being static, it is shared by every
	 * instance and used when a new instance gets no purpose argument.
	 */
	public static int selected = 0;

	private static final String ARG_DADOS_CARTAO = "DADOS_CARTAO";
	private static final String ENDERECO = "Endereco";
	protected static final String TAG = null;
	private static final String UI_ACTION = "ui_action";
	private static final String BUTTON_PRESS = "button_press";


	/**
	 * Purpose codes passed as the finalidade argument. They start at 1 so that 0 can mean none was
	 * given.
	 */
	public static final int CONTRATAR = 1;
	public static final int CANCELAR = 2;
	public static final int ALTERAR_DADOS = 3;

	private static final String ARG_FINALIDADE = "FINALIDADE";

	/**
	 * Its additional properties map each CartaoFaturaDigital from getCartoes to that card's own
	 * DadosCartao, which clickList looks up.
	 */
	private DadosCartao dadosCartao;
	private int finalidade;

	private ComunicacaoEntreFragments mCallback;

	private FaturaDigitalActivity activity;

	/**
	 * Listeners for the task started by the latest selection; each selection replaces the one for
	 * its branch.
	 */
	private BaseAsyncTask.OnBaseAsyncTaskCompleteListener<RetornoAsyncTask<DadosCartao>> taskRetornoAlteracaoEndereco;

	private BaseAsyncTask.OnBaseAsyncTaskCompleteListener<RetornoAsyncTask<DadosCartao>> taskRetornoEmailSMS;

	/**
	 * Lista de cartões
	 */
	private List<CartaoFaturaDigital> cartoes;

	/**
	 * Use this factory method to create a new instance of this fragment using
	 * the provided parameters.
	 * 
	 * @return A new instance of fragment FaturaDigitalListaCartoesFragment.
	 */
	public static FaturaDigitalListaCartoesFragment newInstance(DadosCartao dadosCartao, int finalidade) {
		// The card data goes into the arguments bundle as a Serializable, so the framework can
		// restore it when it recreates the fragment.
		FaturaDigitalListaCartoesFragment fragment = new FaturaDigitalListaCartoesFragment();
		Bundle args = new Bundle();
		args.putSerializable(ARG_DADOS_CARTAO, dadosCartao);
		args.putInt(ARG_FINALIDADE, finalidade);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	public FaturaDigitalListaCartoesFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("&cd", "FaturaDigital_SelecaoCartao");
		// The screen hit is sent on every creation, including recreation from saved state.
		GoogleAnalyticsUtils.sendTracker(param, getActivity());

		if (getArguments() != null) {
			dadosCartao = (DadosCartao) getArguments().getSerializable(ARG_DADOS_CARTAO);
			// A missing or zero argument, as on the activity's back path, takes the purpose of the
			// list shown last (selected), so 0 is never stored from arguments.
			finalidade = getArguments().getInt(ARG_FINALIDADE) != 0 ? getArguments().getInt(ARG_FINALIDADE) : selected;
		}

		// Reads the title from the host's layout through the field set in onAttach, which the
		// framework calls before onCreate.
		TextView title = (TextView) activity.findViewById(R.id.fatura_digital_title);
		title.setText(getString(R.string.titulo_fatura_digital));

		TrackerUtil.registerPageVerifyingInstanceState(getActivity(), savedInstanceState,
				"Fatura Digital v2 > Lista de cartões");

		// Facebook and remarketing events are logged only on first creation, so rebuilding from
		// saved state, as on rotation, does not count them twice.
		if (savedInstanceState == null) {
			FacebookUtils.logEvent("Fatura Digital > Seleção de Cartão", getActivity());
			TrackerUtil.registerRemarketing(getActivity(), "Fatura Digital > Seleção de Cartão");
		}
	}

	@Override
	public void onAttach(Activity activity) {
		// The host must both be a FaturaDigitalActivity and implement ComunicacaoEntreFragments;
		// the callback cast below reports which interface is missing.
		this.activity = (FaturaDigitalActivity) activity;
		super.onAttach(activity);
		try {
			mCallback = (ComunicacaoEntreFragments) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement ComunicacaoEntreFragments");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_fatura_digital_mais_cartoes_grid, container, false);
		LinearLayout gridViewCartoes = (LinearLayout) view.findViewById(R.id.listCartoes);

		TextView txtFaturaDigitalSubLabel = (TextView) view.findViewById(R.id.fatura_digital_selecione);

		// Each known purpose sets its subtitle and records itself in selected. Any other value
		// leaves the layout's default subtitle and selected unchanged.
		switch (finalidade) {
		case CONTRATAR:
			selected = 1;
			txtFaturaDigitalSubLabel.setText(R.string.fatura_digital_selecione_cartoes_contratar);
			break;
		case CANCELAR:
			selected = 2;
			TextView tv = (TextView) view.findViewById(R.id.fatura_digital_escolha_tipo_recebimento);
			txtFaturaDigitalSubLabel.setText(R.string.fatura_digital_selecione_cartoes_cancelar);
			tv.setVisibility(View.VISIBLE);
			
			SpannableStringBuilder sb = new SpannableStringBuilder(
					getString(R.string.fatura_digital_escolha_tipo_recebimento));

			StyleSpan bss = new StyleSpan(android.graphics.Typeface.BOLD);
			// The bold range is fixed character offsets 47 to 75 into the resource text, so that
			// text must be at least 75 characters long or setSpan throws.
			sb.setSpan(bss, 47, 75, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

			tv.setText(sb);
			break;
		case ALTERAR_DADOS:
			selected = 3;
			txtFaturaDigitalSubLabel.setText(R.string.fatura_digital_selecione_cartoes_alterar);
			break;
		}

		// dadosCartao must not be null here. A null or empty card list leaves the list area empty
		// and nothing clickable.
		cartoes = dadosCartao.getCartoes();

		if (cartoes != null && !cartoes.isEmpty()) {			
			LinearLayoutList list = new LinearLayoutList(gridViewCartoes);
			list.setOnItemClickListener(this);
			list.setAdapter(new FaturaDigitalAdapter(getActivity(), cartoes));
			// With one card, getCount is 1 and clickList(0) runs at once, so the user skips the
			// choice and the next step starts while this view is still being built.
			if (list.getCount() == 1) {
				clickList(0);
			}
		}

		return view;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// With the callback cleared, clickList and the task listeners do nothing once the fragment
		// has left its activity.
		mCallback = null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		clickList(position);
	}

	/**
	 * implementado click na lista
	 * 
	 * @param position
	 */
	private void clickList(int position) {
		if (mCallback != null) {

			EasyTracker.getInstance(getActivity().getApplicationContext()).send(MapBuilder
					.createEvent(UI_ACTION, BUTTON_PRESS, "FaturaDigital_SeleçãoDeCartão", null).build());

			// The login screen opens for result, and the selection waits for a later tap.
			if (!Utils.isLogado(SingletonLogin.getInstance()) || ApplicationGeral.serviceSessionHasExpired()) { 
				startActivityForResult(new Intent(activity.getApplicationContext(), LoginActivity.class), 0);
				activity.overridePendingTransition(R.drawable.slide_from_top, R.drawable.style_no_animation);
				return;
			}


			List<Link> links = dadosCartao.getLinks();
			CartaoFaturaDigital cartaoSelecionado = cartoes.get(position);
			// The selected card's own data is found by using the card object as the key in the
			// parent's additional properties. That data holds the RDI value and is given the
			// parent's links so the next screen has them.
			DadosCartao dadosCartaoSelecionado = (DadosCartao) dadosCartao.getPropriedadesAdicionais().get(cartaoSelecionado);
			String rdi = (String) dadosCartaoSelecionado.getPropriedadesAdicionais().get("RDI");
			dadosCartaoSelecionado.setLinks(links);
			nextScreen(cartaoSelecionado, rdi, dadosCartaoSelecionado);
		}
	}

	private void nextScreen(final CartaoFaturaDigital cartao, final String rdi, final DadosCartao dadosCartaoLinks) {
		// The fragment built here only decides which server link to use. On success the listeners
		// build a fresh fragment of the same type from the returned data.
		Fragment fragmentDestino = null;
		// Enroll and change-data lead to the delivery-option screen, and cancel leads to the
		// registration-change screen. Any other purpose leaves fragmentDestino null, so the tap
		// does nothing.
		if (finalidade == CONTRATAR || finalidade == ALTERAR_DADOS) {
			fragmentDestino = FaturaDigitalOpcaoRecebimentoFragment.newInstance(cartao, dadosCartao, dadosCartaoLinks, rdi,
					finalidade);
		} else {
			if (finalidade == CANCELAR) {
				fragmentDestino = FaturaDigitalAlteracaoCadastralFragment.newInstance(cartao, dadosCartao, rdi);
			}
		}
		if (fragmentDestino != null && dadosCartao != null) {
			// Only the first link whose idServ matches the destination type is used, and break
			// ends the scan once its task has started. If no link matches, no request is made.
			for (Link link : dadosCartao.getLinks()) {
				if (fragmentDestino instanceof FaturaDigitalAlteracaoCadastralFragment
						&& link.getIdServ().equals("ALTERACAO_CADASTRAL")) {
					EasyTracker.getInstance(getActivity().getApplicationContext()).send(MapBuilder.createEvent(UI_ACTION,
							BUTTON_PRESS, "FaturaDigital_ALTERACAO_CADASTRAL", null).build());
					taskRetornoAlteracaoEndereco = new BaseAsyncTask.OnBaseAsyncTaskCompleteListener<RetornoAsyncTask<DadosCartao>>() {

						@Override
						public void onBaseAsyncTaskSuccess(final RetornoAsyncTask<DadosCartao> retorno) {

							if (retorno != null && retorno.isSucesso() && mCallback != null) {								
								Endereco enderecoNovo = (Endereco)retorno.getRetorno().getPropriedadesAdicionais().get(ENDERECO);
								Endereco enderecoOld = (Endereco)dadosCartaoLinks.getPropriedadesAdicionais().get(ENDERECO);
								// Before the next fragment gets the returned data, its Endereco
								// entry is overwritten with the address from the selected card's
								// data.
								retorno.getRetorno().getPropriedadesAdicionais().put(ENDERECO, enderecoOld);
								
								final FaturaDigitalAlteracaoCadastralFragment f = FaturaDigitalAlteracaoCadastralFragment
										.newInstance(cartao, retorno.getRetorno(), rdi);
								// The host loads the next step and also receives the card, the
								// parent data and the RDI through setObjetos.
								mCallback.carregarFragment(2, f);
								activity.setObjetos(cartao, dadosCartao, rdi);
							} else if (retorno != null && retorno.getMensagem() != null) {
								activity.setMensagemErro(retorno.getMensagem());
							}
						}

						@Override
						public void onBaseAsyncTaskFailed(final Exception cause) {
							Log.v(TAG, cause.getMessage());
							// An exception shows an empty error message rather than the
							// exception's text.
							activity.setMensagemErro("");
						}
					};

					AlteracaoCadastralFaturaDigitalAsyncTask task = new AlteracaoCadastralFaturaDigitalAsyncTask(getActivity());
					// The request is built only from the matched link's id and op.
					task.setParams(link.getId(), link.getOp());
					task.executeTask(true, taskRetornoAlteracaoEndereco);
					break;
				} else if (fragmentDestino instanceof FaturaDigitalOpcaoRecebimentoFragment
						&& link.getIdServ().equals("FATURA_ELETRONICA")) {
					EasyTracker.getInstance(getActivity().getApplicationContext()).send(MapBuilder
							.createEvent(UI_ACTION, BUTTON_PRESS, "FaturaDigital_FATURA_ELETRONICA", null).build());
					taskRetornoEmailSMS = new BaseAsyncTask.OnBaseAsyncTaskCompleteListener<RetornoAsyncTask<DadosCartao>>() {

						@Override
						public void onBaseAsyncTaskSuccess(final RetornoAsyncTask<DadosCartao> retorno) {

							if (retorno != null && retorno.isSucesso() && mCallback != null) {
								// The server's ID and OP are copied into the selected card's data,
								// so the delivery-option screen gets them along with the links set
								// in clickList.
								dadosCartaoLinks.getPropriedadesAdicionais().put("ID",
										retorno.getRetorno().getPropriedadesAdicionais().get("ID"));
								dadosCartaoLinks.getPropriedadesAdicionais().put("OP",
										retorno.getRetorno().getPropriedadesAdicionais().get("OP"));
								final FaturaDigitalOpcaoRecebimentoFragment f = FaturaDigitalOpcaoRecebimentoFragment.newInstance(
										cartao, dadosCartao, dadosCartaoLinks, rdi, finalidade);
								mCallback.carregarFragment(2,
										f);
								activity.setObjetos(cartao, dadosCartao, rdi);
							} else if (retorno != null && retorno.getMensagem() != null) {
								activity.setMensagemErro(retorno.getMensagem());
							}
						}

						@Override
						public void onBaseAsyncTaskFailed(final Exception cause) {
							Log.v(TAG, cause.getMessage());
							// As in the other branch, a failed request shows an empty error
							// message.
							activity.setMensagemErro("");
						}
					};

					AlteracaoEletronicaFaturaDigitalAsyncTask task = new AlteracaoEletronicaFaturaDigitalAsyncTask(getActivity());
					task.setParams(link.getId(), link.getOp());
					task.executeTask(true, taskRetornoEmailSMS);
					break;
				}
			}
		}
	}
}
