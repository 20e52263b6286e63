/*
 * Fetches comparison data for the cards chosen in the session and shows it as tabbed pages.
 * onCreateView stores the session model, and onViewCreated joins the product ids and, when
 * connected, calls AquisicaoSyncManager.CompararProdutosPecajaNorlevik with BuildCompararRequest.
 * That callback parses the JSON into ProdutosComparados and builds a pager adapter from the first
 * benefit, incentive and advantage descriptions. It then attaches the adapter to the pager and the
 * tab strip. Empty, unparsable or incomplete responses end in an error dialog instead.
 */
package com.norlevik.pecaja.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.daldadex.util.Log;
import com.norlevik.activity.R;
import com.norlevik.aquisicao.sync.AquisicaoSyncManager;
import com.norlevik.component.PagerSlidingTabStrip;
import com.norlevik.pecaja.adapter.CompararDetalhesPagerAdapter;
import com.norlevik.pecaja.model.PecajaProdutosComparadosContainer;
import com.norlevik.pecaja.model.PecajaSessaoModel;
import com.norlevik.pecaja.model.Produto;
import com.norlevik.pecaja.model.ProdutosComparados;
import com.norlevik.pecaja.utils.PecaJaSteps;
import com.norlevik.utils.DialogUtis;
import com.norlevik.utils.Utils;
import com.norlevik.utils.sync.ServicesCallBack;

import java.util.ArrayList;
import java.util.List;

public class PecaJaCompararCartoesFragment extends PecaJaBaseFragment {

	private PecajaSessaoModel sessaoModel;

	private PagerSlidingTabStrip tabs;

	private ViewPager pager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_pecaja_comparar_cartoes,
				container, false);

		sessaoModel = callback.getSessaoModel();

		callback.hideActionText();

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		tabs = (PagerSlidingTabStrip) view
				.findViewById(R.id.peca_ja_comparar_cartoes_tab_id);
		tabs.setWindowManager(getActivity().getWindowManager());
		tabs.initial();

		pager = (ViewPager) view
				.findViewById(R.id.peca_ja_comparar_cartoes_viewpager_id);

		// Joins the ids with commas and no trailing comma: ids 10, 20 and 30 give 10,20,30. An
		// empty list leaves an empty string, which is still sent.
		String ids_cartao = "";
		List<Produto> produto = sessaoModel.getCartoesPecaJaComparacao();

		for (int i = 0; i < sessaoModel.getCartoesPecaJaComparacao().size(); i++) {
			if (i != sessaoModel.getCartoesPecaJaComparacao().size() - 1) {
				ids_cartao = ids_cartao + produto.get(i).getId_produto() + ",";
			} else {
				ids_cartao = ids_cartao + produto.get(i).getId_produto();
			}
		}
		// Without a connection, only a dialog is shown and the pager gets no adapter.
		if (Utils.isConnected(getActivity())) {
			AquisicaoSyncManager.CompararProdutosPecajaNorlevik(
					new BuildCompararRequest(), ids_cartao);
		} else {
			DialogUtis.alertDialog(getActivity(), R.string.rede_weak,
					R.string.ok_entendi);
		}
	}

	/**
	 * Only the first entry of each list is used, in the order benefit, incentive, advantage; an
	 * empty list throws IndexOutOfBoundsException, which onPostExecute turns into the error
	 * dialog.
	 */
	private CompararDetalhesPagerAdapter createPageAdapter(
			ProdutosComparados produtosComparados) {

		List<ProdutosComparados.Beneficio> beneficio = produtosComparados
				.getBeneficio();
		List<ProdutosComparados.Incentivo> incentivo = produtosComparados
				.getIncentivo();
		List<ProdutosComparados.Vantagens> vantangens = produtosComparados
				.getVantagens();

		List<String> asList = new ArrayList<String>();
		asList.add(beneficio.get(0).getDescricaoBeneficio());
		asList.add(incentivo.get(0).getDescricaoIncentivo());
		asList.add(vantangens.get(0).getDescricaoVantagem());

		CompararDetalhesPagerAdapter adapter = new CompararDetalhesPagerAdapter(
				getChildFragmentManager(), produtosComparados, asList,
				new ViewPagerFragmentListItemClickListener(), callback);
		return adapter;
	}

	class ViewPagerFragmentListItemClickListener implements
			AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
		}
	}

	class BuildCompararRequest implements ServicesCallBack {

		@Override
		public void onPreExecute() {
			DialogUtis.showProgress(getActivity());
		}

		@Override
		public void onPostExecute(String result) {
			// Empty text, a null ProdutosComparados, a JSON parse error and an empty list each end
			// in noResultMessage; the finally block closes the progress dialog on every path
			// through the try.
			if (!TextUtils.isEmpty(result)) {

				try {
					ProdutosComparados produtos = parseJsonToProduto(result);

					if (produtos != null) {

						CompararDetalhesPagerAdapter adapter = createPageAdapter(produtos);

						pager.setAdapter(adapter);
						tabs.setViewPager(pager);
					} else {
						noResultMessage();
					}
				} catch (JsonParseException e) {
					Log.e(TAG, e.getMessage(), e);
					noResultMessage();
				} catch (IndexOutOfBoundsException e) {
					Log.e(TAG, e.getMessage(), e);
					noResultMessage();
				} finally {
					DialogUtis.hideProgress(getActivity());
				}
			} else {
				noResultMessage();
			}
		}

		/**
		 * Closes the progress dialog itself because the empty-result branch calls it outside the
		 * try, where no finally runs.
		 */
		private void noResultMessage() {
			DialogUtis.hideProgress(getActivity());
			DialogUtis.alertDialog(getActivity(), R.string.error_connection,
					android.R.string.ok);
		}

	}

	@Override
	public PecaJaSteps back() {
		return PecaJaSteps.ESCOLHER_CARTAO;
	}

	@Override
	public PecaJaSteps next() {
		return PecaJaSteps.RESUMO_CARTAO_SELECIONADO;
	}

	private ProdutosComparados parseJsonToProduto(String result) {
		Gson fromJson = new Gson();
		PecajaProdutosComparadosContainer container = fromJson.fromJson(result,
				PecajaProdutosComparadosContainer.class);
		ProdutosComparados produtos = container.getProdutosComparados();
		return produtos;
	}

}
