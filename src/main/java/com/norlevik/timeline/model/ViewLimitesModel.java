/*
 * Builds the credit-limit card shown on the timeline and, in the background, checks for pending
 * purchase confirmations. getLimitesView inflates the layout, fills the used, available and limit
 * amounts and the two day lines, and sizes and colors a circular progress ring from the share of
 * the limit used. It also takes the task-center ids from the login menu and, unless an application
 * flag is set, starts ConfirmacaoCompra. That task posts a request, reads counts and ids from the
 * XML reply into preferences, and reveals a notice whose click opens the confirmation screen. The
 * listener and the task read fields that getLimitesView sets, so it must run first.
 */
package com.norlevik.timeline.model;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.daldadex.security.Utilities;
import com.daldadex.util.HockeyAppTracker;
import com.norlevik.activity.ConfirmacaoCompraActivity;
import com.norlevik.activity.LoginActivity;
import com.norlevik.activity.R;
import com.norlevik.configuration.Configuracao;
import com.norlevik.helpers.ItemLinkHelper;
import com.norlevik.timeline.TimeLineActivity;
import com.norlevik.timeline.model.ParseTimeLine.LimitesModel;
import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.MoneyUtils;
import com.norlevik.utils.PrefUtils;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.StringUtils;
import com.norlevik.utils.Utils;
import com.norlevik.views.CircularProgressBar;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Inherits from TimeLineActivity so it can call the inherited postJSONNoCache and finish, yet it
 * works as a helper: the real activity and context arrive as arguments of getLimitesView.
 */
public class ViewLimitesModel extends TimeLineActivity {

	/**
	 * Compared case-insensitively with the limit type; a match masks the available and limit
	 * amounts.
	 */
	private static final String FLEXIVEL = "flexivel";
	
	private static final String TAG = ViewLimitesModel.class.getSimpleName();

	/**
	 * Stores ctx and tla in fields because the click listener and the background task use them
	 * later, after this method has returned.
	 */
	public View getLimitesView(LimitesModel mLimiteModel, Context ctx, int operacao, TimeLineActivity tla) {
		LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	View mView = inflater.inflate(R.layout.inflate_timeline_limites, null);
    	timeLineActivity = tla;
		contexto = ctx;
    	
    	txtUtilizado = (TextView) mView.findViewById(R.id.txtUtilizado);
    	TextView txtDisponivel = (TextView) mView.findViewById(R.id.txtDisponivel);
    	TextView txtLimite = (TextView) mView.findViewById(R.id.txtLimite);
    	
    	TextView txtMelhorDataCompra = (TextView) mView.findViewById(R.id.txtMelhorDataCompra);
    	TextView txtVencimentoTodoDia = (TextView) mView.findViewById(R.id.txtVencimentoTodoDia);


		mCircularProgressBar = (CircularProgressBar) mView.findViewById(R.id.circularProgressBar);

		String valueUtilized = MoneyUtils.formatReais(mLimiteModel.getLimite_credito_utilizado_valor().toString(),
				2, true);
		String valueAvailable = "0";
		String valueLimite = "0";
		String limit = "0";
		String utilized = "0";

		// In the flexible case limit and utilized stay "0", so the progress ring gets zeros
		// instead of the real amounts.
		if (mLimiteModel.getTipo_limite() != null
				&& mLimiteModel.getTipo_limite().equalsIgnoreCase(FLEXIVEL)) {
			valueAvailable = "•••";
			valueLimite = "flexível";
		} else {
			valueAvailable = MoneyUtils.formatReais(mLimiteModel
					.getLimite_credito_disponivel_valor().toString(), 2, true);
			valueLimite = MoneyUtils.formatReais(mLimiteModel
					.getLimite_credito_valor().toString(), 2, true);
			limit = mLimiteModel.getLimite_credito_valor().toString();
			utilized = mLimiteModel.getLimite_credito_utilizado_valor()
					.toString();
		}
		// Runs after txtUtilizado and mCircularProgressBar are looked up, since it may recolor the
		// first and animates the second.
		calculateColorByLimitAndProgress(limit, utilized);
    	
    	// A "-" sign on the available amount replaces whatever was chosen above, including the
    	// flexible mask, with "0".
    	if(mLimiteModel.getLimite_credito_disponivel_sinal().trim().equalsIgnoreCase("-")) { 
        	valueAvailable = "0" ;
        }
        // An empty day field gets the error text in place of the formatted label and value.
        if(StringUtils.isEmpty(mLimiteModel.getMelhor_dia())) {
    		StringUtils.setTextErro(txtMelhorDataCompra);
    	} else { 
    		setTextFormatHTML(txtMelhorDataCompra, ctx.getString(R.string.melhor_data_de_compra_html), mLimiteModel.getMelhor_dia());
        }
        if(StringUtils.isEmpty(mLimiteModel.getDia_vencimento())) {
    		StringUtils.setTextErro(txtVencimentoTodoDia);
    	} else {
    		setTextFormatHTML(txtVencimentoTodoDia, ctx.getString(R.string.vencimento_todo_dia_html), mLimiteModel.getDia_vencimento());
    	}

    	txtLimite.setText(valueLimite);
    	txtUtilizado.setText(valueUtilized);
    	txtDisponivel.setText(valueAvailable);

    	// For example, a limit of 100000.00 exceeds 99999.99, so all three amounts shrink to 14;
    	// the flexible type keeps 15.5 whatever its numeric limit is.
    	float textSize = 15.5f;
		if (mLimiteModel.getLimite_credito_valor().doubleValue() > VALOR_LIMITE && !valueLimite.equals("flexível")){
			textSize = 14;
		}

		txtLimite.setTextSize(textSize);
		txtUtilizado.setTextSize(textSize);
		txtDisponivel.setTextSize(textSize);
    	
    	// A failure here is only logged, and sLogin keeps its earlier value.
    	try {
			sLogin = SingletonLogin.getInstance();
		} catch (Exception e) {
			Log.e("TIMELINE", "ViewLimitesModel.java - onCreate EXCEPTION: " + e.getMessage(), e);
		}
    	
    	// Hidden until the background task reports a pending count above zero.
    	avisoConfirmacaoReferidas = (LinearLayout) mView.findViewById(R.id.avisoConfirmacaoReferidas);
    	avisoConfirmacaoReferidas.setVisibility(View.GONE);
    	avisoConfirmacaoReferidas.setOnClickListener(onClickAvisoConfirmacaoReferidas());
    	
    	ArrayList<ItemLinkHelper> ipMenu = sLogin.getMenu().getMenus();
    	// Every menu entry is scanned, so if several have mod CENTRALTAREFAS the last one sets
    	// idRL and opRL; with no match they keep their earlier values.
    	if( Utils.isLogado(sLogin) || !ApplicationGeral.serviceSessionHasExpiredNaPrimeiraTelaLogada()){
			for (int i = 0; i < ipMenu.size(); i++) {
				if( ipMenu.get(i).getMod().equals("CENTRALTAREFAS") ){
					idRL = ipMenu.get(i).getIds();
					opRL = ipMenu.get(i).getOp();
				}
			}
    	}
	
    	  // The request runs only when the application flag is false, so otherwise the notice
    	  // never appears.
    	  if( !ApplicationGeral.getInstance().isCredicard() )
    		  new ConfirmacaoCompra().execute(new String[] {""});
    	
		return mView;
	}
	
