/*
 * Lists the compared cards as rows of one comparison page, with one row per entry in the
 * benefícios list. Each row index reads the same position from the parallel renda mínima,
 * pontuação, anuidade, incentivo and vantagens lists. positionSwipe picks which detail list
 * becomes the row's HTML description. Tapping a row's arrow area stores that card's product id in
 * the session model and moves the callback to the selected-card summary step.
 */
package com.norlevik.pecaja.adapter;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norlevik.activity.R;
import com.norlevik.component.CustomViewHolder;
import com.norlevik.pecaja.fragments.PecaJaBaseFragment;
import com.norlevik.pecaja.model.PecajaSessaoModel;
import com.norlevik.pecaja.model.ProdutosComparados;
import com.norlevik.pecaja.utils.PecaJaSteps;
import com.norlevik.utils.DownloadImageAsyncTask;
import com.norlevik.utils.StringUtils;

import java.util.List;

public class PecaJaCartoesComparacaoSwipeAdapter extends BaseAdapter{

	private static final String WEBVIEWHTTP = "webviewhttp://";
	private static final String HTTP = "http://";
	private static final String HTTPS = "https://";
	private Context context;
	private ProdutosComparados cartoes;
	/**
	 * Page index chosen by the pager: 0 benefícios, 1 incentivos, 2 vantagens; any other value
	 * leaves the description empty.
	 */
	private int positionSwipe;
	private PecaJaBaseFragment.PecaJaCallback callback;
	/**
	 * Rebuilt from an empty string for every row bound.
	 */
	private String strDesc ;

	public PecaJaCartoesComparacaoSwipeAdapter(ProdutosComparados cartoes, Context context, int positionSwipe, PecaJaBaseFragment.PecaJaCallback callback) {
		super();
		this.cartoes = cartoes;
		this.context = context;
		this.positionSwipe = positionSwipe;
		this.callback = callback;
	}

	@Override
	public int getCount() {
		// The other lists in cartoes are read at the same positions, so each needs at least this
		// many entries.
		return cartoes.getBeneficio().size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if(view == null){
			LayoutInflater layoutInflater = LayoutInflater.from(context);
			view = layoutInflater.inflate(R.layout.rowlist_pecaja_comparar_cartoes_swipe, null);
		}

		ImageView imgCartao = CustomViewHolder.get(view, R.id.img_peca_ja_comparar_cartoes_swipe_id);
		ProgressBar pb = CustomViewHolder.get(view, R.id.loading_peca_ja_comparar_cartoes_swipe_id);
		TextView txtNome = CustomViewHolder.get(view, R.id.txt_peca_ja_comparar_cartoes_nome_cartao_id);
		TextView txtDescricao = CustomViewHolder.get(view, R.id.txt_peca_ja_comparar_cartoes_swipe_descricao_id);
		TextView txtPecaJaRendaMinima = CustomViewHolder.get(view, R.id.txtPecaJaRendaMinima);
		TextView txtPecaJaAnuidade = CustomViewHolder.get(view, R.id.txtPecaJaAnuidade);
		TextView txtPecaJaPontuacao = CustomViewHolder.get(view, R.id.txtPecaJaPontuacao);
		LinearLayout component_arrow_text_container_id = CustomViewHolder.get(view, R.id.component_arrow_text_container_id);

		// A new listener on each bind captures this row's position, so a recycled view clicks
		// through to the card it now shows.
		component_arrow_text_container_id.setOnClickListener(new OnClickBts(position));

		resolveByType(txtNome, txtDescricao, txtPecaJaRendaMinima, txtPecaJaAnuidade, txtPecaJaPontuacao, position);

		DownloadImageAsyncTask imgAsync = new DownloadImageAsyncTask(cartoes.getBeneficio().get(position).getImagem(), imgCartao, pb, context);
		imgAsync.execute();

		return view;
	}

	/**
	 * Step the callback moves to after a card is chosen.
	 */
	public PecaJaSteps next(){
		return PecaJaSteps.RESUMO_CARTAO_SELECIONADO;
	}

	private final class OnClickBts implements View.OnClickListener{
		private int position;

		public OnClickBts(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// The session model is read from the callback at click time, and the selected id is
			// written before the step changes.
			PecajaSessaoModel sessaoModel = callback.getSessaoModel();
			sessaoModel.setIdProdutoSelecionado(cartoes.getBeneficio().get(position).getIdProduto());

			callback.nextStep(next());
		}

	}

	private void resolveByType(TextView txtNome, TextView txtDescricao, TextView txtPecaJaRendaMinima, TextView txtPecaJaAnuidade,TextView txtPecaJaPontuacao, int position){
		txtNome.setText(cartoes.getBeneficio().get(position).getDescricaoProduto());
		txtPecaJaRendaMinima.setText(cartoes.getRendaMinima().get(position).getRenda());
		txtPecaJaPontuacao.setText(cartoes.getPontuacao().get(position).getPontuacao());
		txtPecaJaAnuidade.setText(cartoes.getAnuidade().get(position).getPrimeiraAnuidade());

        cartoes.getIncentivo().get(position).getDescricaoIncentivo();
        cartoes.getVantagens().get(position).getDescricaoVantagem();
		strDesc = "";
		// 0: benefícios, 1: incentivos, 2: vantagens
		if(positionSwipe == 0){
			List<ProdutosComparados.Detalhe> detalhes = cartoes.getBeneficio().get(position).getDetalhes();
			for (int i = 0; i < detalhes.size(); i++) {
				// Title and description of each detail are joined with no separator, and empty
				// ones are skipped.
				if(!StringUtils.isEmpty(detalhes.get(i).getTituloDetalhes())){
					strDesc += detalhes.get(i).getTituloDetalhes();
				}
				if(!StringUtils.isEmpty(detalhes.get(i).getDescricaoBeneficio())){
					strDesc += detalhes.get(i).getDescricaoBeneficio();
				}
			}
		}
		if(positionSwipe == 1){
			List<ProdutosComparados.Detalhe_> detalhes = cartoes.getIncentivo().get(position).getDetalhes();
			for (int i = 0; i < detalhes.size(); i++) {
				if(!StringUtils.isEmpty(detalhes.get(i).getTituloIncentivo())){
					strDesc += detalhes.get(i).getTituloIncentivo();
				}
				if(!StringUtils.isEmpty(detalhes.get(i).getDescricaoIncentivo())){
					strDesc += detalhes.get(i).getDescricaoIncentivo();
				}
			}
		}

		if(positionSwipe == 2){
			List<ProdutosComparados.Detalhe__> detalhes = cartoes.getVantagens().get(position).getDetalhes();
			for (int i = 0; i < detalhes.size(); i++) {
				if(!StringUtils.isEmpty(detalhes.get(i).getTituloVantangem())){
					strDesc += detalhes.get(i).getTituloVantangem();
				}
				if(!StringUtils.isEmpty(detalhes.get(i).getDescricaoVantangem())){
					strDesc += detalhes.get(i).getDescricaoVantangem();
				}
			}
		}
		txtDescricao.setText(Html.fromHtml(strDesc.replace(HTTP, WEBVIEWHTTP).replace(HTTPS, WEBVIEWHTTP)));
		// LinkMovementMethod lets the links produced by Html.fromHtml respond to taps.
		txtDescricao.setMovementMethod(LinkMovementMethod.getInstance());
	}
}
