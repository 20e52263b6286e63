/*
 * Turns the alert package of an AlertasModel into on-screen rows: for each AlertasPacoteModel, in
 * list order, the constructor inflates one row, puts the alert description in it and appends it to
 * the given LinearLayout. All of the work happens in the constructor, and no state is kept
 * afterwards.
 */
package com.norlevik.comunicacaodigital.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlevik.activity.R;
import com.norlevik.comunicacaodigital.model.AlertasModel;
import com.norlevik.comunicacaodigital.model.AlertasPacoteModel;

import java.util.ArrayList;

public class AlertasAdapter {

	public AlertasAdapter(AlertasModel mObjAlertasModel, Context context,LinearLayout linear){
		
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		
		ArrayList<AlertasPacoteModel> itens = mObjAlertasModel.getAlertas_pacote();
		int tamanhoCarrinhoCompletoItens = itens.size();

		for (int i = 0; i < tamanhoCarrinhoCompletoItens; i++) {
		TextView txtTitle;
			// Inflating with a null parent means the row's root layout parameters are not applied;
			// linear.addView then gives the row default ones.
			View vi = inflater.inflate(R.layout.adp_alertas_pacote, null);
			txtTitle = (TextView) vi.findViewById(R.id.txtAlerta);
			txtTitle.setText(itens.get(i).getDescricao_alerta());
			linear.addView(vi);
		
		}
	}

}
