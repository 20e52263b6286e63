/*
 * Drives the card-selection step of the card unblocking flow. When the fragment starts and no list
 * has loaded yet, it asks DesbloqueioDeCartoesSyncManager for the cards, passing itself as the
 * ServicesCallBack. onPostExecute then parses the JSON reply into the shared session model and
 * shows either the "no cards" layout or a list built by AdpListDesbloqueio. Picking a card stores
 * it in the session, checks the login, and runs GetIToken. GetIToken advances on an "OK" token
 * answer; otherwise it may open ValidaFluxoiTokenActivity, whose result returns through
 * onActivityResult.
 */
package com.norlevik.desbloqueiodecartao.fragments;

import android.support.v7.app.ActionBarActivity;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.norlevik.activity.LoginActivity;
import com.norlevik.activity.R;
import com.norlevik.desbloqueiodecartao.adapter.AdpListDesbloqueio;
import com.norlevik.desbloqueiodecartao.model.DesbloqueioDeCartaoSessaoModel;
import com.norlevik.desbloqueiodecartao.sync.DesbloqueioDeCartoesSyncManager;
import com.norlevik.desbloqueiodecartao.utils.DesbloqueioDeCartaoSteps;
import com.norlevik.itoken.ValidaFluxoiTokenActivity;
import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.BaseMenuDrawerActivity;
import com.norlevik.utils.FacebookUtils;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.TrackerUtil;
import com.norlevik.utils.Utils;
import com.norlevik.utils.sync.ServicesCallBack;

