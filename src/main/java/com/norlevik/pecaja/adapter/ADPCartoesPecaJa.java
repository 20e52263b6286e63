/*
 * Binds search results to list rows and keeps the comparison selection. Each row shows name,
 * minimum income, points, first annual fee and a compare checkbox. Selected products live in
 * selectedItems, capped at four, and each product's check flag mirrors membership there by id.
 * setCompare switches comparison mode, clearing every selection when turned off and animating the
 * checkboxes of the views getView has returned. getView also records the current row's spacer,
 * which notifyLoading later uses to show a progress indicator under the last row.
 */
package com.norlevik.pecaja.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norlevik.activity.R;
import com.norlevik.component.CustomViewHolder;
import com.norlevik.pecaja.model.Produto;
import com.norlevik.pecaja.utils.PecaJaAnimationUtils;
import com.norlevik.utils.DownloadImageAsyncTask;
import com.norlevik.utils.MoneyUtils;

import java.util.ArrayList;
import java.util.List;

/**<p>
 * Adapter para os cartões encontrados na busca
 * </p>
 *
 */
public class ADPCartoesPecaJa extends BaseAdapter {
	/**
	 * Spacer of the row bound most recently by getView; only the last row's spacer is made
	 * visible, and only in compare mode.
	 */
	private View linearspace;

	private ArrayList<Produto> items;
	private boolean compare = false;
	private Context context;
	/**
	 * Every view returned by getView is appended here, so notifyCompare can animate the checkboxes
	 * of rows already created.
	 */
	private ArrayList<View> listaViews;

	/**
	 * Selection kept apart from items, so it survives clear() and new result pages loaded through
	 * addAll.
	 */
	private ArrayList<Produto> selectedItems;

	public ADPCartoesPecaJa(ArrayList<Produto> items, Context context) {
		super();
		this.context = context;
		this.items = items;
		listaViews = new ArrayList<View>();
		selectedItems = new ArrayList<Produto>();
	}

	/**
	 * limpa a lista de cartões
	 */
	public void clear() {
		// Swaps in a new empty list; selectedItems and the list passed to the constructor are left
		// as they were.
		items = new ArrayList<Produto>();
		notifyDataSetChanged();
	}

