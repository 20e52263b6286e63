/*
 * Builds one clickable row per card request in the given LinearLayout. Each row shows a card image
 * downloaded in the background, the lowercased card name, a reformatted first-annuity text and the
 * formatted minimum income. The row keeps its SolicitacaoModel as the view tag, and a click hands
 * that model to the ClickCallback. When the annuity text wraps, a global layout listener moves a
 * currency symbol left alone at the end of the first line onto the next line.
 */
package com.norlevik.aquisicao.adapter;

import android.content.Context;
import android.text.Layout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daldadex.util.Log;
import com.norlevik.activity.R;
import com.norlevik.aquisicao.model.solicitacao.DadosCartoes;
import com.norlevik.aquisicao.model.solicitacao.SolicitacaoModel;
import com.norlevik.utils.DownloadImageAsyncTask;
import com.norlevik.utils.MoneyUtils;

import java.util.List;

/**
 * Tela Escolher Cartão 
 * 
 */
public class EscolherCartaoAdapter {

	private Context context;
	private LinearLayout linear;
	private ClickCallback callback;

	/**
	 * Construtor
	 * 
	 * @param linear
	 * @param context
	 * @param callback
	 */
	public EscolherCartaoAdapter(LinearLayout linear, Context context, ClickCallback callback) {
		this.linear = linear;
		this.context = context;
		this.callback = callback;
	}

