/*
 * Runs a bottom toolbar fragment whose buttons open a benefits page and a card-request page, and
 * which shows a one-time token when Utils.possuiSemente reports a stored seed. onResume builds the
 * token through Helper, displays it, starts a shrinking bar animation over the seconds it has
 * left, and schedules a Handler runnable that regenerates it each time it expires. onPause removes
 * that runnable. The host activity must implement ItokenCallBack, because onAttach casts it, and
 * the install button reports step 1 to it.
 */
package com.norlevik.bottomtoolbar;

import android.app.Activity;
import com.norlevik.configuration.Configuracao;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.daldadex.profilemanager.Helper;
import com.daldadex.profilemanager.UserProfile;
import com.daldadex.util.Log;
import com.norlevik.activity.BeneficiosActivity;
import com.norlevik.activity.R;
import com.norlevik.activity.SoliciteCartaoActivity;
import com.norlevik.itoken.MostrariTokenActivity;
import com.norlevik.utils.AdobeMobileUtils;
import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.DialogUtis;
import com.norlevik.utils.StringUtils;
import com.norlevik.utils.Utils;

import java.util.List;

public class BottomToolBarFragment extends Fragment{

	private ItokenCallBack itokenCallBack;
	
	private LinearLayout lrl_itoken_container;
	private View rootView;
	private RelativeLayout lrl_itoken_serie_container;
	private RelativeLayout btn_show_itoken;
	private LinearLayout btn_beneficios_hiper;
	private static boolean serieContainerIsShowing = false;
	private static boolean btnShowItokenIsShowing = false;

