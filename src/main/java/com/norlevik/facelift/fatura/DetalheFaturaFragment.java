/*
 * Shows one credit card invoice in detail as a list, adds a summary card header for non-additional
 * invoices, and starts the PDF and payment flows from that card. The host passes the models and
 * card id through setters and then calls setupListView. That call does nothing until the view
 * exists, and onViewCreated repeats it once the needed data is present. setupListView wraps the
 * models in a data provider, has DetalheFaturaListBuilder build the rows and hands them to
 * DetalheFaturaAdapter. The models are saved in the instance state and restored only into fields
 * that are still empty.
 */
package com.norlevik.facelift.fatura;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.norlevik.activity.R;
import com.norlevik.coachmark.CoachMarkReadyListener;
import com.norlevik.faturadigital.ComprasParceladasActivity;
import com.norlevik.timeline.model.ParseTimeLine.FaturaModel;
import com.norlevik.timeline.model.ParseTimeLine.FaturaResumoModel;
import com.norlevik.utils.DialogUtis;
import com.norlevik.utils.FaceliftPopupUtils;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.TrackerUtil;
import com.norlevik.views.CardFatura;

import java.util.HashMap;
import java.util.Map;

public class DetalheFaturaFragment extends Fragment{
	
	private static final String BUNDLE_FATURA_PROXIMA = "fatura_proxima";
    private static final String BUNDLE_FATURA_RESUMO = "fatura_resumo";
	private static final String BUNDLE_FATURA_ANTERIOR = "fatura_anterior";
	private static final String BUNDLE_FATURA = "fatura";
	private static final String BUNDLE_ID_CARTAO = "idCartao";
	
	/**
	 * This request code lets onActivityResult recognize the return from the payment screen.
	 */
	private static final int RC_PAGAMENTO = 100;
	
    private ListView mListView;
    /**
     * This is true between onViewCreated and onDestroyView; setupListView checks it so it never
     * touches a list view that does not exist yet.
     */
    private boolean mViewCreated;
    /**
     * The header is kept so it can be removed before setupListView adds a new one.
     */
    private CardFatura mCardFatura;
    private CoachMarkReadyListener coachMarkReadyListener;
	
	private String mIdCartao;
	private FaturaModel mFaturaAnterior;
	private FaturaModel mFatura;
	private FaturaModel mFaturaProxima;
    private FaturaResumoModel mFaturaResumoModel;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.facelift_fragment_detalhe_fatura, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mViewCreated = true;
        mListView = (ListView) view.findViewById(R.id.listView);
        mListView.setOnScrollListener(new OnScrollListenerTracker());
        
        if( savedInstanceState != null ){
            populateMembersFromSavedState(savedInstanceState);
        }
        
        // The list is built now when SingletonLogin reports an additional card, or when both
        // mFatura and mFaturaResumoModel are set; otherwise it waits for a later setupListView
        // call.
        if( SingletonLogin.getInstance().isCartaoAdicional() || (mFatura != null && mFaturaResumoModel != null)){
            setupListView();
        }
        
