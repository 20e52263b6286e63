/*
 * Runs a card-application flow as a series of steps inside one activity. nextStep maps each
 * AquisicaoSteps value to a progress value, a title, an analytics page view and a fragment shown
 * in the container, or it hands off to another activity and finishes. Fragments reach the shared
 * AquisicaoSessaoModel, the error popup, the progress bar and the keyboard through the
 * AquisicaoCallback methods. Each fragment's back() chooses the step that Up and Back lead to. The
 * session and the document-photo flag are saved with the instance state; a fresh start reads its
 * first step and session from the intent extras.
 */
package com.norlevik.aquisicao;

import android.app.Service;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;

import com.norlevik.activity.ErrorLogoutActivity;
import com.norlevik.activity.R;
import com.norlevik.aquisicao.fragments.AquisicaoAnaliseFragment;
import com.norlevik.aquisicao.fragments.AquisicaoBaseFragment;
import com.norlevik.aquisicao.fragments.AquisicaoCPFFragment;
import com.norlevik.aquisicao.fragments.AquisicaoConfiguracoesFragment;
import com.norlevik.aquisicao.fragments.AquisicaoDadosPessoaisFragment;
import com.norlevik.aquisicao.fragments.AquisicaoDataVencimentoFragment;
import com.norlevik.aquisicao.fragments.AquisicaoEscolherCartaoFragment;
import com.norlevik.aquisicao.fragments.AquisicaoInformacoesEnderecoFragment;
import com.norlevik.aquisicao.fragments.AquisicaoSelecaoDocumentoJumioFragment;
import com.norlevik.aquisicao.model.AquisicaoSessaoModel;
import com.norlevik.aquisicao.model.ocupacao.OcupacaoModel;
import com.norlevik.aquisicao.model.ocupacao.ProfissaoModel;
import com.norlevik.aquisicao.model.solicitacao.SolicitacaoModel;
import com.norlevik.aquisicao.utils.AquisicaoSteps;
import com.norlevik.pecaja.PecaJaActivity;
import com.norlevik.pecaja.utils.PecaJaSteps;
import com.norlevik.utils.AdobeMobileUtils;
import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.DialogUtis;
import com.norlevik.utils.FinishedAwareActivity;
import com.norlevik.utils.PopupUtils;
import com.norlevik.utils.Utils;

import java.util.List;

public class AquisicaoActivity extends ActionBarActivity implements AquisicaoBaseFragment.AquisicaoCallback, FinishedAwareActivity {

	private static final String PAGEVIEW = "Pageview";
	private static final String UI_ACTION = "ui_action";
	/**
	 * Extra key for the ordinal of the step to open. The intent sent to PecaJaActivity uses the
	 * same key, carrying a PecaJaSteps ordinal instead.
	 */
	public static final String STEP = "Step";
	/**
	 * Key used both for intent extras and for saved state; it holds the serialized session model.
	 */
	public static final String SESSION_MODEL = "SESSION_MODEL";
	private static final String FLUXO_JUMIO = "FLUXO_JUMIO";
	
	private PopupUtils popUpUtils;
	private ProgressBar progressBar;
	/**
	 * Shared session that fragments read and fill through sessaoModel(). clearSession replaces the
	 * whole object, so a reference taken before the card-choice step points at the discarded
	 * session.
	 */
	private AquisicaoSessaoModel mySessaoModel = new AquisicaoSessaoModel();
	
