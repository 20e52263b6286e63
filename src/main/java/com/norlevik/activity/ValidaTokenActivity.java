/*
 * Lets the user confirm an operation with a one-time code, using delivery options ("links") from a
 * server payload passed as an "xml" or "json" extra. montaTela parses the payload into maps of
 * link fields. It then opens a mandatory option's panel, shows a pick list when there are several
 * options, or dispatches the only option; an empty or unreadable payload cancels the screen. Each
 * envia* method posts the chosen link's ACTION, ID and OP in the background, replaces the shared
 * dispositivo field with the follow-up link from the reply, and reveals the matching input panel.
 * validaToken then posts the typed or generated code through dispositivo and finishes with
 * RESULT_OK and the reply, or shows the error popup.
 */
package com.norlevik.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daldadex.profilemanager.Helper;
import com.daldadex.profilemanager.UserProfile;
import com.daldadex.util.HockeyAppTracker;
import com.norlevik.helpers.Http;
import com.norlevik.utils.AdobeMobileUtils;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.Utils;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ValidaTokenActivity extends BaseActivity {
	
	private static final String TAG = ValidaTokenActivity.class.getSimpleName();
	
	/**
	 * Raw payload from the "xml" extra; when it is non-null it takes precedence over json.
	 */
	private String xml;
	private String json;
	/**
	 * Suffix shown in the prompts for mandatory options, read from the payload's top level and
	 * never from inside a LINK.
	 */
	private String finalserietoken;
	private String ddd;
	/**
	 * Set from the payload or from the SMS request reply; mostraTokenSMS overwrites it with a
	 * masked form.
	 */
	private	String telefone;
	private LinearLayout llListaDispositivos;
	private ListView dispositivos;
	private LinearLayout popup_erro;
	private LinearLayout llTokenApp;
	private LinearLayout llTokenChaveiro;
	private EditText etTokenChaveiro;
	private TextView tvDescricaoTokenChaveiro;
	private LinearLayout llButtonTokenChaveiro;
	private LinearLayout llDescricaoTokenChaveiro;
	private LinearLayout llTokenSMS;
	private TextView tvDescricaoTokenSMS;
	private LinearLayout llButtonTokenSMS;
	private LinearLayout llDescricaoTokenSMS;
	private EditText etTokenSMS;
	private LinearLayout llTokenAplicativoOutro;
	private TextView tvDescricaoTokenAplicativoOutro;
	private LinearLayout llButtonTokenAplicativoOutro;
	private LinearLayout llDescricaoTokenAplicativoOutro;
	private EditText etTokenAplicativo;
	/**
	 * The link map whose ACTION, ID and OP every post uses. The envia* tasks replace it from a
	 * background thread with the follow-up link found in the reply, and validaToken reads it
	 * afterwards, so a link must be chosen before any post runs.
	 */
	private Map<String, String> dispositivo;
	/**
	 * Set only when two or more options are listed. Whether it is set decides if back buttons
	 * return to the list and if panels show a back button instead of a description.
	 */
	private List<Map<String, String>> listaDispositivos;
	/**
	 * Shows the remaining progress of the on-device code, driven by the timer.
	 */
	private ProgressBar pbToken;
	/**
	 * Session singleton that holds the last accepted code and the menu's device status.
	 */
	private SingletonLogin sLogin;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("ITAU", "[Activity] Valida Token");
		
		setContentView(R.layout.validatoken_activity);
		
		sLogin = SingletonLogin.getInstance();
		
		// montaTela checks the xml extra first and uses json only when xml is absent.
		xml = getIntent().getStringExtra("xml");
		json = getIntent().getStringExtra("json");
		
		llListaDispositivos = (LinearLayout) findViewById(R.id.llListaDispositivos);
		dispositivos = (ListView) findViewById(R.id.lvDispositivos);
		// Rows can only be tapped after a parsing method has installed the adapter together with
		// listaDispositivos.
		dispositivos.setOnItemClickListener(dispositivoClickListener());
		
		ImageView sairListaDispositivo = (ImageView) findViewById(R.id.sairListaDispositivos);
		sairListaDispositivo.setOnClickListener(sairClickListener());
		
		llTokenApp = (LinearLayout) findViewById(R.id.llTokenApp);
		
		llTokenChaveiro = (LinearLayout) findViewById(R.id.llTokenChaveiro);
		ImageView sairTokenChaveiro = (ImageView) findViewById(R.id.sairTokenChaveiro);
		sairTokenChaveiro.setOnClickListener(sairClickListener());
		tvDescricaoTokenChaveiro = (TextView) findViewById(R.id.tvDescricaoTokenChaveiro);
		llButtonTokenChaveiro = (LinearLayout) findViewById(R.id.llButtonTokenChaveiro);
		// Each panel's back button gets its own panel, so it can hide that panel and reveal the
		// list.
		llButtonTokenChaveiro.setOnClickListener(voltarClickListener(llTokenChaveiro));
		llDescricaoTokenChaveiro = (LinearLayout) findViewById(R.id.llDescricaoTokenChaveiro);
		Button btContinuarChaveiro = (Button) findViewById(R.id.btContinuarChaveiro);
		btContinuarChaveiro.setOnClickListener(continuarClickListener("chaveiro"));
		etTokenChaveiro = (EditText) findViewById(R.id.etTokenChaveiro);
		// Each code field controls only its own continue button.
		etTokenChaveiro.addTextChangedListener(validaNumeroToken(btContinuarChaveiro));
		
		llTokenSMS = (LinearLayout) findViewById(R.id.llTokenSMS);
		ImageView sairTokenSMS = (ImageView) findViewById(R.id.sairTokenSMS);
		sairTokenSMS.setOnClickListener(sairClickListener());
		tvDescricaoTokenSMS = (TextView) findViewById(R.id.tvDescricaoTokenSMS);
		llButtonTokenSMS = (LinearLayout) findViewById(R.id.llButtonTokenSMS);
		llButtonTokenSMS.setOnClickListener(voltarClickListener(llTokenSMS));
		llDescricaoTokenSMS = (LinearLayout) findViewById(R.id.llDescricaoTokenSMS);
		Button btContinuarSMS = (Button) findViewById(R.id.btContinuarSMS);
		btContinuarSMS.setOnClickListener(continuarClickListener("sms"));
		etTokenSMS = (EditText) findViewById(R.id.etTokenSMS);
		etTokenSMS.addTextChangedListener(validaNumeroToken(btContinuarSMS));
		ImageView ivReloadSMS = (ImageView) findViewById(R.id.ivReloadSMS);
		ivReloadSMS.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {				
				// Re-posts using whatever link dispositivo holds at that moment. After a
				// successful SMS request that is the follow-up link from the reply, so the resend
				// uses its STATUSDS and INDICE.
				enviaTokenSMS(dispositivo.get("STATUSDS"), dispositivo.get("INDICE"));
			}
		});
		
		llTokenAplicativoOutro = (LinearLayout) findViewById(R.id.llTokenAplicativoOutro);
		ImageView sairTokenAplicativoOutro = (ImageView) findViewById(R.id.sairTokenAplicativoOutro);
		sairTokenAplicativoOutro.setOnClickListener(sairClickListener());
		tvDescricaoTokenAplicativoOutro = (TextView) findViewById(R.id.tvDescricaoTokenAplicativoOutro);
		llButtonTokenAplicativoOutro = (LinearLayout) findViewById(R.id.llButtonTokenAplicativoOutro);
		llButtonTokenAplicativoOutro.setOnClickListener(voltarClickListener(llTokenAplicativoOutro));
		llDescricaoTokenAplicativoOutro = (LinearLayout) findViewById(R.id.llDescricaoTokenAplicativoOutro);
		Button btContinuarAplicativoOutro = (Button) findViewById(R.id.btContinuaraplicativoOutro);
		btContinuarAplicativoOutro.setOnClickListener(continuarClickListener("aplicativo"));
		etTokenAplicativo = (EditText) findViewById(R.id.etTokenAplicativoOutro);
		etTokenAplicativo.addTextChangedListener(validaNumeroToken(btContinuarAplicativoOutro));

		popup_erro = (LinearLayout) findViewById(R.id.popup_token_invalido);
		
		pbToken = (ProgressBar) findViewById(R.id.pbToken);
		
		// Must run after every view is bound, because it may show panels or start requests at
		// once.
		montaTela();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		AdobeMobileUtils.collectLifecycleData(this);
	}
	
	@Override
	protected void onDestroy() {
		// Removes a pending timer tick so it cannot generate or submit a code after the activity
		// is gone.
		if (tokenTimerHandler != null) {
			tokenTimerHandler.removeCallbacks(tokenTimerRunnable);
		}
		super.onDestroy();
	}
	
	/**
	 * Monta tela de acordo com xml ou json
	 */
	private void montaTela() {
		// Starts with the panels hidden; the parsing methods then reveal the panel they choose.
		llListaDispositivos.setVisibility(View.GONE);
		llTokenApp.setVisibility(View.GONE);
		llTokenChaveiro.setVisibility(View.GONE);
		llTokenChaveiro.setVisibility(View.GONE);
		llTokenAplicativoOutro.setVisibility(View.GONE);
		if (xml != null) {
			montaTelaDispositivosXML();
		} else if(json != null) {			
			montaTelaDispositivosJSON();
		} else {
			// With neither payload there is nothing to offer, so the screen closes as cancelled.
			dismissToken();
		}
	}
	
	private void dismissToken() {
		// Shared abort path for a missing payload, an empty link list, a JSON failure and a null
		// validation reply.
		setResult(Activity.RESULT_CANCELED);
		finish();
	}
	
	private void returnToken(String xml) {
		// The caller receives the validation reply under "retorno" on the launching intent; the
		// transition is overridden after finish so the screen slides out toward the top.
		Intent intent = getIntent();
        intent.putExtra("retorno", xml);
        setResult(Activity.RESULT_OK, intent);
        finish();		
        overridePendingTransition(R.drawable.style_no_animation, R.drawable.slide_to_top);
	}
	
	private UserProfile geraUmValorDeToken(){
	    // Prepares Helper with this context and the seed returned by Utils.carregaSemente, then
	    // loads a profile for the first stored serial using the first generated value. Callers use
	    // only the profile's code, time and progress, and any exception from verifySignature is
	    // dropped so that loading goes on.
	    Log.d("ITAU", "Gerando Valor de Token");
		
        Helper.attachContext(this);
        Helper.getConfigValue();
        
        String ctf = Utils.carregaSemente(this);
        String pwd = "";
        
        try {
            Helper.verifySignature(ctf, pwd.getBytes());
        } catch (Exception e) { }
                
        List<String> listaDeTokens = Helper.generateRandomTokens();
        
        String serialNumber = Helper.readFirstStoredValue();
        
        UserProfile otp = Helper.loadProfile(serialNumber, listaDeTokens.get(0).getBytes());
        
        return otp;
	}
	
	/**
	 * Holds a single dialog; null means no dialog is being tracked.
	 */
	private ProgressDialog loading;
	
    protected void showProgress() {
    	// Posted to the UI thread so background tasks can call it. While a dialog exists, a second
    	// call does nothing, and the dialog is shown as determinate and not cancelable.
    	runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (loading == null) {
					try {
						loading = ProgressDialog.show(ValidaTokenActivity.this, null, getString(R.string.aguarde), false, false);
					} catch (Exception e) {
						Log.e("ValidaTokenActivity", "showProgress EXCEPTION: " + e.getMessage());
					}
				}
			}
		});
	}
	
	protected void hideProgress () {
		// The reference is cleared only when a showing dialog is dismissed.
		if (loading != null) {
			if (loading.isShowing()) {
				loading.dismiss();
				loading = null;
			}
		}
	}
	
	/**
	 * Prepara botoes
	 */
	private OnClickListener sairClickListener() {
		// Every close icon cancels the whole screen, not only its own panel.
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissToken();
			}
		};
	}
	
	private OnClickListener voltarClickListener(final LinearLayout linearLayout) {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Must run before the popup is set to GONE, because the close animation only
				// starts while the popup is still VISIBLE.
				animarFecharMensagemErros();
				popup_erro.setVisibility(View.GONE);
				
				// When there is no list (a single or a mandatory option), the back button leaves
				// the panel where it is.
				if(listaDispositivos != null) {
					linearLayout.setVisibility(View.GONE);
					llListaDispositivos.setVisibility(View.VISIBLE);
				}				
			}
		};
	}
	
	private OnItemClickListener dispositivoClickListener() {
		return new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes listaDispositivos directly, because the adapter wraps that
				// same list.
				dispositivo = listaDispositivos.get(position);
				
				// The keyring option sets its prompt from the link's own suffix before posting
				// STATUSDS, FINALSERIETOKEN and INDICE. SMS posts only STATUSDS and INDICE, and
				// the app option here always takes the type-it-yourself path. Any other ID_SERV
				// does nothing.
				if(dispositivo.get("ID_SERV").equals("I_TOKEN_OBRIG")) {
					tvDescricaoTokenChaveiro.setText(Html.fromHtml(String.format("Falta pouco para finalizar esta transação<br>Agora é só digitar o código iToken <b>final %s</b>.", dispositivo.get("FINALSERIETOKEN"))));
					enviaTokenChaveiro(dispositivo.get("STATUSDS"), dispositivo.get("FINALSERIETOKEN"), dispositivo.get("INDICE"));
				} else if(dispositivo.get("ID_SERV").equals("ITOKEN_SMS")) {
					enviaTokenSMS(dispositivo.get("STATUSDS"), dispositivo.get("INDICE"));
				} else if(dispositivo.get("ID_SERV").equals("I_TOKEN_APP")) {
					tvDescricaoTokenAplicativoOutro.setText(Html.fromHtml(String.format("Falta pouco para finalizar esta transação<br>Agora é só digitar o código iToken <b>final %s</b>.", dispositivo.get("FINALSERIETOKEN"))));
					enviaTokenAplicativoOutro(dispositivo.get("STATUSDS"), dispositivo.get("FINALSERIETOKEN"), dispositivo.get("INDICE"));
				}
			}
		};
	}
	
	private OnClickListener continuarClickListener(final String dispositivo) {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				animarFecharMensagemErros();
				popup_erro.setVisibility(View.GONE);
				
				// The key chosen when the listener was built selects which field's text is
				// submitted; all three post through the same dispositivo.
				if(dispositivo.equals("chaveiro")) {
					validaToken(etTokenChaveiro.getText().toString());
				}
				if(dispositivo.equals("sms")) {
					validaToken(etTokenSMS.getText().toString());
				}
				if(dispositivo.equals("aplicativo")) {
					validaToken(etTokenAplicativo.getText().toString());
				}
			}
		};
	}
	
	private TextWatcher validaNumeroToken(final Button button) {
		return new TextWatcher() {			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any edit hides a visible error popup, so a stale error does not stay over a new
				// attempt.
				animarFecharMensagemErros();
				popup_erro.setVisibility(View.GONE);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Enabled only at exactly six characters: five keep it disabled, and a seventh
				// disables it again.
				if(s.length() == 6) {
					button.setEnabled(true);
				} else {
					button.setEnabled(false);
				}
			}
		};
	}
	
	/**
	 * Monta tela de dispositivos validos para item valida token
	 */
	private void montaTelaDispositivosJSON() {
		// Expects DADOS.LINKS.LINK. A missing ID_SERV, ACTION, ID or OP in any link makes
		// getString throw JSONException, and the catch below cancels the screen.
		try {
			JSONObject reader = new JSONObject(json);
			
			boolean obrig = false;
			
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			Map<String, String> link = null;
			
			// A single link arrives as a plain object and several links as an array, so both
			// shapes are turned into the same list of maps.
			if (reader.getJSONObject("DADOS").getJSONObject("LINKS").get("LINK") instanceof JSONArray) {
				JSONArray links = reader.getJSONObject("DADOS").getJSONObject("LINKS").getJSONArray("LINK");
								
				for (int i = 0; i < links.length(); i++) {
					JSONObject j = links.getJSONObject(i);
					
					link = new HashMap<String, String>();
					
					link.put("ID_SERV", j.getString("ID_SERV"));
					link.put("ACTION", j.getString("ACTION"));
					link.put("ID", j.getString("ID"));
					link.put("OP", j.getString("OP"));
					// Optional fields are left out of the map when they are absent or null, so
					// later get calls on them return null.
					if (!j.isNull("STATUSDS")) {
						link.put("STATUSDS", j.getString("STATUSDS"));
					}
					if (!j.isNull("FINALSERIETOKEN")) {
						link.put("FINALSERIETOKEN", j.getString("FINALSERIETOKEN"));
					}
					if (!j.isNull("INDICE")) {
						link.put("INDICE", j.getString("INDICE"));
					}
					
					list.add(link);
				}
				
				// These top-level values sit under DADOS next to LINKS and fill the shared fields
				// used by the prompts.
				if (!reader.getJSONObject("DADOS").isNull("FINALSERIETOKEN")) {
					finalserietoken = reader.getJSONObject("DADOS").getString("FINALSERIETOKEN");
				}
				if (!reader.getJSONObject("DADOS").isNull("TELEFONESMS")) {
					telefone = reader.getJSONObject("DADOS").getString("TELEFONESMS");
				}
				if (!reader.getJSONObject("DADOS").isNull("DDDSMS")) {
					ddd = reader.getJSONObject("DADOS").getString("DDDSMS");
				}
				
			} else {
				JSONObject j = reader.getJSONObject("DADOS").getJSONObject("LINKS").getJSONObject("LINK");
				
				link = new HashMap<String, String>();
				
				link.put("ID_SERV", j.getString("ID_SERV"));
				link.put("ACTION", j.getString("ACTION"));
				link.put("ID", j.getString("ID"));
				link.put("OP", j.getString("OP"));
				if (!j.isNull("STATUSDS")) {
					link.put("STATUSDS", j.getString("STATUSDS"));
				}
				if (!j.isNull("FINALSERIETOKEN")) {
					link.put("FINALSERIETOKEN", j.getString("FINALSERIETOKEN"));
				}
				if (!j.isNull("INDICE")) {
					link.put("INDICE", j.getString("INDICE"));
				}
				
				if (!reader.getJSONObject("DADOS").isNull("FINALSERIETOKEN")) {
					finalserietoken = reader.getJSONObject("DADOS").getString("FINALSERIETOKEN");
				}
				if (!reader.getJSONObject("DADOS").isNull("TELEFONESMS")) {
					telefone = reader.getJSONObject("DADOS").getString("TELEFONESMS");
				}
				if (!reader.getJSONObject("DADOS").isNull("DDDSMS")) {
					ddd = reader.getJSONObject("DADOS").getString("DDDSMS");
				}
				
				list.add(link);
			}
			
			// Mandatory entries take priority. LOGON_TOKEN_OBRIG opens the keyring panel without
			// any request and uses the top-level suffix. LOGON_TOKEN_APP posts for the on-device
			// code when the menu's statusDispositivo is "01", and otherwise opens the other-app
			// panel. If several mandatory entries appear, dispositivo ends up as the last one.
			for (Map<String, String> map : list) {
				Log.i("OBRIG", map.get("ID_SERV"));
				if (map.get("ID_SERV").equals("LOGON_TOKEN_OBRIG")) {
					obrig = true;
					dispositivo = map;
					tvDescricaoTokenChaveiro.setText(Html.fromHtml(String.format("Falta pouco para finalizar esta transação<br>Agora é só digitar o código iToken <b>final %s</b>.", finalserietoken)));
					llDescricaoTokenChaveiro.setVisibility(View.VISIBLE);
					// No back button here, because a mandatory option has no list to return to.
					llButtonTokenChaveiro.setVisibility(View.GONE);
					llTokenChaveiro.setVisibility(View.VISIBLE);
				}
				if (map.get("ID_SERV").equals("LOGON_TOKEN_APP")) {
					obrig = true;
					dispositivo = map;
					if (sLogin.getMenu().statusDispositivo.equals("01")) {
						enviaTokenAplicativo(dispositivo.get("STATUSDS"), dispositivo.get("FINALSERIETOKEN"), dispositivo.get("INDICE"));
					} else {
						tvDescricaoTokenAplicativoOutro.setText(Html.fromHtml(String.format("Falta pouco para finalizar esta transação<br>Agora é só digitar o código iToken <b>final %s</b>.", finalserietoken)));
						llDescricaoTokenAplicativoOutro.setVisibility(View.VISIBLE);
						llButtonTokenAplicativoOutro.setVisibility(View.GONE);
						llTokenAplicativoOutro.setVisibility(View.VISIBLE);					
					}
				}
			}
			
			// Runs only when there is no mandatory entry. For example, links I_TOKEN_OBRIG and
			// ITOKEN_SMS produce a two-row list. A lone ITOKEN_SMS sends the SMS at once. A lone
			// I_TOKEN_APP uses the on-device code when statusDispositivo is "01".
			if (!list.isEmpty()) {			
				if (!obrig) {
					if (list.size() > 1) {
						listaDispositivos = list;
						llListaDispositivos.setVisibility(View.VISIBLE);
						// The adapter wraps the same list object stored in listaDispositivos, so
						// row positions match the indexes used by the click listener.
						DispositivosAdapter adapter = new DispositivosAdapter(list, getBaseContext());
						dispositivos.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					} else {				
						dispositivo = list.get(0);
						if(dispositivo.get("ID_SERV").equals("I_TOKEN_OBRIG")) {
							tvDescricaoTokenChaveiro.setText(Html.fromHtml(String.format("Falta pouco para finalizar esta transação<br>Agora é só digitar o código iToken <b>final %s</b>.", dispositivo.get("FINALSERIETOKEN"))));
							enviaTokenChaveiro(dispositivo.get("STATUSDS"), dispositivo.get("FINALSERIETOKEN"), dispositivo.get("INDICE"));
						} else if(dispositivo.get("ID_SERV").equals("ITOKEN_SMS")) {
							enviaTokenSMS(dispositivo.get("STATUSDS"), dispositivo.get("INDICE"));
						} else if(dispositivo.get("ID_SERV").equals("I_TOKEN_APP")) {
							if (sLogin.getMenu().statusDispositivo.equals("01")) {
								enviaTokenAplicativo(dispositivo.get("STATUSDS"), dispositivo.get("FINALSERIETOKEN"), dispositivo.get("INDICE"));
							} else {
								tvDescricaoTokenAplicativoOutro.setText(Html.fromHtml(String.format("Falta pouco para finalizar esta transação<br>Agora é só digitar o código iToken <b>final %s</b>.", dispositivo.get("FINALSERIETOKEN"))));
								enviaTokenAplicativoOutro(dispositivo.get("STATUSDS"), dispositivo.get("FINALSERIETOKEN"), dispositivo.get("INDICE"));
							}
						}
					}
				}
			} else {
				dismissToken();
			}			
		} catch (JSONException e) {
			e.printStackTrace();
			
			dismissToken();
		}
	}
	
	/**
	 * Makes the same choice as the JSON path, but reads the payload with a pull parser. The
	 * children of each LINK become map entries keyed by tag name. Parser and IO errors are only
	 * logged: links collected before the error are still used, and an empty list cancels the
	 * screen.
	 */
	private void montaTelaDispositivosXML() {			
		boolean link = false;
		
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Map<String, String> linkValues = new HashMap<String, String>();
				
		XmlPullParserFactory xppf;
		XmlPullParser xpp;
		
		try {
			xppf = XmlPullParserFactory.newInstance();
			xppf.setNamespaceAware(true);
			
			xpp = xppf.newPullParser();
			xpp.setInput(new StringReader(xml.trim()));
			
			// Example: for <LINK><ID_SERV>ITOKEN_SMS</ID_SERV><INDICE>2</INDICE></LINK>, the LINK
			// start tag opens a fresh map and steps onto ID_SERV. Each child is read as its name,
			// then its text, then the step onto its end tag. The LINK end tag adds
			// {ID_SERV=ITOKEN_SMS, INDICE=2} to the list.
			while (xpp.next() != XmlPullParser.END_DOCUMENT) {
				if (xpp.getEventType() == XmlPullParser.START_TAG) {					
					if (xpp.getName().equals("LINK")) {
						link = true;
						linkValues = new HashMap<String, String>();
						xpp.next();
					}
					// These are read only outside a LINK; the same tag names inside a link go into
					// that link's map instead.
					if (!link && xpp.getName().equals("FINALSERIETOKEN")) {
						xpp.next();
						finalserietoken = xpp.getText();
						xpp.next();
					}
					if (!link && xpp.getName().equals("DDDSMS")) {
						xpp.next();
						ddd = xpp.getText();
						xpp.next();
					}
					if (!link && xpp.getName().equals("TELEFONESMS")) {
						xpp.next();
						telefone = xpp.getText();
						xpp.next();
					}
					if (link) {
						String key = xpp.getName();
						xpp.next();
						String value = xpp.getText();
						xpp.next();
						linkValues.put(key, value);
					}
				}
				// the tag handling above may already have reached the closing LINK tag
				if(xpp.getEventType() == XmlPullParser.END_TAG && xpp.getName().equals("LINK")) {
					list.add(linkValues);
					link = false;
				}
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		boolean obrig = false;
		
		// Same priority rules as the JSON path, using the fields filled by the pull parser.
		for (Map<String, String> map : list) {
			Log.i("OBRIG", map.get("ID_SERV"));
			if (map.get("ID_SERV").equals("LOGON_TOKEN_OBRIG")) {
				obrig = true;
				dispositivo = map;
				tvDescricaoTokenChaveiro.setText(Html.fromHtml(String.format("Falta pouco para finalizar esta transação<br>Agora é só digitar o código iToken <b>final %s</b>.", finalserietoken)));
				llDescricaoTokenChaveiro.setVisibility(View.VISIBLE);
				llButtonTokenChaveiro.setVisibility(View.GONE);
				llTokenChaveiro.setVisibility(View.VISIBLE);
			}
			if (map.get("ID_SERV").equals("LOGON_TOKEN_APP")) {
				obrig = true;
				dispositivo = map;
				if (sLogin.getMenu().statusDispositivo.equals("01")) {
					enviaTokenAplicativo(dispositivo.get("STATUSDS"), dispositivo.get("FINALSERIETOKEN"), dispositivo.get("INDICE"));
				} else {
					tvDescricaoTokenAplicativoOutro.setText(Html.fromHtml(String.format("Falta pouco para finalizar esta transação<br>Agora é só digitar o código iToken <b>final %s</b>.", finalserietoken)));
					llDescricaoTokenAplicativoOutro.setVisibility(View.VISIBLE);
					llButtonTokenAplicativoOutro.setVisibility(View.GONE);
					llTokenAplicativoOutro.setVisibility(View.VISIBLE);
				}
			}
		}
		
		// The same list-or-dispatch choice as the JSON path.
		if(!list.isEmpty()) {
			if (!obrig) {
				if(list.size() > 1) {
					listaDispositivos = list;
					llListaDispositivos.setVisibility(View.VISIBLE);
					DispositivosAdapter adapter = new DispositivosAdapter(list, getBaseContext());
					dispositivos.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				} else {				
					dispositivo = list.get(0);
					if(dispositivo.get("ID_SERV").equals("I_TOKEN_OBRIG")) {
						tvDescricaoTokenChaveiro.setText(Html.fromHtml(String.format("Falta pouco para finalizar esta transação<br>Agora é só digitar o código iToken <b>final %s</b>.", dispositivo.get("FINALSERIETOKEN"))));
						enviaTokenChaveiro(dispositivo.get("STATUSDS"), dispositivo.get("FINALSERIETOKEN"), dispositivo.get("INDICE"));
					} else if(dispositivo.get("ID_SERV").equals("ITOKEN_SMS")) {
						enviaTokenSMS(dispositivo.get("STATUSDS"), dispositivo.get("INDICE"));
					} else if(dispositivo.get("ID_SERV").equals("I_TOKEN_APP")) {
						if (sLogin.getMenu().statusDispositivo.equals("01")) {
							enviaTokenAplicativo(dispositivo.get("STATUSDS"), dispositivo.get("FINALSERIETOKEN"), dispositivo.get("INDICE"));
						} else {
							tvDescricaoTokenAplicativoOutro.setText(Html.fromHtml(String.format("Falta pouco para finalizar esta transação<br>Agora é só digitar o código iToken <b>final %s</b>.", dispositivo.get("FINALSERIETOKEN"))));
							enviaTokenAplicativoOutro(dispositivo.get("STATUSDS"), dispositivo.get("FINALSERIETOKEN"), dispositivo.get("INDICE"));
						}
					}
				}
			}
		} else {
			dismissToken();
		}
	}
	
	/**
	 * params are STATUSDS, FINALSERIETOKEN and INDICE of the chosen link, posted to its ACTION, ID
	 * and OP. The reply's LINK with ID_SERV LOGON_TOKEN_OBRIG becomes dispositivo, so the code
	 * typed later is validated against that link. The panel is shown whether or not the request
	 * succeeded.
	 */
	private void enviaTokenChaveiro(final String... params) {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... v) {
				boolean link = false;
				
				List<Map<String, String>> list = new ArrayList<Map<String, String>>();
				Map<String, String> linkValues = new HashMap<String, String>();				
				
				try {
					XmlPullParserFactory xppf;
					XmlPullParser xpp;
					
					// Runs on the background thread and reads dispositivo, which the UI thread
					// also reads and writes.
					String logResponse = Http.postIDOPNoCache(dispositivo.get("ACTION"), dispositivo.get("ID"), dispositivo.get("OP"), params);
					
					xppf = XmlPullParserFactory.newInstance();
					xppf.setNamespaceAware(true);
					
					xpp = xppf.newPullParser();
					xpp.setInput(new StringReader(logResponse.trim()));
					
					while (xpp.next() != XmlPullParser.END_DOCUMENT) {
						if (xpp.getEventType() == XmlPullParser.START_TAG) {					
							if (xpp.getName().equals("LINK")) {
								link = true;
								linkValues = new HashMap<String, String>();
								xpp.next();
							}
							// The extra START_TAG check skips whitespace text between child tags
							// instead of reading it as a key.
							if (link && xpp.getEventType() == XmlPullParser.START_TAG) {
								String key = xpp.getName();
								xpp.next();
								String value = xpp.getText();
								xpp.next();
								linkValues.put(key, value);
							}
						}
						if(xpp.getEventType() == XmlPullParser.END_TAG && xpp.getName().equals("LINK")) {
							list.add(linkValues);
							link = false;
						}
					}
					

					// If the reply has no LOGON_TOKEN_OBRIG link, dispositivo keeps the link that
					// was chosen.
					for (Map<String, String> map : list) {
						if (map.get("ID_SERV").equals("LOGON_TOKEN_OBRIG")) {
							dispositivo = map;
						}
					}
				} catch (IOException e) {
					Log.e(TAG, e.getMessage(), e);
				} catch (Exception e) {
					HockeyAppTracker.saveException("Erro ao enviar iToken de chaveiro", e);
				}
				// View changes must happen on the main thread, so the panel is posted there from
				// inside doInBackground.
				runOnUiThread(new Runnable() {
					public void run() {
						mostraTokenChaveiro();
					}
				});
				return null;
			}
		}.execute();
	}
	
	private void mostraTokenChaveiro() {
		
		// A back button replaces the description only when a list of two or more options exists to
		// return to.
		if(listaDispositivos != null && listaDispositivos.size() > 1) {
			llDescricaoTokenChaveiro.setVisibility(View.GONE);
			llButtonTokenChaveiro.setVisibility(View.VISIBLE);
		} else {
			llDescricaoTokenChaveiro.setVisibility(View.VISIBLE);
			llButtonTokenChaveiro.setVisibility(View.GONE);
		}
		
		llTokenChaveiro.setVisibility(View.VISIBLE);
		llListaDispositivos.setVisibility(View.GONE);
	}
	
	/**
	 * params are STATUSDS and INDICE. Besides the follow-up LOGON_TOKEN_SMS link, the reply may
	 * carry DDDSMS and TELEFONESMS outside the links, and these overwrite the fields used by the
	 * SMS panel.
	 */
	private void enviaTokenSMS(final String... params) {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... v) {
				boolean link = false;
				
				List<Map<String, String>> list = new ArrayList<Map<String, String>>();
				Map<String, String> linkValues = new HashMap<String, String>();
				
				try {
					XmlPullParserFactory xppf;
					XmlPullParser xpp;

					String logResponse = Http.postIDOPNoCache(dispositivo.get("ACTION"), dispositivo.get("ID"), dispositivo.get("OP"), params);
					
					xppf = XmlPullParserFactory.newInstance();
					xppf.setNamespaceAware(true);
					
					xpp = xppf.newPullParser();
					xpp.setInput(new StringReader(logResponse.trim()));
					
					while (xpp.next() != XmlPullParser.END_DOCUMENT) {
						if (xpp.getEventType() == XmlPullParser.START_TAG) {					
							if (xpp.getName().equals("LINK")) {
								link = true;
								linkValues = new HashMap<String, String>();
								xpp.next();
							}
							if (!link && xpp.getName().equals("DDDSMS")) {
								xpp.next();
								ddd = xpp.getText();
								xpp.next();
							}
							if (!link && xpp.getName().equals("TELEFONESMS")) {
								xpp.next();
								telefone = xpp.getText();
								xpp.next();
							}
							if (link && xpp.getEventType() == XmlPullParser.START_TAG) {
								String key = xpp.getName();
								xpp.next();
								String value = xpp.getText();
								xpp.next();
								linkValues.put(key, value);
							}
						}
						if(xpp.getEventType() == XmlPullParser.END_TAG && xpp.getName().equals("LINK")) {
							list.add(linkValues);
							link = false;
						}
					}
					
					for (Map<String, String> map : list) {
						if (map.get("ID_SERV").equals("LOGON_TOKEN_SMS")) {
							dispositivo = map;
						}
					}
				} catch (IOException e) {
					Log.e(TAG, e.getMessage(), e);
				} catch (Exception e) {
					HockeyAppTracker.saveException("Erro ao enviar iToken de SMS", e);
				}
				runOnUiThread(new Runnable() {
					public void run() {
						mostraTokenSMS();
					}
				});
				return null;
			}
		}.execute();
	}
	
	private void mostraTokenSMS() {
		
		if(listaDispositivos != null && listaDispositivos.size() > 1) {
			llDescricaoTokenSMS.setVisibility(View.GONE);
			llButtonTokenSMS.setVisibility(View.VISIBLE);
		} else {
			llDescricaoTokenSMS.setVisibility(View.VISIBLE);
			llButtonTokenSMS.setVisibility(View.GONE);
		}
		
		// Expects telefone to be set and at least six characters long, and keeps characters from
		// index six onward. For example, "001198765432" starts with "00" and becomes
		// "XXXX-765432", while "119876543210" becomes "XXXXX-543210".
		if (telefone.startsWith("00")) {
			telefone = String.format("XXXX-%s", telefone.substring(6));
		} else {
			telefone = String.format("XXXXX-%s", telefone.substring(6));
		}
		
		// The area code is always shown as "(XX)", whatever ddd holds.
		tvDescricaoTokenSMS.setText(Html.fromHtml(String.format("Código enviado via SMS para <b>%s %s</b>.", "(XX)", telefone)));
		llTokenSMS.setVisibility(View.VISIBLE);
		llListaDispositivos.setVisibility(View.GONE);
	}
	
	/**
	 * Reveals llTokenApp before the request starts. The follow-up link is LOGON_TOKEN_APP, and
	 * mostraTokenAplicativo then generates the code on the device instead of asking the user for
	 * it.
	 */
	private void enviaTokenAplicativo(final String... params) {
		llTokenApp.setVisibility(View.VISIBLE);
		
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... v) {
				boolean link = false;
				
				List<Map<String, String>> list = new ArrayList<Map<String, String>>();
				Map<String, String> linkValues = new HashMap<String, String>();
				
				try {
					XmlPullParserFactory xppf;
					XmlPullParser xpp;

					String logResponse = Http.postIDOPNoCache(dispositivo.get("ACTION"), dispositivo.get("ID"), dispositivo.get("OP"), params);
					
					xppf = XmlPullParserFactory.newInstance();
					xppf.setNamespaceAware(true);
					
					xpp = xppf.newPullParser();
					xpp.setInput(new StringReader(logResponse.trim()));
					
					while (xpp.next() != XmlPullParser.END_DOCUMENT) {
						if (xpp.getEventType() == XmlPullParser.START_TAG) {					
							if (xpp.getName().equals("LINK")) {
								link = true;
								linkValues = new HashMap<String, String>();
								xpp.next();
							}
							if (link && xpp.getEventType() == XmlPullParser.START_TAG) {
								String key = xpp.getName();
								xpp.next();
								String value = xpp.getText();
								xpp.next();
								linkValues.put(key, value);
							}
						}
						if(xpp.getEventType() == XmlPullParser.END_TAG && xpp.getName().equals("LINK")) {
							list.add(linkValues);
							link = false;
						}
					}
					
					for (Map<String, String> map : list) {
						if (map.get("ID_SERV").equals("LOGON_TOKEN_APP")) {
							dispositivo = map;
						}
					}
				} catch (IOException e) {
					Log.e(TAG, e.getMessage(), e);
				} catch (Exception e) {
					HockeyAppTracker.saveException("Erro ao enviar iToken de aplicativo", e);
				}
				runOnUiThread(new Runnable() {
					public void run() {
						mostraTokenAplicativo();
					}
				});
				return null;
			}
		}.execute();
	}
	
	private void mostraTokenAplicativo() {
		
		// Runs on the UI thread through runOnUiThread, so both the Handler and the timer post
		// their work back to the main thread.
		final UserProfile token = geraUmValorDeToken();
		
		// A generated code equal to the last accepted one has already been used, so the timer
		// waits for the next code instead of resubmitting it. A new code is submitted after a 3000
		// ms delay.
		if (sLogin.getLastToken().equals(token.getCode())) {
			
			iniciarTokenTimer();

		} else {
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					validaToken(token.getCode());
					
				}
			},3000);
		}
	}
	
	/**
	 * Requests a code shown on another device, which the user then types in. The follow-up search
	 * for LOGON_TOKEN_APP runs after the try block, so it also scans any links collected before an
	 * exception.
	 */
	private void enviaTokenAplicativoOutro(final String... params) {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... v) {
				boolean link = false;
				
				List<Map<String, String>> list = new ArrayList<Map<String, String>>();
				Map<String, String> linkValues = new HashMap<String, String>();
				
				try {
					XmlPullParserFactory xppf;
					XmlPullParser xpp;

					String logResponse = Http.postIDOPNoCache(dispositivo.get("ACTION"), dispositivo.get("ID"), dispositivo.get("OP"), params);
					
					xppf = XmlPullParserFactory.newInstance();
					xppf.setNamespaceAware(true);
					
					xpp = xppf.newPullParser();
					xpp.setInput(new StringReader(logResponse.trim()));
					
					while (xpp.next() != XmlPullParser.END_DOCUMENT) {
						if (xpp.getEventType() == XmlPullParser.START_TAG) {					
							if (xpp.getName().equals("LINK")) {
								link = true;
								linkValues = new HashMap<String, String>();
								xpp.next();
							}
							if (link && xpp.getEventType() == XmlPullParser.START_TAG) {
								String key = xpp.getName();
								xpp.next();
								String value = xpp.getText();
								xpp.next();
								linkValues.put(key, value);
							}
						}
						if(xpp.getEventType() == XmlPullParser.END_TAG && xpp.getName().equals("LINK")) {
							list.add(linkValues);
							link = false;
						}
					}
				} catch (IOException e) {
					Log.e(TAG, e.getMessage(), e);
				} catch (Exception e) {
					HockeyAppTracker.saveException("Erro ao enviar iToken de outro aplicativo", e);
				}
				
				for (Map<String, String> map : list) {
					if (map.get("ID_SERV").equals("LOGON_TOKEN_APP")) {
						dispositivo = map;
					}
				}
				runOnUiThread(new Runnable() {
					public void run() {
						mostraTokenAplicativoOutro();
					}
				});
				return null;
			}
		}.execute();
	}
	
	private void mostraTokenAplicativoOutro() {
		
		// Same rule as the other panels: show a back button only when a list exists to return to.
		if(listaDispositivos != null && listaDispositivos.size() > 1) {
			llDescricaoTokenAplicativoOutro.setVisibility(View.GONE);
			llButtonTokenAplicativoOutro.setVisibility(View.VISIBLE);
		} else {
			llDescricaoTokenAplicativoOutro.setVisibility(View.VISIBLE);
			llButtonTokenAplicativoOutro.setVisibility(View.GONE);
		}
		
		llTokenAplicativoOutro.setVisibility(View.VISIBLE);
		llListaDispositivos.setVisibility(View.GONE);
	}
	
	/**
	 * params[0] is the code. Any pending timer tick is removed first so it cannot submit a second
	 * code while this one is in flight. A null reply cancels the screen. A reply containing the
	 * invalid-code message shows the popup and keeps the panel open for a retry. Any other reply
	 * is returned to the caller.
	 */
	private void validaToken(final String... params) {
		
		if (tokenTimerHandler != null) {
			tokenTimerHandler.removeCallbacks(tokenTimerRunnable);
		}
		
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... v) {
				try {
					String logResponse = Http.postIDOPNoCache(dispositivo.get("ACTION"), dispositivo.get("ID"), dispositivo.get("OP"), params);
					
					if(logResponse != null) {
						// Detection is a plain substring match on the reply text, so it depends on
						// that exact wording.
						if(logResponse.contains("Código de acesso do iToken inválido.")) {
							runOnUiThread(new Runnable() {
								public void run() {
									animarAbrirMensagemErros();
									popup_erro.setVisibility(View.VISIBLE);
								}
							});
						} else {
							// Storing the accepted code lets mostraTokenAplicativo and the timer
							// recognise it later.
							sLogin.setLastToken(params[0]);
							returnToken(logResponse);
						}
					} else {
						dismissToken();
					}
				} catch (IOException e) {
					Log.e(TAG, e.getMessage(), e);
				} catch (Exception e) {
					HockeyAppTracker.saveException("Erro ao validar iToken", e);
				}
				return null;
			}	
		}.execute();
	}
	
	private void animarAbrirMensagemErros(){
		// Grows the popup vertically from zero to full height, pivoted at its top edge, over 500
		// ms. It starts only while the popup is GONE, so callers must call it before making the
		// popup visible; setFillAfter keeps the final scale.
		if (popup_erro.getVisibility()==View.GONE) {
			
			Animation animScale = new ScaleAnimation(1, 1, 0, 1,									
					Animation.RELATIVE_TO_SELF, 1,
					Animation.RELATIVE_TO_SELF, 0);
	
			animScale.setFillAfter(true);
			animScale.setDuration(500);
			popup_erro.startAnimation(animScale);
		
		}
	}
	
	private void animarFecharMensagemErros(){
		
		// The mirror shrink runs only while the popup is VISIBLE, so callers hide the popup after
		// calling this.
		if (popup_erro.getVisibility()==View.VISIBLE) {
			Animation animScale = new ScaleAnimation(1, 1, 1, 0,									
					Animation.RELATIVE_TO_SELF, 1,
					Animation.RELATIVE_TO_SELF, 0);
			
			animScale.setFillAfter(true);
			animScale.setDuration(500);
			popup_erro.startAnimation(animScale);
		}
				
	}
	
	private Runnable tokenTimerRunnable;
	/**
	 * Null until the first timer starts, which is why onDestroy and validaToken check it before
	 * removing callbacks.
	 */
	private Handler  tokenTimerHandler;
	
    /**
     * Each tick, 1000 ms apart, generates a code. While the code still equals the last accepted
     * one, the tick updates pbToken and schedules itself again. The first different code is
     * submitted, and validaToken then removes the callbacks. Each call replaces the handler and
     * runnable references.
     */
    private void iniciarTokenTimer() {
    	pbToken.setVisibility(View.VISIBLE);
    	
    	Log.d("ITAU", "Inicia Token Timer");
    	tokenTimerHandler = new Handler();
    	
    	tokenTimerRunnable = new Runnable() {
    	     public void run() {
    	    	
    	    	 final UserProfile token = geraUmValorDeToken();
    	    	 
    	    	 Log.d("ITAU", "Token Timer disparado");

    	    	 Log.d("ITAU", "Token " + token.getTime() + " " + token.getProgress());
    	    	 
    	    	 if (sLogin.getLastToken().equals(token.getCode())) {
 					
 					// The profile's progress is cast to int for the progress bar.
 					pbToken.setProgress((int) token.getProgress());
 					tokenTimerHandler.postDelayed(this, 1000);
 					
 				} else {
 					
 					validaToken(token.getCode());
 				}	   	    	 
    	     }
    	};
    	
    	tokenTimerHandler.postDelayed(tokenTimerRunnable, 1000);
    	
    }
	
	/**
	 * Builds the pick-list rows from the same maps the click listener reads. The lint suppression
	 * covers getView inflating a new row on every call.
	 */
	@SuppressLint("ViewHolder")
	class DispositivosAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context context;
		
		private List<Map<String, String>> list;
		
		public DispositivosAdapter(List<Map<String, String>> list, Context context) {
			this.list = list;
			this.context = context;
			inflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			// A null list counts as empty, so the list view shows no rows.
			return list != null ? list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return list != null ? list.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as its id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Map<String, String> item = (Map<String, String>) getItem(position);
			// convertView is not reused, so every call inflates a fresh row.
			View view = inflater.inflate(R.layout.rowlist_dispositivos_token, parent, false);
			
			ImageView ivDispositivo = (ImageView) view.findViewById(R.id.ivDispositivo);
			TextView tvDispositivo = (TextView) view.findViewById(R.id.tvDispositivo);
			
			// A row whose ID_SERV matches none of the three options keeps the layout's default
			// icon and text.
			if(item.get("ID_SERV").equals("I_TOKEN_OBRIG")) {
				ivDispositivo.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_itoken_chaveiro));
				tvDispositivo.setText("iToken no \"chaveiro\"");
			} else if(item.get("ID_SERV").equals("ITOKEN_SMS")) {
				ivDispositivo.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_itoken_sms));
				tvDispositivo.setText("iToken por SMS");
			} else if(item.get("ID_SERV").equals("I_TOKEN_APP")) {
				ivDispositivo.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_itoken_aplicativo));
				tvDispositivo.setText("iToken no app");
			}
			
			return view;
		}
	}
}
