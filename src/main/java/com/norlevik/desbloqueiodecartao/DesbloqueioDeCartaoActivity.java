/*
 * Runs the card-unlock flow by swapping fragments through one container, moving the horizontal
 * progress bar (33, 66, 100) and sending an analytics pageview at each step. Fragments drive it
 * through the callback interface: they call nextStep, read or replace the shared session model,
 * show or hide errors and progress, and request the token call. The current step and the session
 * model live on the activity, and the model is saved in the instance-state bundle and read back in
 * onCreate. Back and Home are routed by the current step: some steps close the screen,
 * confirmation pops the back stack, and the rest ask the visible fragment which step comes next.
 */
package com.norlevik.desbloqueiodecartao;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;

import com.daldadex.util.HockeyAppTracker;
import com.daldadex.util.Log;
import com.norlevik.activity.R;
import com.norlevik.desbloqueiodecartao.fragments.ConfirmarDesbloqueioDeCartaoFragment;
import com.norlevik.desbloqueiodecartao.fragments.DesbloqueioDeCartaoBaseFragment;
import com.norlevik.desbloqueiodecartao.fragments.EfetivacaoDesbloqueioDeCartaoFragment;
import com.norlevik.desbloqueiodecartao.fragments.SelecaoCartoesDesbloqueioDeCartaoFragment;
import com.norlevik.desbloqueiodecartao.model.DesbloqueioDeCartaoSessaoModel;
import com.norlevik.desbloqueiodecartao.utils.DesbloqueioDeCartaoSteps;
import com.norlevik.facelift.help.FaceliftHelpActivity;
import com.norlevik.facelift.help.FaceliftHelpDetailsActivity;
import com.norlevik.utils.AdobeMobileUtils;
import com.norlevik.utils.BaseMenuDrawerActivity;
import com.norlevik.utils.PopupUtils;
import com.norlevik.utils.SingletonMenu;
import com.norlevik.utils.Utils;

import java.io.IOException;

public class DesbloqueioDeCartaoActivity extends BaseMenuDrawerActivity implements DesbloqueioDeCartaoBaseFragment.DesbloqueioDeCartaoCallback {

	private static final String TAG = DesbloqueioDeCartaoActivity.class.getSimpleName();

	/**
	 * Step last passed to nextStep (or reset by onBackPressed); both back paths branch on it.
	 */
	private DesbloqueioDeCartaoSteps currentStep;

	/**
	 * Bundle key under which onSaveInstanceState writes the current step.
	 */
	private final static String CURRRENT_STEP = "current_step";
	/**
	 * Bundle key for the serialized session model, written on save and read in onCreate.
	 */
	private final static String MODEL = "model";
	/**
	 * Fixed arguments passed to Utils.addAnalytics for every step's pageview.
	 */
	private final static String PAGEVIEW = "Pageview";
	private final static String UI_ACTION = "ui_action";

	private PopupUtils popUpUtils;

