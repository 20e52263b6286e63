/*
 * Shows a paged list of card products fetched from a remote service, with a filter panel and a
 * compare mode, inside a step-driven flow run through `callback`. Every product request goes
 * through `runRequest`, which builds the query from the session's filter model and the `pagina`
 * counter. Each `ServicesCallBack` inner class parses the JSON reply with Gson and feeds
 * `addInAdapter`, which advances the page and decides whether more pages exist. The filter panel
 * and the card list share one layout and are swapped by visibility. `finishFilter`, `fecharFiltro`
 * and `back` restore the list, and `comparing` keeps the action button in step.
 */
package com.norlevik.pecaja.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.daldadex.util.Log;
import com.norlevik.activity.R;
import com.norlevik.aquisicao.sync.AquisicaoSyncManager;
import com.norlevik.component.EndlessScrollListener;
import com.norlevik.pecaja.adapter.ADPCardsCompare;
import com.norlevik.pecaja.adapter.ADPCartoesPecaJa;
import com.norlevik.pecaja.adapter.ClickCloseListener;
import com.norlevik.pecaja.adapter.HeaderList;
import com.norlevik.pecaja.model.FiltroModel;
import com.norlevik.pecaja.model.PecaJaFiltros;
import com.norlevik.pecaja.model.PecaJaFiltrosContainer;
import com.norlevik.pecaja.model.PecaJaProdutosContainer;
import com.norlevik.pecaja.model.PecaJaValorRenda;
import com.norlevik.pecaja.model.PecajaSessaoModel;
import com.norlevik.pecaja.model.Produto;
import com.norlevik.pecaja.utils.PecaJaSteps;
import com.norlevik.utils.DialogUtis;
import com.norlevik.utils.Utils;
import com.norlevik.utils.sync.ServicesCallBack;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class PecaJaListaCartaoFragment extends PecaJaBaseFragment implements EndlessScrollListener.FinishScrollListener,
		PecajaFiltro.OnFinishExecutionListener {

	/**
	 * Opens the filter panel. Filter options are fetched only while the session holds none, so
	 * later taps reuse the cached options; with no connection only an alert is shown.
	 */
	class AbrirFiltroClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			if (getFiltrosToBuildView() == null) {
				if (Utils.isConnected(getActivity())) {
					AquisicaoSyncManager.obterFiltrosPecaJaNorlevik(new BuildFiltroRequest());
				} else {
					DialogUtis.alertDialog(getActivity(), R.string.rede_weak, R.string.ok_entendi);
				}
			} else {
				criarVisaoFiltro();
			}
		}
	}

	class AcaoCompararCartoesRodapeListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			PecajaSessaoModel sessaoModel = callback.getSessaoModel();
			// Comparing needs at least two checked cards; with zero or one the tap does nothing,
			// matching the dimmed footer drawn by `createFooter`.
			if (adpCartoes.getCardsCheck().size() > BigDecimal.ONE.intValue()) {
				sessaoModel.setCartoesPecaJaComparacao(adpCartoes.getCardsCheck());
				callback.nextStep(PecaJaSteps.COMPARAR_CARTOES);
			}
		}

	}

	/**
	 * Reloads the list after a filter is applied: `onPreExecute` empties the adapter, and
	 * `finishFilter` has already reset `pagina` to 0, so results start from the first page.
	 */
	class ApplyFilterProdutosRequest implements ServicesCallBack {

		@Override
		public void onPreExecute() {
			DialogUtis.showProgress(getActivity());
			adpCartoes.clear();
		}

		@Override
		public void onPostExecute(String result) {
			if (!TextUtils.isEmpty(result)) {
				try {
					List<Produto> produtos = parseJsonToProduto(result);
					if (produtos != null && !produtos.isEmpty()) {
						addInAdapter(produtos);
						// Returns to the list view only when products arrived; on an empty or
						// failed reply the filter panel stays open and an error is shown.
						fecharFiltro();
					} else {
						noResultMessage();
					}
				} catch (JsonParseException ex) {
					Log.e(TAG, ex.getMessage(), ex);
					noResultMessage();
				} finally {
					// Runs on success and on a parse failure; the empty-result path hides the
					// dialog in `noResultMessage` instead.
					DialogUtis.hideProgress(getActivity());
				}
			} else {
				noResultMessage();
			}
		}

		private void noResultMessage() {
			DialogUtis.hideProgress(getActivity());
			callback.showErrorMessage(R.string.nenhum_cartao_encontrado);
		}

	}

	class BuildFiltroRequest implements ServicesCallBack {

		@Override
		public void onPreExecute() {
			DialogUtis.showProgress(getActivity());
		}

		@Override
		public void onPostExecute(String params) {

			if (!TextUtils.isEmpty(params)) {
				try {
					PecaJaFiltros filtros = parseJsonToFiltros(params);
					if (filtros != null) {
						PecajaSessaoModel sessaoModel = callback.getSessaoModel();
						sessaoModel.setPecaJaFiltros(filtros);
						// Stores the parsed options in the session before building the view, so
						// `AbrirFiltroClickListener` finds them on later taps; `criarVisaoFiltro`
						// also hides the progress dialog.
						criarVisaoFiltro();
					} else {
						errorFiltroDialog();
					}
				} catch (JsonParseException ex) {
					Log.e(TAG, ex.getMessage(), ex);
					errorFiltroDialog();
				}
			} else {
				errorFiltroDialog();
			}
		}

		private void errorFiltroDialog() {
			DialogUtis.hideProgress(getActivity());
			DialogUtis.alertDialog(getActivity(), R.string.erro_msg_montagem_tela_filtro_peca_ja,
					android.R.string.ok);
		}

	}

	class CancelarListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Leaves compare mode: the footer slides out and the action button switches back to
			// "compare", mirroring `CompararListener`.
			adpCartoes.setCompare(false);
			Animation animOut = AnimationUtils.loadAnimation(mActivity, R.anim.push_up_out);
			linearFooterCompare.startAnimation(animOut);
			linearFooterCompare.setVisibility(View.INVISIBLE);
			comparing = false;
			callback.setActionText(R.string.comparar, new CompararListener());
		}
	}

	class CompararListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			adpCartoes.setCompare(true);
			createFooter();
			comparing = true;
			callback.setActionText(R.string.cancelar_peca_ja, new CancelarListener());
		}
	}

	public class ListCardClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// Position 0 is the list header
			if (position > 0) {
				// The adapter has no header row, so the list position is shifted down by one; e.g.
				// list position 3 maps to adapter item 2.
				Produto produto = adpCartoes.getItem(position - 1);
				if (adpCartoes.isCompare()) {
					// A false result means the card could not be checked and the limit message is
					// shown; the footer is rebuilt in either case so it matches the adapter's
					// checked set.
					boolean isSucess = adpCartoes.toggleCheckCard(produto.getId_produto());
					if (!isSucess) {
						callback.showErrorMessage(R.string.voc_pode_comparar_quatro_cart_es_por_vez_);
					}
					notifyFooterCompare();
				} else {
					callback.getSessaoModel().setIdProdutoSelecionado(produto.getId_produto());
					callback.nextStep(next());
				}
			}
		}
	}

	/**
	 * First page load, started from `onCreate`. The endless-scroll listener is attached only after
	 * a non-empty first page, and any empty or unreadable reply moves the flow to the ERROR step
	 * instead of showing an empty list.
	 */
	class OnCreateProdutosRequest implements ServicesCallBack {

		@Override
		public void onPreExecute() {
			DialogUtis.showProgress(getActivity());
		}

		@Override
		public void onPostExecute(String result) {
			if (!TextUtils.isEmpty(result)) {
				try {
					List<Produto> produtos = parseJsonToProduto(result);
					if (produtos != null && !produtos.isEmpty()) {
						addInAdapter(produtos);
						lvCartoes.setFinishScrollListener(PecaJaListaCartaoFragment.this);
						DialogUtis.hideProgress(getActivity());
					} else {
						errorStep();
					}

				} catch (JsonParseException ex) {
					Log.e(TAG, ex.getMessage(), ex);
					errorStep();
				}
			} else {
				errorStep();
			}
		}

		private void errorStep() {
			DialogUtis.hideProgress(getActivity());
			callback.nextStep(PecaJaSteps.ERROR);
		}
	}

	class EndlessScrollRequest implements ServicesCallBack {
		@Override
		public void onPreExecute() {

			// The progress footer is added only if the list has no footer yet, so repeated scroll
			// ends do not stack several spinners.
			if (lvCartoes.getFooterViewsCount() < BigDecimal.ONE.intValue()) {
				lvCartoes.addFooterView(progressFooter);
			}
			adpCartoes.notifyLoading();
			progressFooter.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPostExecute(String result) {
			try {
				if (!TextUtils.isEmpty(result)) {
					List<Produto> produtos = parseJsonToProduto(result);
					if (produtos != null && !produtos.isEmpty()) {
						addInAdapter(produtos);
						DialogUtis.hideProgress(getActivity());
					} else {
						// An empty or unreadable page still goes through `addInAdapter` so
						// `hasMoreRemoteItens` turns false and scrolling stops asking for more.
						addInAdapter(new ArrayList<Produto>());
					}
				}
			} catch (JsonParseException ex) {
				addInAdapter(new ArrayList<Produto>());
			} finally {
				// Always runs, so the spinner is removed even when parsing throws.
				progressFooter.setVisibility(View.GONE);
				if (lvCartoes.getFooterViewsCount() > BigDecimal.ZERO.intValue()) {
					lvCartoes.removeFooterView(progressFooter);
				}
			}
		}
	}

	class limparListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			mFiltro.limparFiltro();
		}
	}

	class VoltarLoginListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			callback.nextStep(back());
		}
	}

	/**
	 * Page size sent with every request and the threshold for expecting more pages.
	 */
	private static final int MIN_OCORRENCIAS = 10;
	private PecajaFiltro mFiltro;
	private ADPCartoesPecaJa adpCartoes;
	private ADPCardsCompare adpCardCompareFooter;
	private EndlessScrollListener lvCartoes;
	private LinearLayout linearListaCartoes;
	/**
	 * Zero-based page index sent to the service; advanced only when a page brings items.
	 */
	private int pagina = 0;
	private View progressFooter;
	private boolean hasMoreRemoteItens = false;
	private LinearLayout linearFooterCompare;
	private LinearLayout linearCardsCompare;
	private TextView txtComparar;
	private ImageView imgNextComparar;
	private boolean comparing;
	private Button btFiltro;
	private LinearLayout linearCompararRodapeEvent;
	private ClickCloseListener mListerClickCompare;
	/**
	 * Limits the offline alert to once per one-second timer window in `onScrollFinish`.
	 */
	private boolean flagScrollFinish = true;
	private Activity mActivity;
	private Runnable runnnableListView;
	private View header;
	private View layout_2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFiltroSelecionado(getFiltroModel());
		// The request is started before the views exist; its reply writes into `adpCartoes` and
		// `lvCartoes`, which `onCreateView` creates.
		runRequest(new OnCreateProdutosRequest());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		layout_2 = initalViews(inflater, container);
		return layout_2;
	}

	private View initalViews(LayoutInflater inflater, ViewGroup container) {
		View layout_2 = inflater.inflate(R.layout.fragment_peca_ja_lista_cartao, container, false);
		mActivity = getActivity();
		createFiltrosView(layout_2);
		createListaCartoesView(inflater, layout_2);
		return layout_2;
	}

	private void createFiltrosView(View layout_2) {
		mFiltro = (PecajaFiltro) layout_2.findViewById(R.id.pecaja_filtro);
		linearListaCartoes = (LinearLayout) layout_2.findViewById(R.id.linearListaCartoes);
		linearFooterCompare = (LinearLayout) layout_2.findViewById(R.id.linearFooterCompare);
		mFiltro.setVisibility(View.GONE);
	}

	private void createListaCartoesView(LayoutInflater inflater, View layout_2) {
		btFiltro = (Button) layout_2.findViewById(R.id.btFiltro);
		lvCartoes = (EndlessScrollListener) layout_2.findViewById(R.id.lvCartoes);
		linearCardsCompare = (LinearLayout) layout_2.findViewById(R.id.linearCardsCompare);
		txtComparar = (TextView) layout_2.findViewById(R.id.txtComparar);
		imgNextComparar = (ImageView) layout_2.findViewById(R.id.imgNextComparar);
		linearCompararRodapeEvent = (LinearLayout) layout_2
				.findViewById(R.id.pecaja_container_rodape_next_comparar_id);
		linearCompararRodapeEvent.setOnClickListener(new AcaoCompararCartoesRodapeListener());
		// Inflated without a parent because it is attached and detached as a list footer by
		// `EndlessScrollRequest`.
		progressFooter = inflater.inflate(R.layout.layout_center_progress_indeterminate, null);
		progressFooter.setVisibility(View.GONE);
		btFiltro.setOnClickListener(new AbrirFiltroClickListener());
		lvCartoes.setOnItemClickListener(new ListCardClick());
		callback.setActionText(R.string.comparar, new CompararListener());

		runnnableListView = new Runnable() {
			@Override
			public void run() {
				adpCartoes.notifyDataSetChanged();
				lvCartoes.invalidateViews();
				lvCartoes.refreshDrawableState();
			}
		};
		// The header is not selectable (`false`), which is why `ListCardClick` ignores position 0
		// and subtracts one from the rest.
		header = new HeaderList().getHeader(getActivity()
				.getString(R.string.escolha_um_cartao_para_ver_detalhes), mActivity, getFiltroModel());
		lvCartoes.addHeaderView(header, null, false);
		lvCartoes.setFooterDividersEnabled(false);

		adpCartoes = new ADPCartoesPecaJa(new ArrayList<Produto>(), getActivity());

		lvCartoes.setAdapter(adpCartoes);

	}

	public void fecharFiltro() {
		// Runs the refresh directly on the calling thread; it re-notifies the adapter and redraws
		// the list rows.
		runnnableListView.run();
		if (comparing) {
			callback.setActionText(R.string.cancelar_peca_ja, new CancelarListener());
		} else {
			callback.setActionText(R.string.comparar, new CompararListener());
		}
		mActivity.setTitle(R.string.aquisicao_activity_title_escolha_um_cartao);
		linearListaCartoes.setVisibility(View.VISIBLE);
		lvCartoes.setSelection(0);
		lvCartoes.smoothScrollToPositionFromTop(0, 0, 0);
		mFiltro.setVisibility(View.GONE);
		// The header reflects the filter, so it is removed here and rebuilt from the session's
		// filter model when the timer below finishes.
		lvCartoes.removeHeaderView(header);
		lvCartoes.setPreviousTotal(0);
		PecajaSessaoModel sessaoModel = callback.getSessaoModel();
		final FiltroModel filtroModel = sessaoModel.getFiltroModel();
		// Re-adds the header, built from the current filter, once the timer finishes
		new CountDownTimer(1, 200) {

			@Override
			public void onTick(long millisUntilFinished) {
				Log.i("PECAJA", "TICK");
			}

			@Override
			public void onFinish() {
				header = new HeaderList().getHeader(getActivity().getString(
						R.string.escolha_um_cartao_para_ver_detalhes), mActivity, filtroModel);
				lvCartoes.addHeaderView(header);
			}
		}.start();

	}

	/**
	 * Recreates the listener given to the footer's card chips: closing a chip unchecks that card
	 * and rebuilds the footer again through this same method.
	 */
	public void notifyFooterCompare() {

		mListerClickCompare = new ClickCloseListener() {

			@Override
			public void click(String sIdProduto) {
				adpCartoes.toggleCheckCard(sIdProduto);
				notifyFooterCompare();
			}
		};
		createFooter();
	}

	public void createFooter() {

		// Slides the footer in only when it is not already visible, so rebuilding it for each
		// toggle does not replay the animation.
		if (linearFooterCompare.getVisibility() != View.VISIBLE) {
			Animation animIn = AnimationUtils.loadAnimation(mActivity, R.anim.push_up_in);
			linearFooterCompare.setVisibility(View.VISIBLE);
			linearFooterCompare.startAnimation(animIn);
		}

		float alphaFloat = 1f;
		// With zero or one checked card the compare label and arrow are drawn at half opacity;
		// from two cards on they are fully opaque.
		if (adpCartoes.getCardsCheck().size() <= 1) {
			alphaFloat = .5f;
		}
		txtComparar.setAlpha(alphaFloat);
		imgNextComparar.setAlpha(alphaFloat);
		// Hands the footer adapter a new list holding the checked cards, rebuilt from
		// `getCardsCheck` on each call.
		ArrayList<Produto> produtos = new ArrayList<Produto>();
		produtos.addAll(adpCartoes.getCardsCheck());
		adpCardCompareFooter = new ADPCardsCompare(produtos, linearCardsCompare, mActivity,
				mListerClickCompare);
		adpCardCompareFooter.build();
	}

	@Override
	public PecaJaSteps back() {
		// A visible list means the user leaves to HOME; otherwise the filter panel is open, so it
		// is closed and NENHUM is returned.
		boolean isBack = linearListaCartoes.getVisibility() == View.VISIBLE;
		PecaJaSteps toBack;
		if (isBack) {
			toBack = PecaJaSteps.HOME;
		} else {
			toBack = PecaJaSteps.NENHUM;
			fecharFiltro();
		}
		return toBack;
	}

	@Override
	public PecaJaSteps next() {
		return PecaJaSteps.RESUMO_CARTAO_SELECIONADO;
	}

	private void addInAdapter(List<Produto> produtos) {
		// An empty page does not advance `pagina`, so the same page index is requested again next
		// time.
		if (!produtos.isEmpty()) {
			adpCartoes.addAll(produtos);
			pagina = pagina + 1;
		}
		// A full page means more may exist: e.g. 10 items with `MIN_OCORRENCIAS` 10 keeps paging,
		// 7 items stops it.
		hasMoreRemoteItens = produtos.size() >= MIN_OCORRENCIAS;

	}

	@Override
	public void onScrollFinish() {

		if (hasMoreRemoteItens) {
			if (Utils.isConnected(getActivity())) {
				runRequest(new EndlessScrollRequest());
			} else {
				if (flagScrollFinish) {
					flagScrollFinish = false;
					DialogUtis
							.alertDialog(
									getActivity(),
									R.string.erro_no_carregamento_de_outros_cartoes_verifique_sua_conex_o_com_a_internet_,
									R.string.ok_entendi);
				}
				// Offline retry window: after one second the alert may show again and the list's
				// previous total is reset to 0.
				new CountDownTimer(1000, 1000) {
					@Override
					public void onTick(long millisUntilFinished) {
					}

					@Override
					public void onFinish() {
						flagScrollFinish = true;
						lvCartoes.setPreviousTotal(0);
					}
				}.start();
			}
		}
	}

	@Override
	public void finishFilter(FiltroModel filtroModel) {
		setFiltroSelecionado(filtroModel);
		// A new filter restarts paging from page 0.
		pagina = 0;
		runRequest(new ApplyFilterProdutosRequest());
	}

	private void setFiltroSelecionado(FiltroModel filtroModel) {
		PecajaSessaoModel sessaoModel = callback.getSessaoModel();
		sessaoModel.setFiltroSelecionado(filtroModel);
	}

	private List<Produto> parseJsonToProduto(String result) {
		Gson gson = new Gson();
		PecaJaProdutosContainer produtosContainer = gson.fromJson(result,
				PecaJaProdutosContainer.class);
		// Returns whatever list the container holds, which may be null; the callers check for null
		// and empty.
		List<Produto> produtos = produtosContainer.getProdutos();
		return produtos;
	}

	private PecaJaFiltros parseJsonToFiltros(String result) {
		Gson gson = new Gson();
		PecaJaFiltrosContainer produtosContainer = gson.fromJson(result,
				PecaJaFiltrosContainer.class);
		PecaJaFiltros filtros = produtosContainer.getFiltros();
		return filtros;
	}

	private void runRequest(ServicesCallBack servicesCallBack) {
		// Builds the query from the filter model. Category ids are the map's keys, whatever their
		// Boolean values, joined with ";". E.g. keys 3 and 7 give "[3, 7]", then "3, 7", then "3;
		// 7", with the space kept.
		callback.hiddenErrorMessage();
		String idCategories = "";
		FiltroModel filtroModel = getFiltroModel();
		PecaJaValorRenda pecaJaValorRenda = filtroModel.getPecaJaValorRenda();

		Map<String, Boolean> categories = filtroModel.getCategories();
		if (!categories.isEmpty()) {
			String listCategories = Arrays.toString(categories.keySet().toArray());
			listCategories = listCategories.substring(1, listCategories.length() - 1).replace(",",
					";");
			idCategories = listCategories;
		}
		// Stays empty when no income value is set.
		String valor_renda = "";

		if (pecaJaValorRenda != null && pecaJaValorRenda.getValor_renda() != null) {
			Log.d("UTILS", pecaJaValorRenda.getValor_renda());
			valor_renda = pecaJaValorRenda.getValor_renda();
		}
		AquisicaoSyncManager.ObterProdutosPecaJaNorlevik(servicesCallBack, pagina, MIN_OCORRENCIAS,
				idCategories, valor_renda, "");
	}

	private FiltroModel getFiltroModel() {
		PecajaSessaoModel sessaoModel = callback.getSessaoModel();
		FiltroModel filtroModel = sessaoModel.getFiltroModel();
		// A missing filter model becomes a new empty one for this call only; it is not stored in
		// the session.
		filtroModel = filtroModel == null ? new FiltroModel() : filtroModel;
		return filtroModel;
	}

	private void criarVisaoFiltro() {
		callback.setActionText(R.string.limpar, new limparListener());
		mActivity.setTitle(R.string.filtro);
		linearListaCartoes.setVisibility(View.GONE);
		// Registers this fragment so the panel's finish calls `finishFilter`, which reloads the
		// list with the chosen filter.
		mFiltro.setOnFinishFilterListener(PecaJaListaCartaoFragment.this);
		mFiltro.updateView(getFiltrosToBuildView(), getFiltroModel());
		mFiltro.setVisibility(View.VISIBLE);
		// Also closes the progress dialog opened by `BuildFiltroRequest` when the panel is built
		// after a fetch.
		DialogUtis.hideProgress(getActivity());
	}

	/**
	 * Null until `BuildFiltroRequest` has stored options in the session;
	 * `AbrirFiltroClickListener` uses that null to decide whether to fetch.
	 */
	private PecaJaFiltros getFiltrosToBuildView() {
		PecajaSessaoModel sessaoModel = callback.getSessaoModel();
		PecaJaFiltros pecaJaFiltros = sessaoModel.getPecaJaFiltros();
		return pecaJaFiltros;
	}
}