	/**
	 * adiciona uma lista de cartões
	 * 
	 * @param items
	 *            lista de cartões
	 */
	public void addAll(List<Produto> items) {
		this.items.addAll(items);

		// Only the newly added products are reconciled: each gets its check flag set if its id is
		// in selectedItems and cleared otherwise, so a card selected before a new search shows as
		// checked again when it reappears.
		boolean checked;
		for (Produto produto : items) {
			checked = false;
			for (Produto selected : selectedItems) {
				if (produto.getId_produto().equals(selected.getId_produto())) {
					produto.setCheck(true);
					checked = true;
					break;
				}
			}

			if (produto.isCheck()) {
				if (!checked) {
					produto.setCheck(false);
				}
			}
		}

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public Produto getItem(int position) {
		return this.items.get(position);
	}

	public boolean isCompare() {
		return compare;
	}

	public void setCompare(boolean compare) {
		this.compare = compare;
		// Turning comparison off clears every check and the whole selection before the checkbox
		// animation runs.
		if (!this.compare) {
			removeCompare();
		}

		notifyCompare();
	}

	private void notifyCompare() {
		View view;
		CheckBox cbComparar;
		for (int i = 0; i < listaViews.size(); i++) {
			view = listaViews.get(i);
			cbComparar = (CheckBox) view.findViewById(R.id.cbComparar);
			if (cbComparar != null) {
				boolean expand = false;
				// Checkboxes expand while compare mode is on and collapse when it is off.
				if (isCompare()) {
					expand = true;
				}

				PecaJaAnimationUtils.animation(cbComparar, expand);
			}
		}
	}

	private void removeCompare() {
		for (int i = 0; i < getCount(); i++) {
			getItem(i).setCheck(false);
		}

		selectedItems.clear();

		notifyDataSetChanged();
	}

	public ArrayList<Produto> getCardsCheck() {
		return selectedItems;
	}

	/**
	 * Four is the selection cap, the same count ADPCardsCompare pads its slots to.
	 */
	private boolean canCheck() {
		return selectedItems.size() < 4;
	}

	/**
	 * muda o status de checked para o cartao
	 * 
	 * @param idProduto
	 *            id do produto
	 * @return verdadeiro se o cartão foi encontrado na lista e o status foi alterado
	 */
	public boolean toggleCheckCard(String idProduto) {
		// Returns true unless the id is absent from items or checking would exceed the cap. For
		// example, with four cards selected, toggling an unchecked fifth changes nothing and
		// returns false.
		boolean returnResp = true;

		int position = -1;
		Produto produto = null;
		for (int i = 0; i < items.size(); i++) {
			produto = items.get(i);
			if (items.get(i).getId_produto().equals(idProduto)) {
				position = i;
				break;
			}
		}

		// An id no longer in items can still be deselected: it is dropped from selectedItems, yet
		// the method reports false.
		if (position < 0) {
			returnResp = false;
			for (Produto produto2 : selectedItems) {
				if (produto2.getId_produto().equals(idProduto)) {
					selectedItems.remove(produto2);
					break;
				}
			}
		} else {
			if (items.get(position).isCheck()) {
				items.get(position).setCheck(false);
				for (Produto produto2 : selectedItems) {
					if (produto2.getId_produto().equals(produto.getId_produto())) {
						selectedItems.remove(produto2);
						break;
					}
				}
			} else {
				if (canCheck()) {
					items.get(position).setCheck(true);
					selectedItems.add(produto);
				} else {
					returnResp = false;
				}
			}
		}

		notifyDataSetChanged();
		return returnResp;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(R.layout.row_escolher_cartao_peca_ja, null);
		}

		linearspace = CustomViewHolder.get(view, R.id.linearspace);
		CheckBox cbComparar = CustomViewHolder.get(view, R.id.cbComparar);
		ImageView imgPecaJaCartao = CustomViewHolder.get(view, R.id.imgPecaJaCartao);
		ProgressBar pb = CustomViewHolder.get(view, R.id.loading_selecao_cartoes_id);
		TextView txtPecaJaNomeProduto = CustomViewHolder.get(view, R.id.txtPecaJaNomeProduto);
		TextView txtPecaJaRendaMinima = CustomViewHolder.get(view, R.id.txtPecaJaRendaMinima);
		TextView txtPecaJaPontuacao = CustomViewHolder.get(view, R.id.txtPecaJaPontuacao);
		TextView txtPecaJaAnuidade = CustomViewHolder.get(view, R.id.txtPecaJaAnuidade);

		Produto produto = getItem(position);
		// formatarAnuidade already spaces the text, and this second pass strips spaces first and
		// rebuilds it. For example, "R$100 OU 10X R$10" becomes "R$ 100 ou 10x R$ 10" there and,
		// here, the same text with a non-breaking space after each R$, keeping the currency sign
		// on the same line as its amount.
		String anuidadeStr = formatarAnuidade(produto);
		// Cleared first so a recycled row never keeps a previous product's fee when this product
		// has none.
		txtPecaJaAnuidade.setText("");
		if (!TextUtils.isEmpty(anuidadeStr)){
			anuidadeStr = anuidadeStr.replaceAll(" ", "")
				.replaceAll("OU", "ou")
				.replaceAll("ou", " ou ")
				.replaceAll("X", "x")
				.replaceAll("x", "x ")
				.replaceAll("\\$", "\\$\u00A0");
			txtPecaJaAnuidade.setText(context.getString(R.string.primeira_anuidade_replace_param, anuidadeStr));
		}
		txtPecaJaNomeProduto.setText(produto.getDescricao());
		txtPecaJaRendaMinima.setText(getRendaMinimaFormatado(produto));
		txtPecaJaPontuacao.setText(getPontuacaoFormatado(produto));
		
		// Started on every bind, including binds of recycled rows.
		DownloadImageAsyncTask imgAsync = new DownloadImageAsyncTask(produto.getUrl_imagem_menor(), imgPecaJaCartao, pb, context,R.drawable.cartao_nao_disponivel_sem_sombra);
		imgAsync.execute();

		cbComparar.setChecked(produto.isCheck());

		// Hidden by default so only the final row, in compare mode, reserves the spacer that
		// notifyLoading uses.
		linearspace.setVisibility(View.GONE);
		if (isCompare()) {
			cbComparar.setVisibility(View.VISIBLE);
			if (getCount() - 1 == position) {
				linearspace.setVisibility(View.VISIBLE);
			}
		}

		view.setId(position);
		// Stores the row index on the product itself.
		items.get(position).setPosition(position);
		listaViews.add(view);
		return view;
	}

