/*
 * Inflates one checkbox row per configuration into the given LinearLayout and records each
 * checkbox's checked state in a map keyed by the configuration's type. build must run before
 * getCheckResultsMap, which returns null until then. Each row click flips its checkbox and writes
 * the new state into the map. Rows whose configuration has the learn-more flag also show a link
 * that opens a dialog with that configuration's title and disclaimer.
 */
package com.norlevik.aquisicao.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlevik.activity.R;
import com.norlevik.aquisicao.model.ConfiguracaoModel;
import com.norlevik.aquisicao.utils.DialogConfigSaibaMais;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfiguracoesAdapter {

	private Activity context;
	private LinearLayout linear;
	/**
	 * Recreated on every build call, so entries from an earlier build are dropped; rows with the
	 * same type share one key, and the last value written wins.
	 */
	private Map<Integer, Boolean> checkResultsMap;


	/**
	 * Construtor
	 * 
	 * @param linear
	 * @param context
	 */
	public ConfiguracoesAdapter(LinearLayout linear, Activity context) {
		this.linear = linear;
		this.context = context;
	}

	public void build(final List<ConfiguracaoModel> listaConfiguracoes) {
		 
		checkResultsMap = new HashMap<Integer, Boolean>();
		LayoutInflater inflater = LayoutInflater.from(context);

		for (int i = 0; i < listaConfiguracoes.size(); i++) {
			ConfiguracaoModel configModel = listaConfiguracoes.get(i);
			View view = inflater.inflate(R.layout.row_selecao_configuracoes_aquisicao, null);

			// Only the last row shows the bottom divider line.
			if (i == (listaConfiguracoes.size()-1)) {
				view.findViewById(R.id.bottom_line).setVisibility(View.VISIBLE);
			}
			
			final TextView txtConfiguracoesDescricao		= (TextView) view.findViewById(R.id.txtConfiguracoesDescricao);
			TextView txtSaibaMais				= (TextView) view.findViewById(R.id.txtSaibaMais);
			final CheckBox cbConfig				= (CheckBox) view.findViewById(R.id.selecao_config_checkbox_id);
			
			// Only the first row is marked selected; this is the view's selected state, not its
			// checked state.
			boolean selected = (i == 0) ? true : false;
			cbConfig.setSelected(selected);
			
			String descrip = configModel.getDescricao_configuracoes() + " ";
			
			// The checkbox id becomes the configuration type, which is the map key used both here
			// and in the row click handler.
			cbConfig.setId(configModel.getType());
			checkResultsMap.put(cbConfig.getId(), cbConfig.isChecked());
			
			if(configModel.isSaibaMais()){
				// The link's id carries the row index i, so the click listener can look the model
				// up again in the list from the clicked view alone.
				txtSaibaMais.setId(i);
				txtSaibaMais.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ConfiguracaoModel configModel = listaConfiguracoes.get(v.getId());								
						String titulo = context.getString(configModel.getTitulo());
						new DialogConfigSaibaMais().createDialogCustom(context, titulo, configModel.getDisclaimer());
					}
				});
				
				//Adiciona Sublinhado
				txtSaibaMais.setText(Html.fromHtml(context.getString(R.string.saibamaisunderscore)));
				txtSaibaMais.setVisibility(View.VISIBLE);
			}
			
			txtConfiguracoesDescricao.setText(Html.fromHtml(descrip));
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					final boolean checked;
					// Inverts the current checked state, then stores that same value in the map so
					// the map and the checkbox agree.
					if(cbConfig.isChecked()){
						checked = false;
					}else{
						checked = true;
					}
					
					cbConfig.setChecked(checked);
					checkResultsMap.put(cbConfig.getId(), checked);

				}
			});

			linear.addView(view);
		}		
	}
	
	public Map<Integer, Boolean> getCheckResultsMap() {
		return checkResultsMap;
	}
	
	public interface CheckCallback{
		void notifyCheckChange();		
	}
}