	private Button btn_beneficios;
	private Button btn_install_itoken;
	private TextView tv;
	private TextView tvValorToken;
	private Handler tokenTimerHandler;
	private Runnable tokenTimerRunnable;
	private ScaleAnimation tokenBoxAnimation;
	private Activity activity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							Bundle savedInstanceState) {

	    // Inflate the layout for this fragment
	    rootView = inflater.inflate(R.layout.fragment_bottom_tool_bar, container, false);
		btn_install_itoken = (Button)rootView.findViewById(R.id.btn_install_itoken);
	    lrl_itoken_container = (LinearLayout) rootView.findViewById(R.id.lrl_itoken_container);
		
	    btn_show_itoken = (RelativeLayout)rootView.findViewById(R.id.btn_show_itoken);
	    tvValorToken = (TextView) rootView.findViewById(R.id.txv_itoken_num);

	    // Only one of the two benefits buttons is looked up and wired, chosen by the brand
	    // ApplicationGeral reports; if neither brand matches, neither gets a listener.
	    if(ApplicationGeral.getInstance().isHipercard()){
		    btn_beneficios_hiper = (LinearLayout)rootView.findViewById(R.id.btn_beneficios_hiper);
		    btn_beneficios_hiper.setOnClickListener(beneficios());
	    } else if(ApplicationGeral.getInstance().isNorlevik()){
	    	btn_beneficios = (Button)rootView.findViewById(R.id.btn_beneficios);
	    	btn_beneficios.setOnClickListener(beneficios());
	    }

		btn_show_itoken.setOnClickListener(expandItokenContainer());
	    
		btn_install_itoken.setOnClickListener(installItoken());
		rootView.findViewById(R.id.btn_quero_cartao).setOnClickListener(pecaJa());
		lrl_itoken_serie_container = (RelativeLayout) rootView.findViewById(R.id.lrl_itoken_serie_container);
		
		// A press on the serial-number container flips it away and brings in the show-token
		// button; returning false leaves the event unconsumed.
		lrl_itoken_serie_container.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					flipiToken(v, btn_show_itoken);
				}
				
				return false;
			}
		});
		

	    return rootView;
	}

	private android.view.View.OnClickListener beneficios() {

		return new android.view.View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(Utils.isConnected(getActivity())){
					EasyTracker easyTracker = EasyTracker.getInstance(getActivity());
		            easyTracker.send(MapBuilder.createEvent("ui_action","button_press","NãoLogado_Benefícios", null).build());

		            AdobeMobileUtils.trackActionAdobe("Home > Benefícios", null);
					Intent beneficios_activity = new Intent(getActivity(), BeneficiosActivity.class);

					// Both pages are built on Configuracao.getUrl(): Norlevik gets the cardapp
					// benefits page and every other brand the altcard page.
					if(ApplicationGeral.getInstance().isNorlevik()){
						beneficios_activity.putExtra("url", Configuracao.getUrl() + "static/html/cardapp/beneficios/index.html");
					} else{
						beneficios_activity.putExtra("url", Configuracao.getUrl() + "static/html/altcard/beneficios.html");
					}
					
					beneficios_activity.putExtra("openHome", true); 
					startActivity(beneficios_activity);
				}else{
					// Any brand other than Norlevik gets the Hipercard offline text here, whereas
					// pecaJa also checks for Credicard.
					if(ApplicationGeral.getInstance().isNorlevik()){
						DialogUtis.alertDialog(getActivity(), R.string.conexao_indisponivel_norlevik, R.string.ok_entendi);
					} else{
						DialogUtis.alertDialog(getActivity(), R.string.conexao_indisponivel_hipercard, R.string.ok_entendi);
					}
				}
			}
		};
	}

	private android.view.View.OnClickListener pecaJa() {

		return new android.view.View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(Utils.isConnected(getActivity())){
					EasyTracker easyTracker = EasyTracker.getInstance(getActivity());
		            easyTracker.send(MapBuilder.createEvent("ui_action","button_press","NãoLogado_SoliciteCartão", null).build());

					String urlPecaJa;
					// Hipercard requests go to bank/altcard and all other brands to vitrinemobile.
					if(ApplicationGeral.getInstance().isHipercard()){
						urlPecaJa = Configuracao.getUrl() + "bank/altcard";
					} else {
						urlPecaJa = Configuracao.getUrl() + "vitrinemobile";
					}

					Intent solicitecartao_activity = new Intent(getActivity(), SoliciteCartaoActivity.class);
					solicitecartao_activity.putExtra("url", urlPecaJa); 
					solicitecartao_activity.putExtra("openHome", true); 
					startActivity(solicitecartao_activity);
				} else{
					if(ApplicationGeral.getInstance().isHipercard()){
						DialogUtis.alertDialog(getActivity(), R.string.conexao_indisponivel_hipercard, R.string.ok_entendi);
					} else if(ApplicationGeral.getInstance().isCredicard()){
						DialogUtis.alertDialog(getActivity(), R.string.conexao_indisponivel_credicard, R.string.ok_entendi);
					} else{
						DialogUtis.alertDialog(getActivity(), R.string.conexao_indisponivel_norlevik, R.string.ok_entendi);
					}
				}
			}
		};
	}

	@Override
	public void onResume() {
		super.onResume();
			configureTokenView();
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			// The handler and runnable exist only once iniciarTokenTimer has run, which needs an
			// activated token; otherwise tokenTimerHandler is null and the resulting exception is
			// swallowed here.
			tokenTimerHandler.removeCallbacks(tokenTimerRunnable);
		} catch (Exception e) {
			
		}
		
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		// Throws ClassCastException if the host activity does not implement ItokenCallBack.
		itokenCallBack = (ItokenCallBack)activity;
	}

	private void configureTokenView() {

	if (isTokenAtivado()) {
		Log.d("CARDAPP", "Token esta ativado");
		try {

			// The serial is shown first, then one token drives the animation, the timer and the
			// displayed value, so all three agree. An exception at any step is only logged, which
			// can leave the view partly set up.
			mostraLayoutGeradorToken();

			UserProfile token = geraUmValorDeToken();
			iniciarAnimacaoTokenTimer(token);
			iniciarTokenTimer(token);

			setValorToken(token);
		} catch (Exception e) {
			Log.d("CARDAPP", "** Erro ao setar valor do token,mostrar tela de não instalado");
		}
	} else {
		Log.d("CARDAPP", "Token não esta ativado");
	}

			
	}
	
	private void iniciarAnimacaoTokenTimer(UserProfile token) {
		
		Log.d("CARDAPP", "Inicia Animação tempo token");
		long interval = token.getInterval();
		// The start scale is the fraction of the interval still left. For example, 12 seconds left
		// of 30 gives 12 * 100 / 30 = 40, times 0.01 = 0.4.
		float startScale = (float) ((((token.getRemainingSeconds() * 100.0f)/interval)) * 0.01);

		// Width shrinks from startScale to zero while height stays at 1, over the remaining
		// seconds, so the bar empties just as the timer fires.
		tokenBoxAnimation = new ScaleAnimation(startScale, 0.0f, 1.0f, 1.0f);
		tokenBoxAnimation.setDuration(token.getRemainingSeconds() * 1000L);
		rootView.findViewById(R.id.boxTempoToken).startAnimation(tokenBoxAnimation);
	}

	private void iniciarTokenTimer(final UserProfile token) {
		Log.d("CARDAPP", "Inicia Token Timer");
		tokenTimerHandler = new Handler();
		tokenTimerRunnable = new Runnable() {
			
			@Override
			public void run() {

				Log.d("CARDAPP", "Token Timer disparado");
				// Reschedules itself only while a seed is still stored; once it is gone, the chain
				// stops. Each firing generates a fresh token rather than reusing the one captured
				// at start.
				if (isTokenAtivado()) {
					UserProfile token = geraUmValorDeToken();
					setValorToken(token);
					iniciarAnimacaoTokenTimer(token);
					// The next firing waits for the new token's remaining seconds, keeping
					// refreshes in step with token expiry.
					tokenTimerHandler.postDelayed(this, token.getRemainingSeconds() * 1000L);
				}
			}
		};
		
		// The first firing comes when the initial token expires.
		tokenTimerHandler.postDelayed(tokenTimerRunnable, token.getRemainingSeconds() * 1000L);
	}
	
	private void mostraLayoutGeradorToken() {
		Log.d("CARDAPP", "Mostrando Layout de gerador de token");
		Helper.attachContext(getActivity());
		Helper.generateRandomTokens();
		String serialNumber = Helper.readFirstStoredValue();

		if (StringUtils.isEmpty(serialNumber)) {
			Log.d("CARDAPP", "** Serial Number esta vazio");
		} else {
			tv = (TextView) rootView.findViewById(R.id.txv_itoken_serie);
			// Shows only the last three characters. A serial shorter than three throws
			// StringIndexOutOfBoundsException, which configureTokenView's catch absorbs.
			tv.setText("n de série: " + serialNumber.substring(serialNumber.length() - 3, serialNumber.length()));
		}
	}
	
	/**
	 * Loads the seed with Utils.carregaSemente and passes it to Helper.verifySignature, ignoring
	 * any exception. It then loads the profile for the first stored value, keyed by the first
	 * entry of generateRandomTokens, so that list must be non-empty or get(0) throws.
	 */
	private UserProfile geraUmValorDeToken() {
		Log.d("CARDAPP", "Gerando Valor de Token");
		
		Helper.attachContext(getActivity());
		Helper.getConfigValue();
		String semente = Utils.carregaSemente(activity);
		String pwd = "";
		try {
			Helper.verifySignature(semente, pwd.getBytes());
		} catch (Exception e) {
		}
		List<String> listaDeTokens = Helper.generateRandomTokens();
		String serialNumber = Helper.readFirstStoredValue();
		UserProfile otp = Helper.loadProfile(serialNumber, listaDeTokens.get(0).getBytes());
		return otp;
	}
	
	private boolean isTokenAtivado(){
		return Utils.possuiSemente(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
	}

	private void setValorToken(UserProfile token) {
		tvValorToken.setText(token.getTokenValue());
	}
	
	private android.view.View.OnClickListener expandItokenContainer() {
		return new android.view.View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent iTokenIntent = new Intent(getActivity(), MostrariTokenActivity.class);
				// Launched from the activity rather than the fragment, so the result with request
				// code 150 goes to the host activity's onActivityResult.
				getActivity().startActivityForResult(iTokenIntent, 150);
			}
		};
	}
	