	private TextView txtUtilizado;
    public LinearLayout getReferidas(){
    	return avisoConfirmacaoReferidas; 
    }
    private LinearLayout avisoConfirmacaoReferidas;
	
    private Context contexto;
    private SingletonLogin sLogin;
    private String opRL;
	private String idRL;
	private TimeLineActivity timeLineActivity;
    
	/**
	 * Logs an analytics event, then opens the confirmation screen from the stored activity.
	 */
	private View.OnClickListener onClickAvisoConfirmacaoReferidas(){
		return  new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				EasyTracker.getInstance(contexto)
				.send(MapBuilder.createEvent(
						"ui_action", 	// Event category (required)
						"button_press",	// Event action (required)
						"Cartões_EntrarConfirmaçãoDeCompra", 	// Event label
						null)				// Event value
						.build());

				// The id is written by ConfirmacaoCompra when the reply holds ID_TARE; if it is
				// missing or empty the screen opens in SMS mode, otherwise in push mode.
				String registrationId = PrefUtils.getString(contexto, "referida_id");
				Intent intent = new Intent(timeLineActivity, ConfirmacaoCompraActivity.class);
				if( registrationId == null || registrationId.equals("") ){
					intent.putExtra("tagConfirmacao", "CONFIRMACAO_SMS");
				} else {
					intent.putExtra("tagConfirmacao", "CONFIRMACAO_PUSH");
				}
				timeLineActivity.startActivity(intent);
				finish();
			}
		};
	}
	
	/**
	 * Returns the pending-count text, which may be empty, or null when any exception is caught.
	 */
	class ConfirmacaoCompra extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... arg0) {
			try {
				
				String operation = "UniversalDirect";
				String userId = LoginActivity.getFinalCartaoLogado();
				String deviceid = Utilities.getDeviceID(contexto);

				// Builds "ID=<idRL>&OP=<opRL>" from the menu entry found in getLimitesView.
				StringBuffer paramsStr = new StringBuffer();
				paramsStr.append("ID=");
				paramsStr.append(idRL);
				paramsStr.append("&OP=");
				paramsStr.append(opRL);
				
				String json = String.format(
						"{ \"deviceId\":\"%s\", \"userId\":\"%s\", \"pStr\":\"%s\", \"pSv\":\"%s\", \"infoAplicativo\":\"NSAIC-02.26\" }", 
						deviceid, userId, paramsStr.toString(), Configuracao.getPsv());

				String logResponseRL = postJSONNoCache(operation, json);
				
				Log.i("NORLEVIK", "UniversalDirect response length: " + (logResponseRL != null ? logResponseRL.length() : 0));
				
				String qtd = "";				
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				factory.setNamespaceAware(true);
				XmlPullParser xpp = factory.newPullParser();
				
				xpp.setInput(new StringReader(logResponseRL));
				
				int eventType = xpp.getEventType();
								
				// For each recognized tag, the first next() moves to its text and the second to
				// the closing tag before the loop advances again.
				while (eventType != XmlPullParser.END_DOCUMENT) {
					
					if (eventType == XmlPullParser.START_TAG) {
						
						// Saves the document number and sets the flag, then keeps scanning.
						if (xpp.getName().equals("NUM-CPF-CNPJ-CLIE") ) {
							xpp.next();
							PrefUtils.setString(contexto, "cliente_id", xpp.getText());
							PrefUtils.setCpf(contexto,true);
							xpp.next();
						}
						
						if (xpp.getName().equals("QTD-OCOR") ) {
							xpp.next();
							qtd = xpp.getText();
							xpp.next();
							
							Log.i("NORLEVIK","Confirmação de Compra - QTD-OCOR: "+qtd);
							// "000" means no pendings, so the method returns before any ID_TARE is
							// read.
							if( qtd.equals("000") ){
								// NÃO TEM PENDENCIAS
								return qtd;
							}
						}				
						
						// The first ID_TARE saves its key and ends parsing, returning the count
						// seen so far, which is empty if QTD-OCOR did not come first.
						if (xpp.getName().equals("ID_TARE") ){
							xpp.next();
							String chave = xpp.getText();
							xpp.next();
							
							PrefUtils.setString(contexto, "referida_id", chave);
							
							Log.i("NORLEVIK","Confirmação de Compra - ID_TARE: "+chave);
							
							return qtd;
						}
					}	
					eventType = xpp.next();
				}	
				return qtd;				
			} catch (IOException e) {
				Log.e(TAG, e.getMessage(), e);			
			} catch (Exception e) {
				HockeyAppTracker.saveException("Erro ao obter confirmação de compras", e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {					
			
			// For example "003" parses to 3 and shows the notice; "000" parses to 0 and leaves it
			// hidden.
			if ( result != null && !result.equals("") ) {				
				int qtd = Integer.parseInt(result);
				if(qtd > 0){
					avisoConfirmacaoReferidas.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * The label is drawn in a lighter color and the value in bold with a darker color, both in one
	 * Spanned.
	 */
	private void setTextFormatHTML(TextView txt, String label, String value){
    	String str = "<font size=15 color=#969696>"+label+" </font><font size =25 color=#464646><B>"+value+"</B></font>";
		Spanned strHtml = Html.fromHtml(str);
		txt.setText(strHtml);
    }

	private CircularProgressBar mCircularProgressBar;
	private final double VALOR_LIMITE = 99999.99;

	/**
	 * With lt 1000: uti 250 gives 25; uti 3 gives 0.3, cast to 0, then raised to 1 so any use
	 * shows; uti 1200 exceeds lt and gives 110.
	 */
	private void calculateColorByLimitAndProgress(String limit, String utilized){

		double lt = MoneyUtils.getDouble(limit);
		double uti = MoneyUtils.getDouble(utilized);

		int percentageUsed = 0;
		if (uti > lt){
			percentageUsed = 110;
		} else {
			percentageUsed = (int)(uti*100/lt);
		}

		if (uti != 0 && percentageUsed < 1){
			percentageUsed = 1;
		}

		String color;
		// The base color depends on the application flag and is replaced below when usage is over
		// the limit.
		if(ApplicationGeral.getInstance().isCredicard()){
			color = "#044B73";
		}else{
			color = "#2782c5";
		}

		// Over-limit usage draws a full ring and recolors the used amount text, with a color
		// chosen by another application flag.
		if (percentageUsed > 100){
			if (ApplicationGeral.getInstance().isHipercard()) {
				color = "#b40f0b";
			} else {
				color = "#5f1678";
			}
			percentageUsed = 100;
			txtUtilizado.setTextColor(Color.parseColor(color));
		}

		// The colors are set through a static call before the ring is reset and animated.
		CircularProgressBar.setColorsBacks(color, "#e6e6e6");
		configCircularProgress(percentageUsed, mCircularProgressBar);
	}

	/**
	 * Resets the ring, then animates from 0 to percent over 2000 ms; the listener ignores every
	 * callback.
	 */
	private void configCircularProgress(int percent, CircularProgressBar mCircularProgressBar){

		mCircularProgressBar.reInit();

		int duration = 2000;
		mCircularProgressBar.animateProgressTo(0, percent, duration, new CircularProgressBar.ProgressAnimationListener(){
			@Override public void onAnimationStart(){}
			@Override public void onAnimationProgress(int progress){}
			@Override public void onAnimationFinish(){}
		});

	}
}