	public void build(List<SolicitacaoModel> listaSolicitacoes) {

		LayoutInflater inflater = LayoutInflater.from(context);

		for (int i = 0; i < listaSolicitacoes.size(); i++) {

			SolicitacaoModel solicitacaoModel = listaSolicitacoes.get(i);

			View view = inflater.inflate(R.layout.row_escolher_cartao_aquisicao, null);
			
			// Only the first row shows the top divider line.
			if(i == 0){
				View topLine = view.findViewById(R.id.top_line);
				topLine.setVisibility(View.VISIBLE);
			}
			DadosCartoes dadosCartoes = solicitacaoModel.getDadosCartoes();
			configImgCards(view,solicitacaoModel);

			//Tipo de cartao
			TextView tipoCartao = (TextView) view.findViewById(R.id.txt_tipo_cartao);
			tipoCartao.setText(dadosCartoes.getNome_cartao().toLowerCase());
			
			// Anuidade
			TextView anuidade = (TextView) view.findViewById(R.id.txt_anuidade);
			String primeira_anuidade = dadosCartoes.getPrimeira_anuidade();
			
			if (TextUtils.isEmpty(primeira_anuidade)) {
				anuidade.setText("");
			} else {
				
				// Normalises spacing. For example, "R$ 120 OU 12X R$ 10" first loses all spaces,
				// giving "R$120OU12XR$10". It then becomes "R$120 ou 12x R$10", and each "$" is
				// followed by a non-breaking space. Any lowercase x in the text also gains a
				// trailing space.
				primeira_anuidade = primeira_anuidade.replaceAll(" ", "")
													.replaceAll("OU", "ou")
													.replaceAll("ou", " ou ")
													.replaceAll("X", "x")
													.replaceAll("x", "x ")
													.replaceAll("\\$", "\\$\u00a0");
				
				anuidade.setText(context.getString(R.string.anuidade_replace_param, primeira_anuidade));
				
				/*Caso texto maior que uma linha*/
                ViewTreeObserver viewTreeObserver = anuidade.getViewTreeObserver();
                // The listener is never removed, so it runs on every layout pass of the view tree,
                // once the text has been measured.
                viewTreeObserver.addOnGlobalLayoutListener(new ChangeLineListener(anuidade));
			}
			
			// Renda minima
			String valorRendaMinina = MoneyUtils.formatReais(dadosCartoes.getRenda_minima_cartao(),
					2, false);		
			TextView rendaMinima = (TextView) view.findViewById(R.id.txt_renda_minima);
					
			// The income value is formatted to two decimal places by MoneyUtils before it is put
			// into the string resource.
			rendaMinima.setText(context.getString(R.string.renda_minima_replace_param, valorRendaMinina));
	

			// The tag lets the shared click handler get the model back from the clicked view.
			view.setTag(solicitacaoModel);

			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SolicitacaoModel solicModel = (SolicitacaoModel) v.getTag();
					Log.i("AQUISICAO", "solicitacao = " + solicModel.toString());
					// callback is used unchecked here, so the constructor must be given a non-null
					// one.
					callback.notifyClick(solicModel);
				}
			});

			linear.addView(view);
		}

	}
	
	/**
	 * Starts the download at once for every row. The task gets the image view, the progress bar
	 * and a drawable resource id along with the small-card URL.
	 */
	private void configImgCards(View view,SolicitacaoModel solicitacaoModel) {
		DadosCartoes dadosCartoes = solicitacaoModel.getDadosCartoes();
		
		ProgressBar pgBar = (ProgressBar) view.findViewById(R.id.loading_selecao_cartoes_id);
		ImageView imgView = (ImageView) view.findViewById(R.id.img_selecao_cartoes_id);

		DownloadImageAsyncTask imgAsync = new DownloadImageAsyncTask(
				dadosCartoes.getUrl_pequena_cartao(), imgView, pgBar,
				context, R.drawable.cartao_nao_disponivel_sem_sombra);
		
		imgAsync.execute();
	}
	
	private class ChangeLineListener implements ViewTreeObserver.OnGlobalLayoutListener{
		private TextView textview;
		/**
		 * Blocks the handler from re-entering itself while it runs. It is set back to true at the
		 * end, so every later layout pass runs the check again.
		 */
		private boolean isExecute;
		
		public ChangeLineListener(TextView textview){
			this.textview = textview;
			isExecute = true;
		}
		
		@Override
		public void onGlobalLayout() {	
			if (this.isExecute == true) {
			this.isExecute = false;
			Layout layout = textview.getLayout();
			// getLayout is null until the TextView has been laid out; in that case nothing is
			// changed.
			if(layout!=null){
				int lineCount = layout.getLineCount();
				if(lineCount>1){
					String[] lines = getLines(textview);
					final String simbolo = context.getString(R.string.simbolo_moeda);
					String lineSeparator = System.getProperty("line.separator");
					
					//Pega apenas a firstLine
					String firstLine = lines[0]; 
					int lastIndexOf = firstLine.lastIndexOf(simbolo);
					
					// Acts only when the trimmed first line ends with the currency symbol, meaning
					// the symbol was split from the amount on the next line.
					if(lastIndexOf>-1 && firstLine.trim().endsWith(simbolo)){
						fomatterLineSeparator(lines, simbolo, lineSeparator,firstLine, lastIndexOf);
					}
				}
			}
			
			this.isExecute = true;
		  }
		}
		
		private void fomatterLineSeparator(String[] lines, final String simbolo, String lineSeparator, String firstLine,
				int lastIndexOf) {
			// Cuts the first line just before the character that precedes the symbol. If the
			// symbol were "R$" and the first line "12x R$", lastIndexOf would be 4 and
			// substring(0, 3) would give "12x". The symbol and a space are then put after a line
			// separator.
			String texto = firstLine.replace(lineSeparator,"").trim().substring(0, lastIndexOf-1).trim(); 
			StringBuilder builder = new StringBuilder(texto);
			builder.append(lineSeparator).append(simbolo+" ");
			
			for (int i = 1; i < lines.length; i++) {		
				// Line separators are stripped from each later line, so the result holds only the
				// separator added before the symbol.
				builder = builder.append(lines[i].replace(lineSeparator, ""));
			}
			
			Log.d(getClass().getSimpleName(), builder.toString());
			textview.setText(builder);
		}
		
		/** Função para pegar as linhas do texto **/
		private String[] getLines(TextView textView) {
			int lineCount = textView.getLineCount();
			Layout layout = textView.getLayout();
			String str = textView.getText().toString();

			// Each entry runs from the previous line's end offset to this line's end offset.
			// Joining all the entries gives back the whole text, including trailing spaces and
			// newlines.
			String[] lines = new String[lineCount];
			int startOffset = 0;
		
			for (int i = 0; i < lineCount; i++) {
				int endOffset = layout.getLineEnd(i);
				lines[i] = str.substring(startOffset, endOffset);
				startOffset = endOffset;
			}
			
			return lines;
		}		
   }
	
	public interface ClickCallback {

		/**
		 * Called with the model of the row that was clicked.
		 */
		public void notifyClick(SolicitacaoModel solicitacao);
	}

	
}
