/*
 * Renders a filter panel with an income-range picker and two rows of category cells, and hands the
 * chosen filters to a listener when the apply button is pressed. updateView must run first: it
 * stores the data, builds the picker and the cells once, and restores earlier category selections.
 * Cell clicks and picker clicks update the categoriasSelecionas map and flagBalance, and each
 * calls notifyAlterStatus to enable or disable the button. On apply, the map and the picker
 * position are copied into filtroModel, which is passed to OnFinishExecutionListener.
 */
package com.norlevik.pecaja.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlevik.activity.R;
import com.norlevik.component.LinearValuePickerView;
import com.norlevik.pecaja.model.FiltroModel;
import com.norlevik.pecaja.model.PecaJaFiltros;
import com.norlevik.pecaja.model.PecaJaListaCategoria;
import com.norlevik.pecaja.model.PecaJaValorRenda;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * PecaJa - Tela de Apoio para Filtros
 */
public class PecajaFiltro extends LinearLayout implements LinearValuePickerView.IAction {

	private LinearValuePickerView linearValuePickerView;
	private LinearLayout containerLineZero;
	private LinearLayout containerLineOne;
	private PecaJaFiltros pecaJaFiltros;
	private Button btnContinue;
	private FiltroModel filtroModel;
	/**
	 * Set by limparFiltro and cleared by any cell or picker click; while true it keeps the button
	 * enabled and makes apply send an empty model.
	 */
	private boolean flagLimpar = false;
	/**
	 * Makes the model reset and the picker and cell building in updateView happen only on its
	 * first call.
	 */
	private boolean flagOnceClean = false;
	private boolean flagBalance = false;
	private OnFinishExecutionListener onFinishExecutionListener;
	/**
	 * Category ids currently marked ON, used as a set: only keys matter and the values are always
	 * true.
	 */
	private Map<String, Boolean> categoriasSelecionas;