import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class SelecaoCartoesDesbloqueioDeCartaoFragment extends
		DesbloqueioDeCartaoBaseFragment implements ServicesCallBack {

	private LinearLayout linearComCartao, linearSemCartao;
	/**
	 * Set only after a reply has been parsed without error, so onStart does not fetch the list
	 * again when the fragment becomes visible again.
	 */
	private boolean isLoaded = false;
	private LinearLayout listaCartoesComponent;
	private AdpListDesbloqueio adapter;
	/**
	 * Set in clickNext before the token check so that next(), called later when the flow advances,
	 * picks CONFIRMACAO_LISTA or CONFIRMACAO.
	 */
	private boolean lista;
	
	private static final String TOKEN = "TOKEN";
	SingletonLogin sLogin;
	private String url;
	/**
	 * id_2 and op come from the login menu entry whose mod is "TOKEN" and are sent with the token
	 * post; they stay null if no such entry was ever found.
	 */
	private String id_2;
	private String op;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_selecao_cartoes_desbloqueio_de_cartao, container, false);

		return view;
	}

	@Override
	protected void onViewCreatedAndAttached(View layout, Bundle savedInstanceState) {

		configTitle();
		listaCartoesComponent = (LinearLayout) layout.findViewById(R.id.lista_cartoes_desbloqueio_id);
		linearSemCartao = (LinearLayout) layout.findViewById(R.id.linear_desbloqueio_sem_cartao);
		// Both layouts start hidden, so neither shows until onPostExecute has decided which one
		// the reply calls for.
		linearSemCartao.setVisibility(View.GONE);
		linearComCartao = (LinearLayout) layout.findViewById(R.id.linear_desbloqueio_com_cartao);
		linearComCartao.setVisibility(View.GONE);

	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// A null bundle means a fresh creation rather than a restore, so the page view and event
		// are logged once and not again after a configuration change.
		if (savedInstanceState == null) {
			TrackerUtil.registerPageVerifyingInstanceState(
					getActivity(),
					savedInstanceState,
					"Desbloqueio de cart\u00e3o > Sele\u00e7\u00e3o de Cart\u00e3o");
			FacebookUtils
					.logEvent(
							"Desbloqueio de cart\u00e3o > Sele\u00e7\u00e3o de Cart\u00e3o",
							getActivity());
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		if (!isLoaded) {
			DesbloqueioDeCartoesSyncManager.ObterListaDesbloqueio(this);
		}
	}

	private void configTitle() {
		((ActionBarActivity) getActivity()).getSupportActionBar().setTitle(R.string.desbloqueio_de_cartao);

	}

	@Override
	public DesbloqueioDeCartaoSteps back() {
		return DesbloqueioDeCartaoSteps.INIT;
	}

	@Override
	public DesbloqueioDeCartaoSteps next() {
		// The only call to clickNext in this file passes true, so after a card is picked from the
		// list this returns CONFIRMACAO_LISTA.
		return lista ? DesbloqueioDeCartaoSteps.CONFIRMACAO_LISTA
				: DesbloqueioDeCartaoSteps.CONFIRMACAO;
	}

	/**
	 * Guarda o cartao selecionado na sessao e segue para a verificacao do token
	 * 
	 */
	private void clickNext(boolean lista, DesbloqueioDeCartaoSessaoModel.Cartoes cartao) {
		DesbloqueioDeCartaoSessaoModel sessionModel = callback
				.getSessionModel();
		// The selection goes into the session model from the callback, where later steps can read
		// it through getCartaoSelecionado.
		this.lista = lista;
		sessionModel.setSelectcartoes(cartao);
		verificaToken();
	}

	private void verificaToken(){
		
	
		try {
			// If getInstance throws, the error is only logged and sLogin keeps its earlier value
			// (null the first time), leaving Utils.isLogado to decide.
			sLogin = SingletonLogin.getInstance();
		} catch (Exception e) {
			Log.e("SolicitaCartaoActivity", "onCreate EXCEPTION: "
					+ e.getMessage());
		}

		if (Utils.isLogado(sLogin) && !ApplicationGeral.serviceSessionHasExpiredNaPrimeiraTelaLogada()) {

			// Every menu entry is scanned without breaking out of the loop, so if several have mod
			// "TOKEN", the values of the last one are used.
			for (int i = 0; i < sLogin.getMenu().getMenus().size(); i++) {
				if (sLogin.getMenu().getMenus().get(i).getMod()
						.equals(TOKEN)){
					
					id_2 = sLogin.getMenu().getMenus().get(i).getIds();
					op = sLogin.getMenu().getMenus().get(i).getOp();
				}
			}	
			new GetIToken().execute("");
		} else {
			// Without a valid login, or with an expired session, the user is sent to LoginActivity
			// and the host activity is finished, which abandons the flow.
			startActivityForResult(new Intent(getActivity(),
					LoginActivity.class), 0);
			getActivity().overridePendingTransition(R.drawable.slide_from_top,
					R.drawable.style_no_animation);
			getActivity().finish();
		}
	}

	@Override
	public void onPostExecute(String result) {
		// The progress indicator is hidden before parsing, so it also goes away when parsing fails
		// and erro() runs.
		callback.hideProgressCallBaseMenu();

		try {
			Gson gson = new Gson();
			DesbloqueioDeCartaoSessaoModel sessaoModel = gson
					.fromJson(result, DesbloqueioDeCartaoSessaoModel.class);

			// Any exception in the checks below falls through to erro(). For example, an empty
			// mensagens list makes get(0) throw, a null codigo_resposta throws on intValue(), and
			// a null result gives a null model.
			callback.setSessionModel(sessaoModel);

			// 422: cliente sem cartoes para desbloqueio
			if (sessaoModel
					.getStatusServico()
					.getMensagens()
					.get(0)
					.getCodigoResposta().intValue() == 422) {
				linearSemCartao.setVisibility(View.VISIBLE);
				linearComCartao.setVisibility(View.GONE);
			} else if (sessaoModel.getCartoes().size() == 0) {
				linearSemCartao.setVisibility(View.VISIBLE);
				linearComCartao.setVisibility(View.GONE);
			} else {
				linearSemCartao.setVisibility(View.GONE);
				linearComCartao.setVisibility(View.VISIBLE);
				// Each row reports its card through this listener, which calls clickNext with
				// lista set to true.
				adapter = new AdpListDesbloqueio(listaCartoesComponent, 
						getActivity(), new AdpListDesbloqueio.OnSelectCartaoListener() {
							@Override
							public void OnSelectCartao(
									DesbloqueioDeCartaoSessaoModel.Cartoes cartao) {
								clickNext(true, cartao);
							}
						});

				// The cast holds because Gson fills a List field with an ArrayList, and the
				// field's own default is also an ArrayList.
				adapter.build((ArrayList<DesbloqueioDeCartaoSessaoModel.Cartoes>) callback
						.getSessionModel().getCartoes());
			}

			// Reached only when every branch above finished without throwing.
			isLoaded = true;
		} catch (Exception e) {
			erro();
		}
	}

	@Override
	public void onPreExecute() {
		callback.showProgressCallBaseMenu();
	}

	/**
	 * The signing screens (ValidaFluxoiTokenActivity) come back with the signed answer in
	 * "retorno"; only a RESPOSTA_TOKEN of OK advances.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Unlike GetIToken, which compares the extracted text ignoring case, this is a
		// case-sensitive substring test on the raw XML, e.g. "<RESPOSTA_TOKEN>ok<" does not
		// advance.
		if (resultCode == Activity.RESULT_OK && data.getStringExtra("retorno").contains("<RESPOSTA_TOKEN>OK<"))
			callback.nextStep(next());
		else callback.showErrorMessage(R.string.msg_erro_comunicacao);
	}

	/**
	 * Posts to the token service, reads the text of RESPOSTA_TOKEN from the XML reply, and
	 * advances only on "OK". A reply with token links opens the signing screens.
	 */
	class GetIToken extends AsyncTask<String, String, String> {

		private static final String OK = "OK";
		private String logResponse;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			callback.showProgressCallBaseMenu();
		}

		@Override
		protected String doInBackground(String... params) {
			// Stays "" if the post or the parse throws, or if no RESPOSTA_TOKEN tag appears, which
			// onPostExecute treats as not OK.
			String resultToken = "";
			try {

				logResponse = callback.postIDOPNoCacheCallBaseMenu(url, id_2, op, null,
						null);
				
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				factory.setNamespaceAware(true);
				XmlPullParser xpp = factory.newPullParser();
				xpp.setInput( new StringReader (logResponse ) );
				
				 int eventType = xpp.getEventType();
				 
				 while (eventType != XmlPullParser.END_DOCUMENT) {
					if (eventType == XmlPullParser.START_TAG) {
							if (xpp.getName().equals("RESPOSTA_TOKEN")) {
								// Moves from the start tag to its text and reads it; for an empty
								// element, next() lands on the end tag and getText() yields null.
								// The second next() skips past that node, and a later
								// RESPOSTA_TOKEN overwrites the earlier value.
								xpp.next(); 
								resultToken = xpp.getText();
								xpp.next();
							}
						}
					eventType = xpp.next();
				}	
				
				
				Log.i(TOKEN, logResponse);
			} catch (Exception e) {
				Log.e(TOKEN, "Confirmar doInBackGround EXCEPTION: "
						+ e.getMessage(), e);
			}
			return resultToken;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			callback.hideProgressCallBaseMenu();
			// String.valueOf turns a null logResponse, left null when the post threw, into "null",
			// so the LINKS test runs without a NullPointerException and ends in the error message.
			if (OK.equalsIgnoreCase(result))
				callback.nextStep(next());
			else if (String.valueOf(logResponse).contains("<LINKS>"))
				startActivityForResult(new Intent(getActivity(), ValidaFluxoiTokenActivity.class).putExtra("xml", logResponse), 1);
			else callback.showErrorMessage(R.string.msg_erro_comunicacao);
		}
	}

	
	
	private void erro() {
		BaseMenuDrawerActivity.launchGenericErrorActivity(getActivity(),
				2, false);
	}


}
