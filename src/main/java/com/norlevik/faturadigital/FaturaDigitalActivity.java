/*
 * Runs a multi-step digital-invoice flow inside the drawer layout. On creation it takes op and ids
 * from the "FATURADIGITAL2" menu entry and starts a card-list load. The load result picks the
 * first screen. It goes straight to one card when the intent names its final digits, and otherwise
 * to the configuration screen. carregarFragment moves between screens, setting the progress bar
 * and the back button before replacing the shown fragment. Both back paths go through back(),
 * which either reloads the cards or rebuilds an earlier screen from the shared dadosRetorno,
 * cartao and rdi.
 */
package com.norlevik.faturadigital;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.norlevik.activity.R;
import com.norlevik.asynctask.base.BaseAsyncTask;
import com.norlevik.configuration.Configuracao;
import com.norlevik.facelift.help.FaceliftHelpActivity;
import com.norlevik.facelift.help.FaceliftHelpDetailsActivity;
import com.norlevik.faturadigital.fragments.FaturaDigitalAlteracaoCadastralFragment;
import com.norlevik.faturadigital.fragments.FaturaDigitalAlteracaoCadastralValidarSenha;
import com.norlevik.faturadigital.fragments.FaturaDigitalConfiguracaoFragment;
import com.norlevik.faturadigital.fragments.FaturaDigitalConfirmacaoFragment;
import com.norlevik.faturadigital.fragments.FaturaDigitalFormaRecebimento;
import com.norlevik.faturadigital.fragments.FaturaDigitalListaCartoesFragment;
import com.norlevik.faturadigital.fragments.FaturaDigitalOpcaoRecebimentoFragment;
import com.norlevik.faturadigital.managers.ListaCartoesFaturaDigitalAsyncTask;
import com.norlevik.helpers.ItemLinkHelper;
import com.norlevik.model.CartaoFaturaDigital;
import com.norlevik.model.DadosCartao;
import com.norlevik.model.Endereco;
import com.norlevik.model.Link;
import com.norlevik.utils.AdWordsUtils;
import com.norlevik.utils.AdobeMobileUtils;
import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.BaseMenuDrawerActivity;
import com.norlevik.utils.ComunicacaoEntreFragments;
import com.norlevik.utils.MostraMensagemErro;
import com.norlevik.utils.PopupUtils;
import com.norlevik.utils.RetornoAsyncTask;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.Utils;

import java.util.List;