	/**
	 * Set when a document has been chosen for photos, and cleared on the document-selection step
	 * and in clearSession. It is saved across recreation.
	 */
	private boolean isFluxoJumio = false;
	/**
	 * Set in onDestroy and reported by isFinished, so holders of this activity can tell it has
	 * been destroyed.
	 */
	private boolean finished = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aquisicao);
		
		progressBar = (ProgressBar) findViewById(R.id.progress_horizontal_id);
		popUpUtils = new PopupUtils(this);
		
		configActionBar();
		
		// On recreation the fragment manager restores the current step, so only the session
		// state is read back.
		if (savedInstanceState != null) {
			AquisicaoSessaoModel sessaoSalva = (AquisicaoSessaoModel) savedInstanceState.getSerializable(SESSION_MODEL);
			if (sessaoSalva != null) {
				mySessaoModel = sessaoSalva;
			}
			isFluxoJumio = savedInstanceState.getBoolean(FLUXO_JUMIO);
			return;
		}
		
		// With no STEP extra, or a negative one, the flow opens on CPF. For example, STEP = -1
		// keeps CPF, while STEP = 2 opens AquisicaoSteps.values()[2].
		AquisicaoSteps step = AquisicaoSteps.CPF;
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			if (extras.containsKey(STEP)) {
				int stepTemp = extras.getInt(STEP);
				if (stepTemp >= 0) {
					step = AquisicaoSteps.values()[stepTemp];
				}
			}
			// A session passed in the intent replaces the empty default only when it is non-null.
			if (extras.containsKey(SESSION_MODEL)) {
				AquisicaoSessaoModel sessaoModel = (AquisicaoSessaoModel) extras.getSerializable(SESSION_MODEL);
				if (sessaoModel != null) {
					mySessaoModel = sessaoModel;
				}
			}
		}
		
		// Runs only on a fresh start, because the early return above keeps a second fragment from
		// being pushed over the one the fragment manager restores.
		nextStep(step);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The model is stored as Serializable both here and in intent extras, so it must stay
		// serializable.
		outState.putSerializable(SESSION_MODEL, mySessaoModel);
		outState.putBoolean(FLUXO_JUMIO, isFluxoJumio);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AdobeMobileUtils.collectLifecycleData(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		finished = true;
	}

	@Override
	public boolean isFinished() {
		return finished;
	}

	private void configActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setIcon(R.drawable.ic_action_voltar);
	}
	
	/**
	 * Central dispatcher, called from onCreate, from back navigation and by fragments through the
	 * callback. Each call first hides the error popup and the keyboard. Steps that stay inside
	 * this activity set the bar in tens, from CPF at 10 up to ANALISE at 90, and push a new
	 * fragment. INICIAR, FINALIZAR, ERROR_PAGE and the PecaJa steps end this activity. A step that
	 * matches no branch does nothing beyond the hiding.
	 */
	@Override
	public void nextStep(AquisicaoSteps steps) {
		hiddenErrorMessage();
		hideKeyBoardFor();
		
		if (AquisicaoSteps.INICIAR.equals(steps)) {
			// INICIAR means leaving the flow: the bar is reset and the activity finishes.
			progressBar.setProgress(0);
			finish();
		} else if (AquisicaoSteps.CPF.equals(steps)) {
			
			Utils.addAnalytics(getApplicationContext(), UI_ACTION, PAGEVIEW,
					"Aquisição_CPF", null);
			
			progressBar.setProgress(10);
			Drawable draw = getResources().getDrawable(R.drawable.progress_bar_laranja_states);
			progressBar.setProgressDrawable(draw);
			setTitle(R.string.aquisicao_activity_title_cpf);
			replaceFragment(new AquisicaoCPFFragment());
			
		} else if (AquisicaoSteps.ESCOLHER_CARTAO.equals(steps)) {
			
			// Limpa sessão.
			clearSession();
					
			Utils.addAnalytics(getApplicationContext(), UI_ACTION, PAGEVIEW,
					"Aquisição_SeleçãodeCartãomSite", null);
			
			progressBar.setProgress(20);
			Drawable draw = getResources().getDrawable(R.drawable.progress_bar_laranja_states);
			progressBar.setProgressDrawable(draw);
			setTitle(R.string.aquisicao_activity_title_escolha_um_cartao);
			replaceFragment(new AquisicaoEscolherCartaoFragment());
		} else if (AquisicaoSteps.SELECAO_DOCUMENTOS_JUMIO.equals(steps)) {
			
			// Going back to document selection leaves the photo branch.
			isFluxoJumio = false;
			
			progressBar.setProgress(30);
			Drawable draw = getResources().getDrawable(R.drawable.progress_bar_laranja_states);
			progressBar.setProgressDrawable(draw);
			setTitle(R.string.foto_de_documento);
			replaceFragment(new AquisicaoSelecaoDocumentoJumioFragment());
			
		} else if (AquisicaoSteps.DOCUMENTO_SELECIONADO_JUMIO.equals(steps)) {
			
			// No fragment is swapped here. The current one stays on screen while the bar switches
			// to the cinza drawable at 40 and the title changes.
			isFluxoJumio = true;
			
			progressBar.setProgress(40);
			Drawable draw = getResources().getDrawable(R.drawable.progress_bar_cinza_states);
			progressBar.setProgressDrawable(draw);
			setTitle(R.string.fotos);
			
		} else if (AquisicaoSteps.DADOS_PESSOAIS.equals(steps)) {
			
			Utils.addAnalytics(getApplicationContext(), UI_ACTION, PAGEVIEW,
					"Aquisição_DadosPessoaisEComplementares", null);
			
			progressBar.setProgress(50);
			Drawable draw = getResources().getDrawable(R.drawable.progress_bar_laranja_states);
			progressBar.setProgressDrawable(draw);
			setTitle(R.string.dados_pessoais);
			replaceFragment(new AquisicaoDadosPessoaisFragment());
		} else if (AquisicaoSteps.ENDERECO.equals(steps)) {
			
			Utils.addAnalytics(getApplicationContext(), UI_ACTION, PAGEVIEW,
					"Aquisição_BotãoUsarMinhaLocalização", null);
			
			progressBar.setProgress(60);
			Drawable draw = getResources().getDrawable(R.drawable.progress_bar_laranja_states);
			progressBar.setProgressDrawable(draw);
			setTitle(R.string.aquisicao_endereco);
			replaceFragment(new AquisicaoInformacoesEnderecoFragment());
		} else if (AquisicaoSteps.DATA_VENCIMENTO.equals(steps)) {
			
			Utils.addAnalytics(getApplicationContext(), UI_ACTION, PAGEVIEW,
					"Aquisição_VencimentoFatura", null);
			
			progressBar.setProgress(70);
			Drawable draw = getResources().getDrawable(R.drawable.progress_bar_laranja_states);
			progressBar.setProgressDrawable(draw);
			setTitle(R.string.data_vencimento);
            // Hides the action bar's home icon and replaces the title set just above with the same
            // text padded by four spaces. The CONFIGURACOES step turns the icon back on.
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            String title = getString(R.string.data_vencimento);
            setTitle("    " + title);

			replaceFragment(new AquisicaoDataVencimentoFragment());
		} else if (AquisicaoSteps.CONFIGURACOES.equals(steps)) {
			
			Utils.addAnalytics(getApplicationContext(), UI_ACTION, PAGEVIEW,
					"Aquisição_Configurações", null);
			
			progressBar.setProgress(80);
			Drawable draw = getResources().getDrawable(R.drawable.progress_bar_laranja_states);
			progressBar.setProgressDrawable(draw);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
			setTitle(R.string.servi_os_opcionais);
			replaceFragment(new AquisicaoConfiguracoesFragment());
		} else if (AquisicaoSteps.ANALISE.equals(steps)) {
			
			Utils.addAnalytics(getApplicationContext(), UI_ACTION, PAGEVIEW,
					"Aquisição_Analise", null);
			
			progressBar.setProgress(90);
			Drawable draw = getResources().getDrawable(R.drawable.progress_bar_laranja_states);
			progressBar.setProgressDrawable(draw);
			setTitle(R.string.analise);
			replaceFragment(new AquisicaoAnaliseFragment());
		} else if (AquisicaoSteps.PECAJA_IDENTIFICACAO.equals(steps)
				|| AquisicaoSteps.PECAJA_CINCO_CAMPOS.equals(steps)
				|| AquisicaoSteps.PECAJA_CINCO_CAMPOS_NAO_SOU_CLIENTE.equals(steps)
				|| AquisicaoSteps.PECAJA_DADOS_COMPLEMENTARES.equals(steps)) {
			
			Intent intent = new Intent(this, PecaJaActivity.class);
			
			// Translates the acquisition step into the matching PecaJaSteps ordinal, which travels
			// under the same STEP key. The outer condition admits only these four steps, so
			// default is never reached.
			int pecaJaStep = 0;
			switch(steps) {
			case PECAJA_IDENTIFICACAO:
				pecaJaStep = PecaJaSteps.IDENTIFICACAO.ordinal();
				break;
			case PECAJA_CINCO_CAMPOS:
				pecaJaStep = PecaJaSteps.CINCO_CAMPOS.ordinal();
				break;
			case PECAJA_CINCO_CAMPOS_NAO_SOU_CLIENTE:
				pecaJaStep = PecaJaSteps.CINCO_CAMPOS_NAO_SOU_CLIENTE.ordinal();
				break;
			case PECAJA_DADOS_COMPLEMENTARES:
				pecaJaStep = PecaJaSteps.DADOS_COMPLEMENTARES.ordinal();
				break;
			default:
				break;
			}
			intent.putExtra(STEP, pecaJaStep);
			// Only the nested PecaJa part of the session goes to the other activity.
			intent.putExtra(SESSION_MODEL, mySessaoModel.getPecaJaSessaoModel());
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent);
			// Together with FLAG_ACTIVITY_NO_ANIMATION, this suppresses the transition, so the
			// switch looks like one more step.
			overridePendingTransition(0, 0);

			// Finishing here means Back in PecaJaActivity does not return to this flow.
			finish();
		} else if (AquisicaoSteps.FINALIZAR.equals(steps)) {
			
			// The concluding page view is labelled approved or pending according to whether the
			// proposal was accepted.
			if(sessaoModel().isAceitoProposta()){
				Utils.addAnalytics(getApplicationContext(), UI_ACTION, PAGEVIEW,
						"Aquisição_Conclusão_Aprovado", null);
			}else{
				Utils.addAnalytics(getApplicationContext(), UI_ACTION, PAGEVIEW,
						"Aquisição_Conclusão_Pendente", null);
			}
			
			progressBar.setProgress(100);
			Intent intent = new Intent(this, AquisicaoFinalizarActivity.class);
			// The whole session is passed, because the final screen picks its layout and card
			// image from it.
			intent.putExtra(AquisicaoActivity.SESSION_MODEL, mySessaoModel);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent);
			finish();
		} else if (AquisicaoSteps.ERROR_PAGE.equals(steps)) {
			runActivity(ErrorLogoutActivity.class);
		}else if (AquisicaoSteps.PECA_JA_O_SEU.equals(steps)) {
			
			// Unlike the other hand-offs, this branch leaves the activity running under
			// PecaJaActivity. When offline it only shows an alert and stays on the current step.
			if (Utils.isConnected(getApplicationContext())) {
				Utils.addAnalytics(getApplicationContext(), UI_ACTION, "button_press",
						"Aquisição_PeçaJáoSeu", null);
				
				Intent solicitecartao_activity = new Intent(getApplicationContext(),
						PecaJaActivity.class);
				
				startActivity(solicitecartao_activity);
			} else {
				// The alert text depends on the app variant that ApplicationGeral reports.
				if(ApplicationGeral.getInstance().isNorlevik()) {
					DialogUtis.alertDialog(this, R.string.conexao_indisponivel_norlevik,
							R.string.ok_entendi);
				}else {
					DialogUtis.alertDialog(this, R.string.conexao_indisponivel_credicard,
							R.string.ok_entendi);
				}
			}
		}
	}
	
	/**
	 * Builds a new session that carries over the CPF and the profession, request and occupation
	 * lists. Everything else is dropped, and the document-photo flag is reset.
	 */
	private void clearSession() {
		// Atualiza a sessão antes de ir para próxima tela.
		String strCPF = mySessaoModel.getCPF();
		List<ProfissaoModel> listaProfissoes = mySessaoModel.getListaProfissoes();
		List<SolicitacaoModel> solicitacoes = mySessaoModel.getSolicitacoes();
		List<OcupacaoModel> listaOcupacoes = mySessaoModel.getListaOcupacoes();

		mySessaoModel = new AquisicaoSessaoModel();
		mySessaoModel.setCPF(strCPF);
		mySessaoModel.setListaProfissoes(listaProfissoes);
		mySessaoModel.setSolicitacoes(solicitacoes);
		mySessaoModel.setListaOcupacoes(listaOcupacoes);
		
		isFluxoJumio = false;
	}

	private void runActivity(Class<?> targetActivity) {
		Intent intent = new Intent(this, targetActivity);
		startActivity(intent);
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		boolean handled = false;
		switch (menuItem.getItemId()) {
			// Up in the action bar goes through the same fragment-driven back path as the Back
			// key.
			case android.R.id.home:
				resolveBackEvent();
				handled = true;
				break;
			default:
				handled = super.onOptionsItemSelected(menuItem);
				break;
		}
		return handled;
	}
	
	/**
	 * Asks the fragment in the container which step lies behind it, and goes there. It returns
	 * false only when the container is empty. The container fragment must be an
	 * AquisicaoBaseFragment, or the cast throws.
	 */
	private boolean resolveBackEvent() {
		boolean handled;
		
		FragmentManager fm = getSupportFragmentManager();
		AquisicaoBaseFragment frag = (AquisicaoBaseFragment) fm.findFragmentById(R.id.aquisicao_container_fragment_id);
		if (frag != null) {
			nextStep(frag.back());
			handled = true;
		}else{
			handled = false;
		}
		return handled;
	}

	/**
	 * Each step is added to the back stack, but onBackPressed is overridden and never pops it.
	 * Going back therefore always pushes the step chosen by a fragment's back(), or ends the
	 * activity.
	 */
	private void replaceFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.aquisicao_container_fragment_id, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }
	
	@Override
	public void onBackPressed() {
		// With no fragment to ask, Back ends the flow the same way INICIAR does.
		if (!resolveBackEvent()) {
			nextStep(AquisicaoSteps.INICIAR);
		}
	}

	@Override
	public void showErrorMessage(int rIdMsg) {
		// A resource id of 0 means there is no message, so no popup is shown.
		if (rIdMsg != 0) {
			popUpUtils.show(getString(rIdMsg));
		}
	}

	@Override
	public void showErrorMessage(int rIdMsg, String param) {
		if (rIdMsg != 0) {
			popUpUtils.show(getString(rIdMsg, param));
		}
	}

	@Override
	public void hiddenHorizontalProgress() {
		progressBar.setVisibility(View.GONE);

	}

	@Override
	public void showHorizontalProgress() {
		progressBar.setVisibility(View.VISIBLE);

	}

	@Override
	public void hiddenErrorMessage() {
		popUpUtils.hidden();
	}

	@Override
	public AquisicaoSessaoModel sessaoModel() {
		return this.mySessaoModel;
	}

	@Override
	public void showKeyBoardFor() {
		((InputMethodManager) AquisicaoActivity.this.getSystemService(Service.INPUT_METHOD_SERVICE))
				.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}

	@Override
	public void hideKeyBoardFor() {
		// Without a focused view there is no window token to hide the keyboard from, so the call
		// is skipped.
		if (AquisicaoActivity.this.getCurrentFocus() != null) {
			InputMethodManager inputMethodManager = (InputMethodManager) AquisicaoActivity.this
					.getSystemService(Service.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(AquisicaoActivity.this.getCurrentFocus().getWindowToken(), 0);
		}
	}
	
	@Override
	public boolean isFluxoJumio() {
		return this.isFluxoJumio;
	}
	public void setFluxoJumio(boolean isFluxoJumio) {
		this.isFluxoJumio = isFluxoJumio;
	}

}
