/*
 * Entry screen of the digital bill setup, offering to contract, cancel or edit.
 * setConfiguracaoInit splits the cards of dadosCartao into two DadosCartao groups by each card's
 * CHECKRDI flag and hides options that have nothing to act on. A click hands the matching group to
 * FaturaDigitalListaCartoesFragment with a mode number, sets the activity's screen total for the
 * chosen flow and loads it through ComunicacaoEntreFragments. Google and Adobe analytics are both
 * sent through sendAnalictics.
 */
package com.norlevik.faturadigital.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlevik.activity.R;
import com.norlevik.faturadigital.FaturaDigitalActivity;
import com.norlevik.model.CartaoFaturaDigital;
import com.norlevik.model.DadosCartao;
import com.norlevik.utils.AdobeMobileUtils;
import com.norlevik.utils.ComunicacaoEntreFragments;
import com.norlevik.utils.Utils;

import java.util.List;

public class FaturaDigitalConfiguracaoFragment extends Fragment implements View.OnClickListener{
    private static final String ARG_DADOS = "dados_cartao";
    private static final String ARG_FIRST_ACCESS = "first_access";
    
    private LinearLayout lnContratar,lnCancelar,lnEditar;

    /**
     * dadosCartaocancelar holds cards whose CHECKRDI is "true" and dadosCartaoContratar holds the
     * rest. Both are built in setConfiguracaoInit.
     */
    private  DadosCartao dadosCartao,dadosCartaocancelar,dadosCartaoContratar;
    private boolean isFirstAccess;

    private ComunicacaoEntreFragments mCallback;
	private FaturaDigitalActivity activity;
	
    
  //Analytics
  	private static final String BUTTON_PRESSED = "button_press";
  	private static final String UI_ACTION = "ui_action";
  	private static final String PAGEVIEW = "Pageview";
  	