public class FaturaDigitalActivity extends BaseMenuDrawerActivity implements ComunicacaoEntreFragments,
		View.OnClickListener, BaseAsyncTask.OnBaseAsyncTaskCompleteListener<RetornoAsyncTask<DadosCartao>>{

	/**
	 * Intent extra key. When it carries a non-empty value, back() leaves the activity at once and
	 * a successful load jumps straight to the matching card.
	 */
	public static final String FINAL_CARTAO = "finalCartao";
	private static final String TAG = FaturaDigitalActivity.class
			.getSimpleName();
	private ImageButton btnVoltar;
	private Fragment fragmentAtual;
	private Fragment fragmentDestino;
	private ProgressBar progressBar;
	private CartaoFaturaDigital cartao;
	private DadosCartao dadosRetorno;
	private String rdi;
	private SingletonLogin sLogin;
	private String ids;
	private String op;
	/**
	 * Stays empty unless the intent supplies FINAL_CARTAO. Empty means the normal flow that opens
	 * on the configuration screen.
	 */
	private String finalCartao = "";
	/**
	 * Divisor for the progress percentage. It starts at 5.0 and only setTotalTelasFluxoAtual
	 * changes it.
	 */
	private double totalTelasFluxoAtual = 5.0;
	public LinearLayout llViewProgress;
	private PopupUtils popUpUtils;
	public LinearLayout llMensagemErro;
	public TextView tvMensagemErro;
	public MostraMensagemErro mostraMensagemErro;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = LayoutInflater.from(this);
		setContentView(R.layout.menulateral_activity);
		// Inflated without a parent, so the lookups below run on a detached tree. It is attached
		// to content_frame only after the action bar is set up.
		View view = inflater.inflate(R.layout.layout_fatura_digital, null, false);
		progressBar = (ProgressBar) view.findViewById(R.id.progress_horizontal_id);
		setMainScreen(true);

		 Intent intent = getIntent();
		 
		 if (intent != null && intent.hasExtra(FINAL_CARTAO)) {
			this.finalCartao = getIntent().getStringExtra(FINAL_CARTAO);
		 }
		 
		 mostraMensagemErro = new MostraMensagemErro(this);
		 popUpUtils = new PopupUtils(this, view);
		 llMensagemErro = (LinearLayout)view.findViewById(R.id.fatura_digital_ll_mensagem_erro);
		 tvMensagemErro = (TextView)view.findViewById(R.id.fatura_digital_tv_mensagem);

		ViewGroup contentFrame = (ViewGroup) findViewById(R.id.content_frame);
		View customActionBar = inflater.inflate(R.layout.custom_action_bar_fatura_digital, null);

		getSupportActionBar().setCustomView(customActionBar);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setTitle("");

		contentFrame.addView(view);
		btnVoltar = (ImageButton) customActionBar.findViewById(R.id.custom_action_bar_fatura_digital_voltar);
		btnVoltar.setOnClickListener(this);
		
		sLogin = SingletonLogin.getInstance();
		
		// init must run before the task is built so that op and ids are filled. If no menu entry
		// matches, both stay null and are passed on as null.
		init();
		
		// The activity is the listener, so the result arrives in onBaseAsyncTaskSuccess or
		// onBaseAsyncTaskFailed.
		ListaCartoesFaturaDigitalAsyncTask taskMaisCartoes = new ListaCartoesFaturaDigitalAsyncTask(this, this.op, this.ids);
		taskMaisCartoes.executeTask(true, this);
		
	}

	private void init(){
		
		// Linear scan in which the first matching entry wins; later duplicates are ignored.
		for (int i = 0; i < sLogin.getMenu().getMenus().size(); i++) {
			if(sLogin.getMenu().getMenus().get(i).getMod().equals("FATURADIGITAL2")){
				
				this.ids = sLogin.getMenu().getMenus().get(i).getIds();
				this.op = sLogin.getMenu().getMenus().get(i).getOp();
				
				break;
			}
		}
		
	}

	@Override
	public void carregarFragment(int position, Fragment mFragmentDestino) {
		fragmentDestino = mFragmentDestino;
		// Hidden first; changeProgressIndicatorNorleVik then decides whether to show it again.
		btnVoltar.setVisibility(View.GONE);
		
		if(ApplicationGeral.getInstance().isHipercard()){
			changeProgressIndicatorHipercard(position + 1);
		}else{
			changeProgressIndicatorNorleVik(position + 1);	
		}
		
		replaceFragment(fragmentDestino);
	}
	
	private void changeProgressIndicatorNorleVik(double position) {

		int progress = 0;

		// Guards against division by zero; a non-positive total leaves the bar at 0.
		if (totalTelasFluxoAtual > 0) {
			progress = (int) ((position/totalTelasFluxoAtual) * 100);
		}

		progressBar.setProgress(progress);
		
		// Tela de configurar pagamento, e home.
		if (fragmentDestino instanceof FaturaDigitalConfiguracaoFragment || 
			fragmentDestino instanceof FaturaDigitalConfirmacaoFragment	) {
			btnVoltar.setVisibility(View.GONE);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
		} else {
			progressBar.setProgress(progress);
			btnVoltar.setVisibility(View.VISIBLE);
			getSupportActionBar().setDisplayShowHomeEnabled(false);
		}
	}
	
	/**
	 * Same behaviour for both brands; the int is widened to double so the division is not
	 * truncated.
	 */
	private void changeProgressIndicatorHipercard(int position) {
		changeProgressIndicatorNorleVik(position);
	}

	private void replaceFragment(Fragment fragmentAtual) {
		// When isFinished() reports true, nothing is replaced, so no transaction is started on a
		// closing activity.
		if(!isFinished()){
		Utils.hideVirtualKeyboard(FaturaDigitalActivity.this);
		this.fragmentAtual = fragmentAtual;
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.fatura_digital_container, fragmentAtual);
		// commitAllowingStateLoss lets a replacement triggered by a late async callback go through
		// after the state is saved, at the cost of losing it if the activity is restored.
		transaction.commitAllowingStateLoss();
		}
	}

	@Override
	public void onClick(View v) {
		
		back();
		
	}

	/**
	 * Checks run in order, so a non-empty finalCartao always wins. Reload branches end in
	 * onBaseAsyncTaskSuccess, which shows the configuration screen at position 0 unless the
	 * current screen is the confirmation one. The AlteracaoCadastral test does not require the
	 * fragment to be visible.
	 */
	private void back() {
		
		// Flows opened for one card exit the activity instead of stepping back through screens.
		if(!finalCartao.isEmpty()){
			
			super.onBackPressed();
			
		}else if(this.fragmentAtual != null && this.fragmentAtual.isVisible() && this.fragmentAtual instanceof FaturaDigitalFormaRecebimento){
			
			ListaCartoesFaturaDigitalAsyncTask taskMaisCartoes = new ListaCartoesFaturaDigitalAsyncTask(this, this.op, this.ids);
			taskMaisCartoes.executeTask(true, this);
			
		}else if((this.fragmentAtual != null && this.fragmentAtual.isVisible() && this.fragmentAtual instanceof FaturaDigitalOpcaoRecebimentoFragment) 
				|| (this.fragmentAtual instanceof FaturaDigitalAlteracaoCadastralFragment)){
			
			// Rebuilds the card list from the last stored dadosRetorno without a new request.
			Fragment f = FaturaDigitalListaCartoesFragment.newInstance(this.dadosRetorno, 0);
			carregarFragment(1, f);
			
		}else if(this.fragmentAtual != null && this.fragmentAtual.isVisible() && this.fragmentAtual instanceof FaturaDigitalConfirmacaoFragment){
			
			ListaCartoesFaturaDigitalAsyncTask taskMaisCartoes = new ListaCartoesFaturaDigitalAsyncTask(this, this.op, this.ids);
			taskMaisCartoes.executeTask(true, this);
			
		}else if(this.fragmentAtual != null && this.fragmentAtual.isVisible() && this.fragmentAtual instanceof FaturaDigitalListaCartoesFragment){
			
			ListaCartoesFaturaDigitalAsyncTask taskMaisCartoes = new ListaCartoesFaturaDigitalAsyncTask(this, this.op, this.ids);
			taskMaisCartoes.executeTask(true, this);
			
		}else if(this.fragmentAtual != null && this.fragmentAtual.isVisible() && this.fragmentAtual instanceof FaturaDigitalAlteracaoCadastralValidarSenha){
			
			// Needs cartao, dadosRetorno and rdi from setObjetos; otherwise the screen is built
			// from whatever they still hold.
			Fragment f = FaturaDigitalAlteracaoCadastralFragment.newInstance(this.cartao, this.dadosRetorno, this.rdi);
			carregarFragment(2, f);
			
		}else{
			
			//Se estiver na tela de DETALHES do recurso Faq, voltar para a lista de Perguntas.
			if (FaceliftHelpDetailsActivity.isAssuntoDetails) {
				FaceliftHelpActivity.alterarStatusPerguntas(false);
				FaceliftHelpActivity.alterarStatusAssunto(true);
			}

			super.onBackPressed();
		}
	}
	
	@Override
	public void onBaseAsyncTaskSuccess(
			RetornoAsyncTask<DadosCartao> retorno) {
		// A null or unsuccessful result falls through to the generic server error dialog.
		if(retorno != null && retorno.isSucesso()){

			this.dadosRetorno = retorno.getRetorno();
			
			// Listar cartoes do cliente e realizar origem da fatura digital pela tela da ficha de cartoes
			if(!this.finalCartao.isEmpty()){
			
				List<CartaoFaturaDigital> cartoes = this.dadosRetorno.getCartoes();
				List<Link> links = this.dadosRetorno.getLinks();
				
				CartaoFaturaDigital cartaoSelecionado = null;
				
				for(CartaoFaturaDigital cartao: cartoes){
					// The card's digits are trimmed but finalCartao is not, so the match is exact
					// against the raw extra.
					if(cartao.getNumeroFinalCartao().trim().equals(this.finalCartao)){
						cartaoSelecionado = cartao;
						break;
					}
				}
				
				if(cartaoSelecionado != null){
					
					// The additional-properties map is keyed by the card object itself and yields
					// that card's own DadosCartao, whose map holds its "RDI".
					DadosCartao dadosCartaoSelecionado = (DadosCartao) this.dadosRetorno.getPropriedadesAdicionais().get(cartaoSelecionado);
					
					String rdi = (String) dadosCartaoSelecionado.getPropriedadesAdicionais().get("RDI");
					// Links from the overall result are copied onto the selected card's data
					// before it is handed to the fragment.
					dadosCartaoSelecionado.setLinks(links);
					
					Fragment f = FaturaDigitalFormaRecebimento.newInstance(cartaoSelecionado, dadosCartaoSelecionado, rdi);
					carregarFragment(2, f);
					
				}else{
					
					// When no card matches the requested digits, the flow falls back to the card
					// list at the second step.
					Fragment f = FaturaDigitalListaCartoesFragment.newInstance(this.dadosRetorno, 1);
					carregarFragment(1, f);
				}
				
			}else if(this.fragmentAtual instanceof FaturaDigitalConfirmacaoFragment){
				finish();
			}else{
				
				Fragment f = FaturaDigitalConfiguracaoFragment.newInstance(this.dadosRetorno, true);
				carregarFragment(0, f);
			}
			
		}else{
			this.setMensagemErro("");			
		}
		
	}

	@Override
	public void onBaseAsyncTaskFailed(Exception cause) {
		
		// String.valueOf turns a null message into "null" rather than failing the log call.
		Log.v(TAG, String.valueOf(cause.getMessage()));
		
		this.setMensagemErro("");
	}
	
	@Override
	public void onBackPressed() {
		
		this.back();
		
	}
	
	/**
	 * Stores the state that back() later uses to rebuild the AlteracaoCadastral screen.
	 */
	public void setObjetos(CartaoFaturaDigital cartao, DadosCartao retorno, String rdi){
		this.cartao = cartao;
		this.dadosRetorno = retorno;
		this.rdi = rdi;
	}
	
	/**
	 * Writes into the shared dadosRetorno, so a load or setObjetos must have set it first.
	 */
	public void atualizaEnderecoCartao(Endereco endereco){
		
		this.dadosRetorno.getPropriedadesAdicionais().put("Endereco", endereco);
		
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Google Analytics
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Google Analytics
		EasyTracker.getInstance(this).activityStop(this);
	}
	
	@Override
	protected void onResume() {
        super.onResume();
        
        this.setMainScreen(false);
        
        /** AdWords Report**/
        AdWordsUtils.reportWithConversionId(getApplicationContext(), TAG); 
        
        /** AdobeMobile Report**/
		AdobeMobileUtils.collectLifecycleData(this);

    }
	
	/**
	 * An empty string selects the generic erroServidorCartoes text; the dialog only offers an OK
	 * button that dismisses it.
	 */
	public void setMensagemErro(String mensagem){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(Configuracao.getAppName());
		if(!"".equals(mensagem)){
			builder.setMessage(mensagem);
		}else{
			builder.setMessage(R.string.erroServidorCartoes);
		}
		builder.setCancelable(true);
		builder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	public void showErrorMessage(int rIdMsg) {
		// A resource id of 0 means no message, and nothing is shown until popUpUtils exists.
		if(rIdMsg != 0 && this.popUpUtils != null){
			this.popUpUtils.show(getString(rIdMsg));
		}
	}
	
	public void showErrorMessage(int rIdMsg, String param) {
		if(rIdMsg != 0 && this.popUpUtils != null){
			this.popUpUtils.show(getString(rIdMsg, param));
		}
	}
	
	public void hiddenErrorMessage(){
		if(this.popUpUtils != null) this.popUpUtils.hidden();
	}

	/**
	 * Takes effect on the next carregarFragment call; the current bar is not redrawn.
	 */
	public void setTotalTelasFluxoAtual(double totalTelasFluxoAtual) {
		this.totalTelasFluxoAtual = totalTelasFluxoAtual;
	}
	
}