private android.view.View.OnClickListener installItoken() {
		
		return new android.view.View.OnClickListener() {
			@Override
			public void onClick(View view) {
				itokenCallBack.onInstalliToken(1);
			}
		};
	}	

private void resizeAnimation() {
	itokenCallBack.onInstalliToken(2);
}

	private void flipiToken(final View viewDown, final View viewUp) {
		
		// Plays R.anim.flip_down on viewDown; when it ends, viewDown is hidden and viewUp plays
		// R.anim.flip_up.
		viewDown.setVisibility(View.VISIBLE);
		
		Animation flipUp = AnimationUtils.loadAnimation(activity, R.anim.flip_down);
		viewDown.startAnimation(flipUp);
		flipUp.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) { }
			
			@Override
			public void onAnimationRepeat(Animation animation) { }
			
			@Override
			public void onAnimationEnd(Animation animation) {
				if(animation.hasEnded()){
					viewDown.clearAnimation();
					// INVISIBLE keeps the container's layout space, so the toolbar does not reflow
					// during the flip.
					viewDown.setVisibility(View.INVISIBLE);
					
					Animation flipDown = AnimationUtils.loadAnimation(getActivity(), R.anim.flip_up);
					viewUp.startAnimation(flipDown);
				}
			}
		});
	}

	public interface ItokenCallBack {
		public void onInstalliToken(int step); 
		}

	}