	private ProgressBar progressBar;
	/**
	 * Session state shared with the fragments through getSessionModel and setSessionModel; it
	 * survives recreation only through the bundle.
	 */
	private DesbloqueioDeCartaoSessaoModel model;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menulateral_activity);

		// Recuperar model de memoria
		if (savedInstanceState == null) {
			model = new DesbloqueioDeCartaoSessaoModel();
		} else {
			// The cast relies on the MODEL key holding the object stored by onSaveInstanceState.
			model = (DesbloqueioDeCartaoSessaoModel) savedInstanceState.getSerializable(MODEL);
		}

		// The flow's own layout, holding the progress bar and the fragment container, is added
		// inside the drawer layout's content_frame.
		View view = LayoutInflater.from(this).inflate(R.layout.activity_contratar_comunicacao_digital, null, false);
		ViewGroup contentFrame = (ViewGroup) findViewById(R.id.content_frame);
		contentFrame.addView(view);

		menuLateral = SingletonMenu.getInstance();

		// popup
		popUpUtils = new PopupUtils(this);
		progressBar = (ProgressBar) view.findViewById(R.id.progress_horizontal_id);

		// Passo inicial
		if (savedInstanceState == null) {
			// Only on first creation: after recreation the fragment manager restores the fragment
			// it had, so adding the first step again would stack a second one.
			nextStep(DesbloqueioDeCartaoSteps.SELECAO_CARTOES);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		AdobeMobileUtils.collectLifecycleData(this);
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		savedInstanceState.putSerializable(CURRRENT_STEP, this.currentStep);
		// Written before super so the values are in the bundle that the platform keeps.
		savedInstanceState.putSerializable(MODEL, this.model);
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public void nextStep(DesbloqueioDeCartaoSteps step) {
		// Guardar o passo atual
		currentStep = step;

		// Remover a mensagem de notificacao
		hiddenErrorMessage();

		if (DesbloqueioDeCartaoSteps.INIT.equals(step)) {

			super.actionClickMenuItem(1);
			finish();

		} else if (DesbloqueioDeCartaoSteps.SELECAO_CARTOES.equals(step)) {

			Utils.addAnalytics(this, "", PAGEVIEW, "Desbloqueio de cartão > Seleção de Cartão", null);
			progressBar.setProgress(33);
			replaceFragment(new SelecaoCartoesDesbloqueioDeCartaoFragment());

		} else if (DesbloqueioDeCartaoSteps.CONFIRMACAO.equals(step)) {

			String tag = "DesbloqueioCartao_SelecaoCartao";
			Utils.addAnalytics(this, UI_ACTION, PAGEVIEW, tag, null);
			progressBar.setProgress(66);
			// Both confirmation steps use the same fragment at 66%; only the boolean passed to
			// newInstance differs (true here, false for the list variant).
			replaceFragment(ConfirmarDesbloqueioDeCartaoFragment.newInstance(true));

		}else if (DesbloqueioDeCartaoSteps.CONFIRMACAO_LISTA.equals(step)) {
			
			String tag = "DesbloqueioCartao_Validar_ECVV";
			Utils.addAnalytics(this, UI_ACTION, PAGEVIEW, tag, null);
			progressBar.setProgress(66);
			
			replaceFragment(ConfirmarDesbloqueioDeCartaoFragment.newInstance(false));
			
		}else if (DesbloqueioDeCartaoSteps.EFETIVACAO.equals(step)) {
			
			String tag = "DesbloqueioCartao_Efetivacao";
			Utils.addAnalytics(this, UI_ACTION, PAGEVIEW, tag, null);
			
			progressBar.setProgress(100);
			replaceFragment(new EfetivacaoDesbloqueioDeCartaoFragment());
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
		// android.R.id.home = botao Home da ActionBar
		// Nas telas de confirmacao e selecao de cartoes, usar o tratamento padrao
		// Senao, manter logica regular do fragment.back()
		case android.R.id.home:
			// Returning true marks Home as consumed; in the fallback branch the visible fragment
			// decides the target step.
			if (currentStep == DesbloqueioDeCartaoSteps.EFETIVACAO) {
				// No parent screen is declared, so this screen closes.
				finish();
				handled = true;
			} else if (currentStep == DesbloqueioDeCartaoSteps.CONFIRMACAO || currentStep == DesbloqueioDeCartaoSteps.SELECAO_CARTOES) {
				handled = super.onOptionsItemSelected(item);
			} else {
				resolveBackEvent();
				handled = true;
			}
			break;
		default:
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	/**
	 * Voltar tela de acordo com o fragment
	 * 
	 * @return
	 */
	private boolean resolveBackEvent() {
		boolean handled = false;

		FragmentManager fm = getSupportFragmentManager();
		// The cast requires every fragment put into this container to extend
		// DesbloqueioDeCartaoBaseFragment. The target returned by back() goes through nextStep, so
		// it pushes a new transaction instead of popping; false means the container was empty and
		// nothing happened.
		DesbloqueioDeCartaoBaseFragment frag = (DesbloqueioDeCartaoBaseFragment) fm.findFragmentById(R.id.contratar_comunicacao_digital_container_fragment_id);

		if (frag != null) {
			handled = true;
			// Chamar fragment para resolver a logica do back
			nextStep(frag.back());
		}

		return handled;
	}

	/**
	 * Substituir fragment no container, adicionando a transacao ao back stack
	 * 
	 * @param fragment
	 */
	private void replaceFragment(Fragment fragment) {
		FragmentTransaction t = getSupportFragmentManager().beginTransaction();
		t.replace(R.id.contratar_comunicacao_digital_container_fragment_id, fragment);
		// Because each step is stacked, super.onBackPressed on confirmation pops back to the
		// card-selection fragment.
		t.addToBackStack(null);
		t.commit();
	}

	@Override
	public void showErrorMessage(int rIdMsg) {
		// Zero stands for "no message"; any other id is resolved and shown as text.
		if (rIdMsg != 0)
			showErrorMessage(getString(rIdMsg));
	}

	@Override
	public void showErrorMessage(String literalTextMessage) {
		// Empty text is skipped so no blank popup appears.
		if (!literalTextMessage.isEmpty()) {
			popUpUtils.show(literalTextMessage);
		}
	}

	@Override
	public void hiddenErrorMessage() {
		popUpUtils.hidden();
	}

	@Override
	public DesbloqueioDeCartaoSessaoModel getSessionModel() {
		return this.model;
	}

	/**
	 * Metodo para retornar o iToken no fragment
	 */
	@Override
	public String postIDOPNoCacheCallBaseMenu(String service, String version, String operation, Object callback, Object cacheFileName) {

		String result = null;
		try {
			// The callback and cacheFileName arguments are not forwarded; null is passed for both.
			// The result stays null when the call throws: IOException is only logged, and any
			// other exception is reported to HockeyAppTracker.
			result = postIDOPNoCache(service, version, operation, null, null);
		} catch (IOException e) {
			Log.e(TAG, e.getMessage(), e);
		} catch (Exception e) {
			HockeyAppTracker.saveException("Erro ao obter iToken na tela de desbloqueio de cartão", e);
		}

		return result;
	}

	@Override
	public void onBackPressed() {
		// Selection is the first screen and effectivation the last, so back closes the activity
		// from either one. When isAssuntoDetails is set, FaceliftHelpActivity's question status is
		// set false and its subject status true.
		if (currentStep == DesbloqueioDeCartaoSteps.EFETIVACAO || currentStep == DesbloqueioDeCartaoSteps.SELECAO_CARTOES) {
			finish();
			if(FaceliftHelpDetailsActivity.isAssuntoDetails){
				FaceliftHelpActivity.alterarStatusPerguntas(false);
				FaceliftHelpActivity.alterarStatusAssunto(true);
			}
		} else if (currentStep == DesbloqueioDeCartaoSteps.CONFIRMACAO) {
			super.onBackPressed();
			// The pop shows the card selection again.
			currentStep = DesbloqueioDeCartaoSteps.SELECAO_CARTOES;
			// The pop does not pass through nextStep, so the step and progress are reset here to
			// match the selection screen.
			progressBar.setProgress(33);
		} else {
			// Other steps, such as the list confirmation, let the visible fragment choose the
			// previous step.
			resolveBackEvent();
		}
	}

	// _____________________________________PROGRESS______________________________________
	@Override
	public void showProgressCallBaseMenu() {
		// Exposes the base activity's progress indicator to the fragments via the callback.
		super.showProgress();

	}

	@Override
	public void hideProgressCallBaseMenu() {
		super.hideProgress();

	}

	/**
	 * Atualiza o model da sessao
	 */
	@Override
	public void setSessionModel(DesbloqueioDeCartaoSessaoModel model) {
		// Replaces the shared reference; this is the object the next onSaveInstanceState
		// serializes.
		this.model = model;
	}

	@Override
	public void showKeyBoardFor() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// SHOW_FORCED keeps the keyboard up until it is explicitly hidden; being a toggle, calling
		// it while the keyboard is shown hides it.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}

	@Override
	public void hideKeyBoardFor() {

		// Hiding needs the focused view's window token, so without focus nothing is done.
		if (getCurrentFocus() != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
	}
}
