/*
 * Final screen of the unlock flow. It offers a link back to the start and two digital-invoice
 * links, which are hidden when the "faturaDigital" menu entry is inactive. The invoice links
 * report analytics before both open the same destination through the host activity's menu. Its
 * back step is confirmation, and its next step is itself.
 */
package com.norlevik.desbloqueiodecartao.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norlevik.activity.R;
import com.norlevik.desbloqueiodecartao.DesbloqueioDeCartaoActivity;
import com.norlevik.desbloqueiodecartao.utils.DesbloqueioDeCartaoSteps;
import com.norlevik.menu.MenuBuild;
import com.norlevik.tutorial.activity.AdjustTrackerUtils;
import com.norlevik.utils.AdobeMobileUtils;
import com.norlevik.utils.FacebookUtils;
import com.norlevik.utils.Utils;

public class EfetivacaoDesbloqueioDeCartaoFragment extends DesbloqueioDeCartaoBaseFragment implements View.OnClickListener{


	private static final String UI_ACTION = "ui_action";
	private static final String PAGEVIEW = "Pageview";

	
	private DesbloqueioDeCartaoActivity mActivity;
	
	private LinearLayout linearInicio;
	private LinearLayout linearGoFaturaDigital;
	private LinearLayout linearCadastrarFaturaDigital;
	private View vLinhaFaturaDigital;
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_desbloqueio_de_cartao_efetivacao, container, false);
        return view;
	}

	
	@Override
	protected void onViewCreatedAndAttached(View view, Bundle savedInstanceState) {
		// The host must be DesbloqueioDeCartaoActivity, because navigation and the action-bar
		// title depend on it.
		mActivity = (DesbloqueioDeCartaoActivity)getActivity();
		initalViews(view);
		mActivity.getSupportActionBar().setTitle("efetivação");
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		AdobeMobileUtils.trackStateAdobe("Desbloqueio de cartão > Efetivação", null);	
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Facebook and Adjust events are sent only on first creation, not when the screen is
		// recreated.
		if (savedInstanceState == null) {
			FacebookUtils.logEvent("Desbloqueio de cartão > Efetivação", getActivity());
			AdjustTrackerUtils.trackEvent(getActivity().getString(R.string.adjust_desbloqueio_cartao));
		}
	}
	
	private void initalViews(View view) {
		try {
			linearInicio = (LinearLayout) view.findViewById(R.id.linearInicio);
			linearInicio.setOnClickListener(this);
			linearCadastrarFaturaDigital =  (LinearLayout) view.findViewById(R.id.linearCadastrarFaturaDigital);
			linearCadastrarFaturaDigital.setOnClickListener(this);
			linearGoFaturaDigital = (LinearLayout) view.findViewById(R.id.linearGoFaturaDigital);
			
			// When inactive, the divider and both invoice rows are hidden. The go-to row gets a
			// click listener only when the entry is active.
			boolean isFaturaDigitalativa = new MenuBuild(getActivity()).isActive("faturaDigital");
			if(!isFaturaDigitalativa){
			
				vLinhaFaturaDigital = view.findViewById(R.id.vLinhaFaturaDigital);
				vLinhaFaturaDigital.setVisibility(View.GONE);
				linearGoFaturaDigital.setVisibility(View.GONE);
				linearCadastrarFaturaDigital.setVisibility(View.GONE);
				
			}else{
				linearGoFaturaDigital.setOnClickListener(this);
			}
			
			
			
		} catch (Exception e) {
			// A failure while looking up views is only logged, so any fields after the failing
			// line stay null.
			Log.e(TAG, e.getMessage(), e);
		}
	}

	@Override
	public DesbloqueioDeCartaoSteps back() {
		return DesbloqueioDeCartaoSteps.CONFIRMACAO;
	}

	@Override
	public DesbloqueioDeCartaoSteps next() {
		// Returns its own step, so there is no further step after this screen.
		return DesbloqueioDeCartaoSteps.EFETIVACAO;
	}

	@Override
	public void onClick(View v) {
		String tag;
		String tagAdobe;
		
		// The two invoice rows lead to the same destination and differ only in the analytics tags
		// they send.
		int viewId = v.getId();
		
		//Verificando fatura digital		
		if(viewId == R.id.linearGoFaturaDigital){
			
			tag = "DesbloqueioCartao_Efetivacao_FaturaDigital_ViaWarning";
			tagAdobe = "Desbloqueio de cartão > Fatura Digital > Via Warning efetivação";
			sendAnalyticsTag(tag, tagAdobe);
			irParaFaturaDigital();
			
		}else if(viewId == R.id.linearCadastrarFaturaDigital){
			
			tag = "DesbloqueioCartao_Efetivacao_FaturaDigital_IrPara";
			tagAdobe = "Desbloqueio de cartão > Fatura Digital > Via Ir para";
			sendAnalyticsTag(tag, tagAdobe);
			irParaFaturaDigital();
			
		}else if(viewId == R.id.linearInicio){
			irParaInicio();
		}
		
		
	}
	
	private void irParaInicio() {
		mActivity.actionClickMenuItem(1);		
	}

	private void irParaFaturaDigital(){
		mActivity.actionClickMenuItem(5);
	}

	private void sendAnalyticsTag(String tag, String tagAdobe){
		// Reports the action to Adobe and passes the tag to Utils.addAnalytics with the UI_ACTION
		// and PAGEVIEW constants.
		AdobeMobileUtils.trackActionAdobe(tagAdobe, null);
		Utils.addAnalytics(getActivity(), UI_ACTION, PAGEVIEW, tag, null);
	}

}