	public PecajaFiltro(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PecajaFiltro(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {

		this.setOrientation(LinearLayout.VERTICAL);

		View layout = getLayoutView(context);

		// Skipped in the layout editor preview, so none of the lookups or listeners run there.
		if (!isInEditMode()) {
			
			linearValuePickerView = (LinearValuePickerView) findViewById(R.id.linearvaluepicker);
			linearValuePickerView.setOnClickAction(this);
			
			// Both rows include the same cell layout, so container_line_cell must be looked up
			// inside each row's own view rather than from the root.
			View zero = layout.findViewById(R.id.container_line_zero);
			containerLineZero = (LinearLayout) zero.findViewById(R.id.container_line_cell);

			View one = layout.findViewById(R.id.container_line_one);
			containerLineOne = (LinearLayout) one.findViewById(R.id.container_line_cell);

			btnContinue = (Button) layout.findViewById(R.id.button_continuar_id);
			btnContinue.setOnClickListener(new ButtonClickListener());
			btnContinue.setText(getResources().getString(R.string.aplicar));
			// Starts disabled until notifyAlterStatus finds a selection or a clear.
			btnContinue.setEnabled(false);
		}

	}

	/**
	 * Constroi a lista de faixas de renda disponiveis
	 */
	private void buildBalance() {

		List<PecaJaValorRenda> listaRenda = pecaJaFiltros.getListaRenda();

		// With no income ranges the picker is emptied, stops calling back and becomes INVISIBLE,
		// so it still takes up its space in the layout.
		if (listaRenda.isEmpty()) {
			linearValuePickerView.setValues(new String[0]);
			linearValuePickerView.setOnClickAction(null);
			linearValuePickerView.setVisibility(View.INVISIBLE);

		} else {

			String[] values = new String[listaRenda.size()];

			for (int i = 0; i < listaRenda.size(); i++) {
				String descricao = listaRenda.get(i).getDescricao();
				values[i] = formatDescription(descricao);
			}

			linearValuePickerView.setValues(values);
			linearValuePickerView.setOnClickAction(this);
			linearValuePickerView.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Transforma a string de balances
	 * 
	 * @param descricao
	 * @return
	 */
	private String formatDescription(String descricao) {

		String lineSeparator = System.getProperty("line.separator");
		String ate = getContext().getString(R.string.ate);
		String acimaDe = getContext().getString(R.string.acima_de);

		// Removes any separators already in the text, then adds one after each ate and acimaDe
		// label and drops a space that followed it, so "label value" shows as the label on one
		// line and the value on the next.
		return descricao.replace(lineSeparator, "").replace(ate, ate + lineSeparator)
				.replace(acimaDe, acimaDe + lineSeparator).replace(lineSeparator + " ", lineSeparator);

	}

	public void limparFiltro() {

		// Position -1 means no range selected, which is what extractSlideSelection treats as no
		// balance.
		linearValuePickerView.setSelectedPosition(-1);
		categoriasSelecionas.clear();
		// flag false resets every cell to OFF without reapplying the map, which was just cleared
		// anyway.
		deselectedCells(containerLineZero,false);
		deselectedCells(containerLineOne,false);
		flagLimpar = true;

		notifyAlterStatus();
	}

	private void deselectedCells(ViewGroup containerLine,Boolean flag) {
		int childCount = containerLine.getChildCount();

		for (int i = 0; i < childCount; i++) {
			View cell = containerLine.getChildAt(i);

			ImageView image = (ImageView) cell.findViewById(R.id.cel_item_img_id);
			TextView description = (TextView) cell.findViewById(R.id.cel_item_description_id);

			description.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
			description.setTextColor(getResources().getColor(R.color.cinza));

			// The cell tag holds the category id set in buildCell; the image tag stores the ON/OFF
			// state that the click listener reads.
			image.setImageResource(this.getDrawableId(cell.getTag(), "OFF"));
			image.setTag("OFF");
			
			/*Mantem seleçao*/
			ativaOld(cell,description,image,flag);
		}
	}
	/**
	 * Mantem a Seleçao das categorias
	 * */
	private void ativaOld(View cell,TextView description,ImageView image,Boolean flag){
		
		// Reapplies ON styling to any cell whose tag matches a selected id, ignoring case; with
		// flag false the cells stay OFF.
		if (!categoriasSelecionas.isEmpty() && flag){
			Object[] array = categoriasSelecionas.keySet().toArray();
			
			for(int m = 0; m < array.length; m++){
				if (cell.getTag() != null && cell.getTag().toString().equalsIgnoreCase(array[m].toString())){
					description.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
					description.setTextColor(getResources().getColor(R.color.laranja));
	
					image.setImageResource(this.getDrawableId(cell.getTag(), "ON"));
					image.setTag("ON");
				}
			}
		}
	}
	
	/**
	 * Retorna o icone da categoria
	 * 
	 * @param tag
	 * @param status
	 * @return
	 */
	private int getDrawableId(Object tag, String status) {

		// Any tag not listed here, such as "CPR" or a null tag, falls through to the compras
		// icons.
		int rIdDrwable = R.drawable.assets_carros_off;

		if ("CAR".equals(tag)) {
			rIdDrwable = "ON".equals(status) ? R.drawable.assets_carros_on : R.drawable.assets_carros_off;
		} else if ("ELE".equals(tag)) {
			rIdDrwable = "ON".equals(status) ? R.drawable.assets_eletronicos_on : R.drawable.assets_eletronicos_off;

		} else if ("SUP".equals(tag)) {
			rIdDrwable = "ON".equals(status) ? R.drawable.assets_supermercado_on : R.drawable.assets_supermercado_off;
		} else if ("TEL".equals(tag)) {
			rIdDrwable = "ON".equals(status) ? R.drawable.assets_telefonia_on : R.drawable.assets_telefonia_off;
		} else if ("VIA".equals(tag)) {
			rIdDrwable = "ON".equals(status) ? R.drawable.assets_viagens_on : R.drawable.assets_viagens_off;
		} else {
			rIdDrwable = "ON".equals(status) ? R.drawable.assets_compras_on : R.drawable.assets_compras_off;
		}

		return rIdDrwable;
	}

	/**
	 * Atualiza os dados da view
	 * 
	 * @param pecajaFiltros
	 * @param _filtroModel
	 */
	public void updateView(PecaJaFiltros pecajaFiltros,FiltroModel _filtroModel) {
		
		this.pecaJaFiltros = pecajaFiltros;
		// Must be created before limparFiltro below, which clears this map.
		categoriasSelecionas = new HashMap<String, Boolean>();

		if (!this.flagOnceClean) {
			this.flagOnceClean = true;
			// filtroModel has to exist before limparFiltro, because its notifyAlterStatus call
			// reads filtroModel.hasSelectedOptions().
			this.filtroModel = new FiltroModel();
			limparFiltro();
			// Undoes the flag limparFiltro just set, so this initial reset does not count as a
			// user clear that enables the button.
			this.flagLimpar = false;
			this.buildBalance();
			this.buildContainer();
			this.notifyAlterStatus();
		}
		
		/*Mantem seleçao*/
		Map<String, Boolean> categories = _filtroModel.getCategories();
		// Copies the ids from the given model into the map, then repaints both rows so those cells
		// show ON.
		if (!categories.isEmpty()){
		Object[] array = categories.keySet().toArray();
		
			for(int i = 0; i < array.length; i++){
				categoriasSelecionas.put(array[i].toString(), true);
			}
			deselectedCells(containerLineZero, true);
			deselectedCells(containerLineOne, true);
		}
		
		// The picker position is restored from this view's own filtroModel, which
		// extractSlideSelection fills when apply is pressed.
		if (filtroModel.getPecaJaValorRenda()==null){
		linearValuePickerView.setSelectedPosition(-1);
		}else{
		linearValuePickerView.setSelectedPosition(filtroModel.getIdBalance());
		}
	}

	private void buildContainer() {
		
		List<PecaJaListaCategoria> categorias = pecaJaFiltros.getListaCategoria();
		// One iterator is shared by both rows, so line zero takes the first categories and line
		// one continues from where it stopped.
		Iterator<PecaJaListaCategoria> iteratorCategorias = categorias.iterator();
		
		buildCellPerLine(containerLineZero, iteratorCategorias);
		buildCellPerLine(containerLineOne, iteratorCategorias);

	}

	private void buildCellPerLine(ViewGroup containerLine, Iterator<PecaJaListaCategoria> iteratorCategorias) {

		int childCount = containerLineZero.getChildCount();
		
		for (int i = 0; i < childCount; i++) {

			View cell = containerLine.getChildAt(i);
			
			boolean hasNext = iteratorCategorias.hasNext();
			
			if (hasNext) {
				PecaJaListaCategoria next = iteratorCategorias.next();
				
				buildCell(cell, next);
			}
			
			// Cells left over once categories run out become INVISIBLE, which keeps the row
			// spacing.
			cell.setVisibility(hasNext ? View.VISIBLE : View.INVISIBLE);
		}
	}

	/**
	 * Monta o filtro por lista de categoria
	 * 
	 * @param cell
	 * @param entity
	 */
	private void buildCell(View cell, PecaJaListaCategoria entity) {

		ImageView image = (ImageView) cell.findViewById(R.id.cel_item_img_id);
		TextView description = (TextView) cell.findViewById(R.id.cel_item_description_id);

		image.setImageResource(this.getDrawableId(entity.getIdCategoria(), "OFF"));
		image.setTag("OFF");
		
		// The category id becomes the cell tag, so clicks and repaints can map the cell back to
		// its category and icon.
		description.setText(entity.getDescricao().toLowerCase());
		cell.setTag(entity.getIdCategoria());
		cell.setOnClickListener(new ClickAlterStateListener());
	}

	
	class ClickAlterStateListener implements OnClickListener {

		@Override
		public void onClick(View v) {

			// Any cell click ends the cleared state, so apply no longer discards the selection.
			PecajaFiltro.this.flagLimpar = false;

			ImageView image = (ImageView) v.findViewById(R.id.cel_item_img_id);
			TextView description = (TextView) v.findViewById(R.id.cel_item_description_id);

			String newStatus = "ON";
			int rIdTextColor = R.color.laranja;
			int typeFaceStyle = Typeface.BOLD;	
			int rIdDrawableImg = getDrawableId(v.getTag(), "ON");
			Typeface typeface = Typeface.DEFAULT_BOLD;

			// Toggles on the image tag: ON goes to OFF, and OFF or an unset tag goes to ON.
			if ("ON".equals(image.getTag())) {
				newStatus = "OFF";
				rIdTextColor = R.color.cinza;
				typeFaceStyle = Typeface.NORMAL;
				typeface = Typeface.DEFAULT;
				rIdDrawableImg = getDrawableId(v.getTag(), "OFF");
			}

			description.setTypeface(typeface, typeFaceStyle);
			description.setTextColor(getResources().getColor(rIdTextColor));

			image.setImageResource(rIdDrawableImg);
			image.setTag(newStatus);

			// The tag is cast to String, so buildCell must have set it from a String id.
			String tag = (String) v.getTag();
			
			if ("ON".equals(newStatus)) {
				categoriasSelecionas.put(tag, true);
			} else {
				categoriasSelecionas.remove(tag);
			}

			notifyAlterStatus();

		}
	}

	/**
	 * Retorna o layout
	 * 
	 * @param context
	 * @return
	 */
	private View getLayoutView(Context context) {

		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflates straight into this LinearLayout, so findViewById on this view also finds the
		// inflated children, as init does for the picker.
		return inflater.inflate(R.layout.include_peca_ja_filtro, this);

	}

	@Override
	public void OnClickAction() {

		this.flagLimpar = false;

		int pos = linearValuePickerView.getSelectedPosition();

		// flagBalance ends false only when it was true and nothing is selected. Every other click
		// sets it true, including a first click that leaves the position at -1.
		if (flagBalance && pos == -1) {
			flagBalance = false;
		} else {
			flagBalance = true;
		}

		notifyAlterStatus();

	}

	/**
	 * Extrai o model de renda selecionado pelo usuario
	 * 
	 * @return
	 */
	private Boolean extractSlideSelection() {

		int selectedPosition = linearValuePickerView.getSelectedPosition();
		List<PecaJaValorRenda> listaRenda = pecaJaFiltros.getListaRenda();
		
		boolean flag = false;
		
		// Positions outside 0 to size-1, including -1, clear the balance and store id -1. The
		// method returns true only in that case.
		if (selectedPosition > -1 && selectedPosition < listaRenda.size()) {
			filtroModel.setBalance(listaRenda.get(selectedPosition));
			filtroModel.setIdBalance(selectedPosition);
		} else {
			filtroModel.setBalance(null);
			filtroModel.setIdBalance(-1);
			flag = true;
		}
		
		return flag;

	}

	/**
	 * @param onFinishExecutionListener the onFinishExecutionListener to set
	 */
	public void setOnFinishFilterListener(OnFinishExecutionListener onFinishExecutionListener) {
		this.onFinishExecutionListener = onFinishExecutionListener;
	}

	private Boolean addModelCategories() {
		boolean flag = false;
		
		// Every known category code is removed first, so the model then holds exactly the ids in
		// the map.
		String[] ar = {"VIA", "TEL", "CPR", "CAR", "ELE", "SUP"};
		
		for (int i = 0; i < ar.length; i++) {
			filtroModel.removeCategory(ar[i]);
		}

		if (!categoriasSelecionas.isEmpty()) {

			Object[] array =  categoriasSelecionas.keySet().toArray();
			
			for(int i = 0; i < array.length; i++){
				filtroModel.addCategory(array[i].toString());
			}
			
			flag = true;
		}
		
		return flag;
		
	}

	/**
	 * Habilita o botao de aplicar quando ha selecao ou limpeza do filtro
	 */
	public void notifyAlterStatus() {
		// Enabled when this view has a selection, when the model kept one from an earlier apply,
		// or after a clear. Example: after limparFiltro, with an empty map, flagBalance false and
		// an empty model, only flagLimpar enables it.
		if ( hasSelectedOptions() || filtroModel.hasSelectedOptions() || this.flagLimpar) {
			btnContinue.setEnabled(true);
		} else {
			btnContinue.setEnabled(false);
		}
	}

	public boolean hasSelectedOptions() {
		// Only flagBalance reflects picker clicks; it is not recomputed from the picker's current
		// position.
		return !this.categoriasSelecionas.isEmpty() || flagBalance;
	}

	private final class ButtonClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {

			// After a clear, the map and model are replaced with empty ones. addModelCategories
			// then adds nothing, and the picker is still at -1 from limparFiltro, so the listener
			// gets a model with no filters.
			if (PecajaFiltro.this.flagLimpar) {	
				PecajaFiltro.this.categoriasSelecionas = new HashMap<String, Boolean>();
				filtroModel = new FiltroModel();			
			}
		
			PecajaFiltro.this.addModelCategories();
			PecajaFiltro.this.extractSlideSelection();
			
			Log.d("View", this.getClass().getSimpleName() + " : " + linearValuePickerView.getSelectedPosition());

			if (onFinishExecutionListener != null) {
				onFinishExecutionListener.finishFilter(filtroModel);
			}

		}
	}

	/**
	 * Executa ao finalizar o filtro
	 */
	public interface OnFinishExecutionListener {

		public void finishFilter(FiltroModel filtroModel);

	}

}