        if (coachMarkReadyListener != null) {
			// The coach mark listener receives the fragment's root view only if it was registered
			// before the view was created.
			coachMarkReadyListener.onInit((ViewGroup) getView());
		}
        
	}
    
    private void populateMembersFromSavedState(Bundle savedInstanceState) {
        
        // Values set through the setters before recreation take precedence; each saved value only
        // fills a field that is still null.
        if( mIdCartao == null ){
            mIdCartao = savedInstanceState.getString(BUNDLE_ID_CARTAO);    
        }
        
        if( mFaturaAnterior == null ){
            mFaturaAnterior = (FaturaModel) savedInstanceState.getSerializable(BUNDLE_FATURA_ANTERIOR);
        }
        
        if( mFatura == null ){
            mFatura = (FaturaModel) savedInstanceState.getSerializable(BUNDLE_FATURA);
        }
        
        if( mFaturaProxima == null ){
            mFaturaProxima = (FaturaModel) savedInstanceState.getSerializable(BUNDLE_FATURA_PROXIMA);
        }
        
        if( mFaturaResumoModel == null ){
            mFaturaResumoModel = (FaturaResumoModel) savedInstanceState.getSerializable(BUNDLE_FATURA_RESUMO);    
        }
        
    }
	
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        if (requestCode == RC_PAGAMENTO) {
            if (resultCode == Activity.RESULT_OK) {
                // Results come back as boolean extras. "naoHaBoleto" is checked first and shows
                // the generic message; "erro422Boleto" shows its own message. Any other result
                // shows nothing.
                if( data.getBooleanExtra("naoHaBoleto", false) ){
                    showErroNaoHaBoleto(getString(R.string.msg_erro_generica));
                }else if( data.getBooleanExtra("erro422Boleto", false) ){
                    showErroNaoHaBoleto(getString(com.norlevik.activity.R.string.fl_error_cortina_boleto_422));
                }
            }
        }
        
    }
    
    private void showErroNaoHaBoleto( String msg ){
        new FaceliftPopupUtils(getActivity()).show(msg, null);
    }

    @Override
	public void onDestroyView() {
		super.onDestroyView();
		
		mViewCreated = false;
	}
	
	public void setIdCartao(String idCartao) {
		mIdCartao = idCartao;
	}
	
	public void setFaturaAnterior(FaturaModel faturaAnterior) {
		mFaturaAnterior = faturaAnterior;
	}
	
	public void setFatura(FaturaModel fatura) {
		mFatura = fatura;
	}
	
	public void setFaturaProxima(FaturaModel faturaProxima) {
	    mFaturaProxima = faturaProxima;
	}
	
	public void setFaturaResumo(FaturaResumoModel faturaResumoModel) {
		mFaturaResumoModel = faturaResumoModel;
	}
	
    public void setupListView() {
        if( mViewCreated ){
            
            if( mCardFatura != null ){
                // Without this removal, each repeated call would stack another summary card above
                // the list.
                mListView.removeHeaderView(mCardFatura);
            }
            
            // A new provider is built from the current fields on every call, so data changed
            // through the setters appears the next time the list is set up.
            DetalheFaturaDataProvider detalheFaturaTitularDataProvider = new DetalheFaturaTitularDataProvider( mFaturaResumoModel,
                    mFaturaAnterior, mFatura, mFaturaProxima);
            
            
            if( !detalheFaturaTitularDataProvider.isAdicional()){
                mCardFatura = new CardFatura(getActivity(), mFatura, mFaturaProxima, mFaturaResumoModel);
                mCardFatura.setOnCardFaturaListener(getOnCardFaturaListener());
                mListView.addHeaderView(mCardFatura);
            }
            
            DetalheFaturaListBuilder builder = new DetalheFaturaListBuilder(getActivity(), detalheFaturaTitularDataProvider);
            
            DetalheFaturaAdapter mAdapter = new DetalheFaturaAdapter(getActivity(), builder.build());
            
            // The footer opens ComprasParceladasActivity with the current mFatura and logs the
            // action.
            mAdapter.setOnClickFooter( new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), ComprasParceladasActivity.class);
                    intent.putExtra("fatura", mFatura);
                    startActivity(intent);
                    TrackerUtil.registerAction(v.getContext(), "Pg_Fatura_compras_parc");
                }
            });
            
            mListView.setAdapter( mAdapter );  
        }
    }
	
	private CardFatura.OnCardFaturaListener getOnCardFaturaListener() {
	    return new CardFatura.OnCardFaturaListener() {
	        
            @Override
            public void onClickPDF() {
                abrirFaturaPDF();
            }
            
            @Override
            public void onClickGenerateCodePayment() {
                pagarFatura();
            }
        };
    }
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    
	    // Everything saved here is read back by populateMembersFromSavedState; the models are
	    // stored as Serializable.
	    outState.putString(BUNDLE_ID_CARTAO, mIdCartao);
	    outState.putSerializable(BUNDLE_FATURA_ANTERIOR, mFaturaAnterior);
	    outState.putSerializable(BUNDLE_FATURA, mFatura);
	    outState.putSerializable(BUNDLE_FATURA_PROXIMA, mFaturaProxima);
	    outState.putSerializable(BUNDLE_FATURA_RESUMO, mFaturaResumoModel);
	}
	
    private void pagarFatura() {
        TrackerUtil.registerAction(getActivity(), "Pg_Fatura_Gerar_cod_pg");
        
        // Automatic debit is checked before the already-paid flag, so an invoice that matches both
        // shows only the automatic-debit notice. In either of these cases the user must confirm
        // before the payment screen opens; otherwise the payment screen opens at once.
        if( mFaturaResumoModel != null && mFaturaResumoModel.isDebitoAutomatico() ){
            showDialogConfirmStartPagamentoActivity(R.string.fl_fatura_em_debito_automatico);
        }else if( mFaturaProxima != null && mFaturaProxima.isFaturaAnteriorPaga() ){
            showDialogConfirmStartPagamentoActivity(R.string.fl_fatura_ja_foi_paga);
        }else{
            startPagamentoActivity();
        }
    }
    
    private void showDialogConfirmStartPagamentoActivity( int msgRes ){
        
        int icon = -1;
        String title = null;
        String message = getActivity().getString(msgRes);
        String confirmButtonMessage = getActivity().getString(R.string.fl_fatura_gerar_codigo);
        Runnable runnableSuccess = new Runnable() {
            
            @Override
            public void run() {
                // Only the confirm button leads to the payment screen, so the confirmed path ends
                // in the same place as the direct path.
                startPagamentoActivity();
                
            }
        };
        String cancelButtonMessage = getActivity().getString(R.string.cancelar_menu);
        
        Runnable runnableCancel = null;
        
        DialogUtis.alertDialogConfirm(getActivity(), icon,
                title ,
                message,
                confirmButtonMessage,
                runnableSuccess, cancelButtonMessage, runnableCancel);
        
    }
    
    private void startPagamentoActivity(){
        
        Intent intent = new Intent(getActivity(), FaceliftPagamentoFaturaActivity.class);
        intent.putExtra("id_cartao", mIdCartao);
        // The payment screen is started for a result so its outcome returns to onActivityResult
        // under RC_PAGAMENTO.
        startActivityForResult(intent, RC_PAGAMENTO);
    }
    
    private void abrirFaturaPDF() {
        TrackerUtil.registerAction(getActivity(), "Pg_Fatura_FaturaPdf");
        // This needs mFatura to be set; it is called from the summary card, which is created only
        // in setupListView.
        FaturaUtils.showFaturaPDF(getActivity(), mFatura.getData_vencimento(), mIdCartao);
    }
    
    private class OnScrollListenerTracker implements
            AbsListView.OnScrollListener {
        
        /**
         * A value of 0 means the next event to log is reaching the top, and 1 means reaching the
         * bottom, so the two events alternate instead of repeating on every scroll callback.
         */
        private int lastItemTop = 0;
        
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            
            // Empty lists are skipped; there firstVisibleItem is 0 and would otherwise log a top
            // event.
            if( totalItemCount != 0){
                
                // For example, with 30 rows and 8 visible: at first layout firstVisibleItem is 0,
                // so "inicio" is logged and the state becomes 1. When firstVisibleItem reaches 22,
                // 22 + 8 >= 30 logs "fim" and resets the state to 0, so the next return to the top
                // logs again.
                if( lastItemTop == 0 && firstVisibleItem == 0 ){
                    
                    lastItemTop = 1;
                    
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("fl.scrollTo", "inicio");
                    TrackerUtil.registerAction(getActivity(), "Pg_fatura_lancamentos_Scroll", map);
                    
                }else if( lastItemTop == 1 && (firstVisibleItem + visibleItemCount) >= totalItemCount ){
                    
                    lastItemTop = 0;
                    
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("fl.scrollTo", "fim");
                    TrackerUtil.registerAction(getActivity(), "Pg_fatura_lancamentos_Scroll", map);
                }
            }
        }
    }

    /**
     * The listener must be set before the view is created in order to receive onInit.
     */
    public void setCoachMarkListener(CoachMarkReadyListener listener) {
    	coachMarkReadyListener = listener;
    }
}