    public static FaturaDigitalConfiguracaoFragment newInstance(DadosCartao dadosCartao, boolean isFirstAccess) {
        FaturaDigitalConfiguracaoFragment fragment = new FaturaDigitalConfiguracaoFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_DADOS, dadosCartao);
        args.putBoolean(ARG_FIRST_ACCESS, isFirstAccess);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.dadosCartao =(DadosCartao) getArguments().getSerializable(ARG_DADOS);
            this.isFirstAccess = getArguments().getBoolean(ARG_FIRST_ACCESS);
        }

        // Relies on the activity field set in onAttach.
        TextView title = (TextView)activity.findViewById(R.id.fatura_digital_title);
        title.setText(getString(R.string.titulo_fatura_digital));
    }

    @Override
	public void onResume() {
		super.onResume();
		// Sends the page view on every resume, not only the first display.
		sendAnalictics(UI_ACTION,PAGEVIEW,"Fatura Digital v2 > Configurar cart\u00f5es");
	}
    @Override
	public void onPause() {
    	super.onPause();        
    }
    
    @Override
    public void onAttach(Activity activity) {
    	this.activity = (FaturaDigitalActivity) activity;
        super.onAttach(activity);
        try {
            mCallback = (ComunicacaoEntreFragments) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement ComunicacaoEntreFragments");
        }
        // Clears any error left visible by an earlier screen whenever this fragment attaches.
        this.activity.hiddenErrorMessage();

    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallback = null;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fatura_digital_configuracao, container, false);

        TextView tit = (TextView)view.findViewById(R.id.tit_fd_configuracao);
        tit.setText(Html.fromHtml(getString(R.string.title_fatura_digital_configuracao)));
        
        lnContratar = (LinearLayout) view.findViewById(R.id.linearContratar);
        lnContratar.setOnClickListener(this);
        lnCancelar = (LinearLayout)view.findViewById(R.id.linearCancelar);
        lnCancelar.setOnClickListener(this);
        lnEditar = (LinearLayout)view.findViewById(R.id.linearEditar);
        lnEditar.setOnClickListener(this);
        
        // Must run after the three layouts are looked up, because it changes their visibility and
        // background.
        setConfiguracaoInit();
        return view;
    }
    
	
    private void setConfiguracaoInit() {
    	if(dadosCartao!=null){
    		// The two groups share the original's links and additional-properties map, so the
    		// CHECKRDI lookups and the later screens see the same entries.
    		dadosCartaocancelar = new DadosCartao();
    		dadosCartaoContratar = new DadosCartao();
    		
    		dadosCartaocancelar.setLinks(dadosCartao.getLinks());
    		dadosCartaoContratar.setLinks(dadosCartao.getLinks());
    		
    		dadosCartaocancelar.setPropriedadesAddicionais(dadosCartao.getPropriedadesAdicionais());
    		dadosCartaoContratar.setPropriedadesAddicionais(dadosCartao.getPropriedadesAdicionais());
    		
    		List<CartaoFaturaDigital> cartoes = dadosCartao.getCartoes();
    		DadosCartao dadosCartaoSelecionado;
    		for (CartaoFaturaDigital cartao : cartoes) {
        		// Each card's own DadosCartao is stored in the parent's additional properties,
        		// keyed by the card object itself.
        		dadosCartaoSelecionado = (DadosCartao) dadosCartao.getPropriedadesAdicionais().get(cartao);
        		// Case-insensitive, so "TRUE" and "true" both put the card in the cancel group;
        		// any other value puts it in the contract group.
        		if(((String) dadosCartaoSelecionado.getPropriedadesAdicionais().get("CHECKRDI")).equalsIgnoreCase("TRUE")){
        			dadosCartaocancelar.getCartoes().add(cartao);
        		}
        		else{
        			dadosCartaoContratar.getCartoes().add(cartao);
        		}
			}
    		// Only contractable cards: cancel and edit are hidden. When both groups have cards, or
    		// both are empty, all three options stay visible.
    		if(dadosCartaocancelar.getCartoes().isEmpty() && !dadosCartaoContratar.getCartoes().isEmpty()){
    			lnCancelar.setVisibility(View.GONE);
    			lnEditar.setVisibility(View.GONE);
    		}
    		else if(!dadosCartaocancelar.getCartoes().isEmpty() && dadosCartaoContratar.getCartoes().isEmpty()){
    			lnEditar.setBackgroundResource(R.drawable.border_cinza_top);
    			lnContratar.setVisibility(View.GONE);
    		}
    	}
		
	}

	@Override
    public void onClick(View v) {
		Fragment f = null;
		if(v.getId() == R.id.linearCancelar){
			sendAnalictics(UI_ACTION,BUTTON_PRESSED,"Fatura Digital v2 > Cancelar");
			// Mode 2 is the cancel flow with a five-screen total. Contract uses mode 1 and edit
			// uses mode 3, each with four screens.
			f = FaturaDigitalListaCartoesFragment.newInstance(dadosCartaocancelar,2);	
			activity.setTotalTelasFluxoAtual(5.0);
		}
		else if(v.getId() == R.id.linearContratar){
			sendAnalictics(UI_ACTION,BUTTON_PRESSED,"Fatura Digital v2 > Contratar");
			f = FaturaDigitalListaCartoesFragment.newInstance(dadosCartaoContratar,1);	
			activity.setTotalTelasFluxoAtual(4.0);
		}
		else if(v.getId() == R.id.linearEditar){
			sendAnalictics(UI_ACTION,BUTTON_PRESSED,"Fatura Digital v2 > Alterar dados");
			// Editing lists the same cards as cancelling, those with CHECKRDI true.
			f = FaturaDigitalListaCartoesFragment.newInstance(dadosCartaocancelar,3);
			activity.setTotalTelasFluxoAtual(4.0);
		}
		
		// Every option loads its list into slot 1.
		mCallback.carregarFragment(1, f);
		
	}
    /**
     * Reports the same tag to Google analytics through Utils and as an Adobe action.
     */
    public void sendAnalictics(String category, String action,String tag) { 
    	Utils.addAnalytics(getActivity(), category, action, tag, null);
    	AdobeMobileUtils.trackActionAdobe(tag, null);
  	}
   
}