	/**
	 * Como o método getView inclui e remove views, quando comparar é seledionado uma posição da
	 * listview é esvaziada para incluir o loading de "Find More", esta funcão muda o estado no
	 * elemento a fim que esta region do listview seja renderizada
	 * Mais esta função somente ativa o progress se a opção de comparar estiver ativa
	 * @return verdadeiro se o loading foi exibido
	 */
	public boolean notifyLoading() {
		/*Se o botão comparar estiver ativo */
		boolean isVisible = false;
		if(isCompare()) {
			// 0 is View.VISIBLE, so the progress shows only when the most recently bound row was
			// the last one with its spacer displayed.
			if(linearspace != null && 0 == linearspace.getVisibility()) {
				isVisible = true;
			} else {
				isVisible = false;
			}
			if(isVisible) {
				View v = linearspace.findViewById(R.id.layout_center_progress_container_id);
				v.setVisibility(View.VISIBLE);
			}
		}
		return isVisible;
	}

	private String formatarAnuidade(Produto card) {
		String primeira_anuidade = card.getPrimeira_anuidade();
		if (!TextUtils.isEmpty(primeira_anuidade)) {
			// Removes spaces, lowercases OU, pads "ou" with spaces, lowercases X and puts a space
			// after each x, and puts a space after every $. Null or empty input is returned
			// unchanged.
			primeira_anuidade = primeira_anuidade.replaceAll(" ", "").replaceAll("OU", "ou").replaceAll("ou", " ou ").replaceAll("X", "x").replaceAll("x", "x ").replaceAll("\\$", "\\$ ");
		}
		return primeira_anuidade;
	}

	/**
	 * Pontuação
	 */
	private String getPontuacaoFormatado(Produto card) {
		// Label from R.string.pontuacao, a space, then the points or the nao_possui text.
		StringBuilder builder = new StringBuilder(context
				.getString(R.string.pontuacao))
				.append(" ");
		String naoPossui = context.getString(R.string.nao_possui);
		String pontuacao = card.getPontuacao();
		if (!TextUtils.isEmpty(pontuacao)) {
			// A value equal to nao_possui in any letter case is replaced by the resource text
			// itself, so the casing is uniform.
			if (!card.getPontuacao().equalsIgnoreCase(naoPossui)) {
				builder.append(pontuacao);
			} else {
				builder.append(naoPossui);
			}
		} else {
			builder.append(naoPossui);
		}
		return builder.toString();
	}

	/**
	 * Retorna o valor da renda mínima formatado
	 * @param produto
	 * @return
	 */
	private String getRendaMinimaFormatado(Produto produto) {
		String naoPossui = context.getString(R.string.nao_possui);
		String valorRendaMinina = MoneyUtils.formatReais(produto.getRenda_minima(), 2, false);
		// Falls back to nao_possui when formatReais yields empty text.
		return context.getString(R.string.renda_minima_replace_param, !TextUtils.isEmpty(valorRendaMinina) ? valorRendaMinina : naoPossui);
	}
}
