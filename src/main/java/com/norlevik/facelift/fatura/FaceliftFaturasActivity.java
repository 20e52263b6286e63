/*
 * Hosts a tabbed pager of fatura pages for the card held in SingletonLogin, inflating its layout
 * into the content frame of the side-menu layout. The TimeLineModel comes from saved state, then
 * from the launching intent, and only when both lack it is it fetched through
 * TimeLineAsyncManager, whose callbacks pick a card if none was set, send a tracking event, build
 * the pager and add the card-switch icon. Picking another card in CustomCardSelectActivity stores
 * it in SingletonLogin and fetches again. A coach mark is started from the adapter's ready
 * listeners or from page changes, and back presses step it backwards while it runs.
 */
package com.norlevik.facelift.fatura;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norlevik.activity.R;
import com.norlevik.coachmark.CoachMark;
import com.norlevik.coachmark.CoachMarkLifeCycleListener;
import com.norlevik.coachmark.CoachMarkManager;
import com.norlevik.coachmark.CoachMarkReadyListener;
import com.norlevik.coachmark.DetalheFaturaCoachMark;
import com.norlevik.component.CustomCardSelectActivity;
import com.norlevik.facelift.tutorial.FaceliftTutorialActivity;
import com.norlevik.model.CardModel;
import com.norlevik.timeline.TimeLineAsyncManager;
import com.norlevik.timeline.model.ParseTimeLine.RecebimentoFaturaModel;
import com.norlevik.timeline.model.ParseTimeLine.TimeLineModel;
import com.norlevik.utils.DialogUtis;
import com.norlevik.utils.FinishedAwareActivity;
import com.norlevik.utils.MoneyUtils;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.TrackerUtil;
import com.norlevik.utils.Utils;
import com.norlevik.views.FaceliftToolbar;
import com.norlevik.views.GenericErrorView;
import com.norlevik.views.SlidingTabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reports through isFinished whether onDestroy has already run.
 */
public class FaceliftFaturasActivity extends FragmentActivity implements FinishedAwareActivity {

	/**
	 * When EXTRA_SELECTED equals EXTRA_VALUE_PROXIMA and a current fatura exists,
	 * setupViewPagerAdapter opens page 1; every other value, or no value, opens page 0.
	 */
	public static final String EXTRA_VALUE_PROXIMA = "proxima";
	public static final String EXTRA_VALUE_ATUAL = "atual";
	public static final String EXTRA_SELECTED = "selected";

	/**
	 * Flag values written into the tracking map for each yes/no field in registerTrack.
	 */
	private static final String N = "N";
	private static final String S = "S";

	/**
	 * Same key for the serialized TimeLineModel in the launching intent and in saved instance
	 * state, so a recreated activity reuses the model instead of fetching.
	 */
	public static final String EXTRA_TIMELINE = "timeline";
	
	/**
	 * Matched in onActivityResult to recognise the card picker's result.
	 */
	private static final int MY_CARD_SELECT_REQUEST_CODE = 200;
	
	/**
	 * An intent int under this key equal to EXTRA_VALUE_COACHMARK_DETALHE_CARTAO forces the coach
	 * mark to show as a complete flow, and makes back bring FaceliftTutorialActivity to the front.
	 */
	public static final String EXTRA_COACHMARK_KEY = "coach_mark";
	public static final int EXTRA_VALUE_COACHMARK_DETALHE_CARTAO = 1;

	private CardModel mCard;
	private FaturasPagerAdapter mAdapter;
	private ViewPager mViewPager;
	private SlidingTabLayout mSlidingTabLayout;
	private TimeLineModel mTimeLineModel;
	private FaceliftToolbar mToolbar;
	private GenericErrorView mGenericErrorView;
	/**
	 * Lets shownMenuCartoes add the card-switch icon at most once, although it runs after every
	 * successful load.
	 */
	private boolean shownMenuCard = true;
	private CoachMarkManager mCoachMarkManager;
	
	private boolean finished = false;
	
	/**
	 * A coach mark started as a complete flow closes the activity when it finishes.
	 */
	private class CoachMarkLifeCycleListenerImpl implements CoachMarkLifeCycleListener {
		public void onStarted(CoachMark coachMark) {}
			
		public void onFinished(CoachMark coachMark) {
			if (coachMark.isCompleteFlow()) {
				finish();
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.menulateral_activity);
		
		// Created before the pager exists because showCoachMarkIfNeeded and onBackPressed both
		// depend on it.
		mCoachMarkManager = new CoachMarkManager(this, new CoachMarkLifeCycleListenerImpl() );
		
	
		View faturasLayout = LayoutInflater.from(this).inflate(R.layout.facelift_activity_faturas, null, false);
		
		ViewGroup contentFrame = (ViewGroup)findViewById(R.id.content_frame);
		contentFrame.addView(faturasLayout);
		
		mToolbar = (FaceliftToolbar)faturasLayout.findViewById(R.id.toolbar);
		mToolbar.setDisplayBackPressAsUpEnabled(true, this);
		mToolbar.setTitle(getString(R.string.viewpager_faturas));

		mSlidingTabLayout = (SlidingTabLayout) faturasLayout.findViewById(R.id.slidingTabLayout);
	    mViewPager = (ViewPager) faturasLayout.findViewById(R.id.viewPager);
	    mSlidingTabLayout.setSelectedIndicatorColors(getResources().getColor(
				R.color.facelift_default_color));
	   	mSlidingTabLayout.setCustomTabView(R.layout.timeline_custom_tabview, R.id.tabview_text);

		mSlidingTabLayout.setDistributeEvenly(true);
		mSlidingTabLayout.setOnPageChangeListener(new OnPageChangeTrackerListener());
		
		mGenericErrorView = (GenericErrorView)findViewById(R.id.generic_error);
		mCard = SingletonLogin.getInstance().getCartaoAtual();

		// Saved state wins over the intent, so after recreation the activity keeps the model last
		// fetched, including one for a card chosen in the picker.
		if (savedInstanceState != null) {
			mTimeLineModel = (TimeLineModel) savedInstanceState.getSerializable(EXTRA_TIMELINE);
		} else {
			mTimeLineModel = (TimeLineModel) getIntent().getSerializableExtra(EXTRA_TIMELINE);
		}

		// Without a model the fetch starts, sending an empty id when no current card is known;
		// pager setup then waits for onPostExecuteSuccess.
		if (mTimeLineModel == null) {
			String idCartao = "";
			if (mCard != null) {
				idCartao = mCard.getIdCartao();
			}
			callApi(null, idCartao);
		}

		// The header gradient depends only on the card, so it is applied before any model is
		// available.
		setupGradienteHeader();

		// The pager is built here only when the model was already in hand.
		if (mTimeLineModel != null) {
			setupViewPagerAdapter();
			shownMenuCartoes();
		}
		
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
	
	@Override
    public void onBackPressed() {
		// While a coach mark runs, back moves it one step backwards instead of leaving the screen.
		if (mCoachMarkManager != null && mCoachMarkManager.isRunning()) {			
			mCoachMarkManager.anterior();
		} else {
			// REORDER_TO_FRONT brings an existing tutorial activity in the task forward rather
			// than stacking a new one before this activity finishes.
			if (hasCoachMarkIntent()) {
				Intent intentTutorial = new Intent(this, FaceliftTutorialActivity.class);
				intentTutorial.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intentTutorial);
			}			
	        super.onBackPressed();
		}
    }		
	
	private boolean hasCoachMarkIntent() {
		// Extras are null-checked first; a missing key reads as 0, which never equals 1.
		return getIntent().getExtras() != null && getIntent().getExtras().getInt(EXTRA_COACHMARK_KEY, 0) == EXTRA_VALUE_COACHMARK_DETALHE_CARTAO;
	}
	
	private void showCoachMarkIfNeeded(ViewGroup fragmentContainer, int delay) {			
		boolean completeFlow = hasCoachMarkIntent();
		
		// Shows when launched from the tutorial or when the manager reports that
		// "coachmark_detalhe_fatura" should be shown; the delay is passed through to iniciar.
		if (completeFlow || mCoachMarkManager.shouldShowCoachMarkOnPageView("coachmark_detalhe_fatura")) {
			ViewGroup view = (ViewGroup)findViewById(R.id.root_container);
			
			// completeFlow is carried into the coach mark so the lifecycle listener can finish the
			// activity when it ends.
			DetalheFaturaCoachMark coachMark = new DetalheFaturaCoachMark(view, fragmentContainer, completeFlow);
			
			mCoachMarkManager.iniciar("coachmark_detalhe_fatura", coachMark, delay);
		}
	}
	
	private void shownMenuCartoes() {
		List<CardModel> listaCartoes = SingletonLogin.getInstance().getCartoes();
		// With one card or none there is nothing to switch to, so no icon is added.
		if (listaCartoes != null && listaCartoes.size() > 1 && shownMenuCard) {
			shownMenuCard = false;
			mToolbar.addIconButton(R.string.icon_ico_outline_cartoes,
					getListenerShowCartoes());
		}
	}
	
	private View.OnClickListener getListenerShowCartoes() {
		return new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TrackerUtil.registerAction(getBaseContext(), "Pg_Fatura_Icone_carteira");
				Intent cardSelectIntent = new Intent(FaceliftFaturasActivity.this,
						CustomCardSelectActivity.class);

				// The list is read at click time so it reflects cards stored by a later load.
				ArrayList<CardModel> listaCartoes = SingletonLogin.getInstance().getCartoes();

				cardSelectIntent.putExtra("list", listaCartoes);

				startActivityForResult(cardSelectIntent, MY_CARD_SELECT_REQUEST_CODE );
			}
		};
	}
	
	@Override
	protected void onStart() {		
		super.onStart();
	}

	/**
	 * Sends the Pg_Fatura event with flags built from the model; needs mCard and mTimeLineModel
	 * non-null. Example: limit 5000 and used 4100 give compas 82, so tl.Event_lim_80 is S; a zero
	 * limit gives compas 0 and N.
	 */
	private void registerTrack() {
				
			RecebimentoFaturaModel recebimento = null;
			if(mTimeLineModel.getFatura_resumo() != null) {
				recebimento = mTimeLineModel.getFatura_resumo().getRecebimento_fatura();
			}
			
			// With no receiving data opcao is empty, so tl.status_fatura_digital becomes N.
			String opcao = ( recebimento != null ? recebimento.getOpcao_recebimento_fatura() : "");
			Double limite = new Double(0);
			if(mTimeLineModel.getLimites() != null &&
					mTimeLineModel.getLimites().getLimite_credito_valor() != null) {
				limite = MoneyUtils.getDouble(mTimeLineModel.getLimites()
						.getLimite_credito_valor().toString());
			}
			
			double gasto = 0;
			
			if((mTimeLineModel.getLimites() != null) && (mTimeLineModel.getLimites()
					.getLimite_credito_utilizado_valor() != null)) {
				
					gasto = MoneyUtils.getDouble(mTimeLineModel
							.getLimites().getLimite_credito_utilizado_valor()
							.toString());			
			}
			
			// percentage of the credit limit already used
			double compas;
			
			// Guards the division, since gasto / 0 in double arithmetic would give Infinity or NaN
			// instead of a percentage.
			if (!(limite.equals(new Double(0)))){
				compas = (100 * gasto) / limite;
			}else{
				compas = 0;
			}
			
			String bloqueado = null;
			if(mTimeLineModel.getFaturas() != null && mTimeLineModel.getFaturas().hasAtual()){
				bloqueado = mTimeLineModel.getFaturas().getAtual().getStatus_fatura();
			}
			
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("tl.cartaodn", mCard.getDn());
			// Only the exact status "bloqueado" counts as blocked; a missing current fatura gives
			// N.
			map.put("tl.status_bloqueado", bloqueado != null && bloqueado.equals("bloqueado") ? S : N);
			map.put("tl.status_fatura_digital", opcao != null && opcao.equals("internet") ? S: N);			
			map.put("tl.status_debito_auto", mTimeLineModel.getFatura_resumo() != null && mTimeLineModel.getFatura_resumo().isDebitoAutomatico() ? S: N);									
			map.put("tl.Event_lim_80", compas >= 80 ? S: N);
			map.put("tl.status_correntista", SingletonLogin.getInstance().getMenu() != null && SingletonLogin.getInstance().getMenu().isTitular() ? S: N);
			// customerId is null when the singleton has no menu.
			map.put("tl.customerId", SingletonLogin.getInstance().getMenu() != null ?
					SingletonLogin.getInstance().getMenu().CPF_CRIPT : null);
			map.put("adicional", SingletonLogin.getInstance().isCartaoAdicional() ? S: N);
						
			TrackerUtil.registerAction(getBaseContext(), "Pg_Fatura",map);
		
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved so onCreate can restore the model and skip the fetch.
		outState.putSerializable(EXTRA_TIMELINE, mTimeLineModel);
	}

	private void setupGradienteHeader() {
		// The toolbar keeps its existing background when the card has no gradient.
		if (mCard != null && mCard.getGradienteCartao() != null) {
			CardModel.GradienteCartaoModel gradiente = mCard.getGradienteCartao();

			int startColor = gradiente.getStartColor();
			int endColor = gradiente.getEndColor();

			Drawable gradient = Utils.getGradientBackground(startColor, endColor);
			
			mToolbar.setBackground(gradient);
		}
	}
	
	private void setupViewPagerAdapter() {
		if(mCard != null) {
			// The first ready listener starts the coach mark only while page 0 is shown; the
			// second only when the adapter has exactly one page.
			mAdapter = new FaturasPagerAdapter(getSupportFragmentManager(), mCard.getIdCartao(), new CoachMarkReadyListener() {
				public void onInit(ViewGroup fragmentContainer) {
					if (mViewPager.getCurrentItem() == 0) {
						showCoachMarkIfNeeded(fragmentContainer, 0);
					}
				}
			}, new CoachMarkReadyListener() {
				public void onInit(ViewGroup fragmentContainer) {
					if (mViewPager.getAdapter().getCount() == 1) {
						showCoachMarkIfNeeded(fragmentContainer, 0);
					}
				}
			});		
			
			mViewPager.setAdapter(mAdapter);

			// Data is passed after the adapter is attached to the pager, together with the card
			// id.
			mAdapter.setData(mTimeLineModel, mCard.getIdCartao());

			String selected = getIntent().getStringExtra(EXTRA_SELECTED);

			// Example: "proxima" with a current fatura selects page 1; "proxima" without one falls
			// back to page 0.
			if (EXTRA_VALUE_PROXIMA.equals(selected)) {
				if (mTimeLineModel.getFaturas() != null && mTimeLineModel.getFaturas().hasAtual()) {
					mViewPager.setCurrentItem(1);
				} else {
					mViewPager.setCurrentItem(0);
				}
			} else {
				mViewPager.setCurrentItem(0);
			}

			// Bound after the current item is set, and setupTabLayoutColors then reads that item
			// to highlight the matching tab.
			mSlidingTabLayout.setViewPager(mViewPager);

			// A single page needs no tabs, so the strip is hidden.
			if (mAdapter.getCount() > 1) {
				mSlidingTabLayout.setVisibility(View.VISIBLE);
			} else {
				mSlidingTabLayout.setVisibility(View.GONE);
			}

			setupTabLayoutColors();
		}
	}

	private void setupTabLayoutColors() {
		int colorLight = getResources().getColor(R.color.timeline_dark_gray);
		int colorDark = getResources().getColor(R.color.facelift_default_color);
		
	    // The selected index plus two colours let Utils style the chosen tab apart from the rest.
	    Utils.setTextTypefaces(mSlidingTabLayout, mViewPager.getCurrentItem());	    
		Utils.setTextColors(mSlidingTabLayout, mViewPager.getCurrentItem(), colorLight, colorDark);
	}
	
	private class OnPageChangeTrackerListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			setupTabLayoutColors();
			// Returning to page 0 re-checks the coach mark with a 300 delay, only once the
			// fragment's view exists.
			if (position == 0) {
				TrackerUtil.registerAction(getBaseContext(), "Pg_Fatura_FaturaAtual");
				if (mAdapter.getFaturaFragmentAtual() != null && mAdapter.getFaturaFragmentAtual().getView() != null) {
					showCoachMarkIfNeeded((ViewGroup)mAdapter.getFaturaFragmentAtual().getView(), 300);
				}
			} else {
				TrackerUtil.registerAction(getBaseContext(), "Pg_Fatura_ProxFatura");
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

	}
	
	/**
	 * Bridges the fetch to the screen: progress shown before the call is hidden on both success
	 * and failure.
	 */
	private class TimeLineAsyncCallbacks implements TimeLineAsyncManager.TimeLineAsyncCallbacks {

		@Override
		public void onPreExecute() {
			DialogUtis.showProgress(FaceliftFaturasActivity.this);
		}

		@Override
		public void onPostExecuteSuccess(TimeLineModel timeLine, List<CardModel> cardList) {
			DialogUtis.hideProgress(FaceliftFaturasActivity.this);
			
			// When the fetch ran without a known card, the first returned card becomes current and
			// the list is stored; the cast requires an ArrayList.
			if (mCard == null && cardList != null && !cardList.isEmpty()) {
				mCard = cardList.get(0);
				SingletonLogin.getInstance().setCartaoAtual(mCard);
				SingletonLogin.getInstance().setCartoes((ArrayList<CardModel>)cardList);
				setupGradienteHeader();
			}
			
			// Assigned before registerTrack and setupViewPagerAdapter because both read
			// mTimeLineModel.
			mTimeLineModel = timeLine;
			
			registerTrack();
			setupViewPagerAdapter();
			shownMenuCartoes();
		}

		@Override
		public void onPostExecuteCache(TimeLineModel timeLine, List<CardModel> cardList) {
			// A cached result is handled exactly like a fresh one, including the tracking event.
			onPostExecuteSuccess(timeLine, cardList);
		}

		@Override
		public void onPostExecuteFailure() {
			DialogUtis.hideProgress(FaceliftFaturasActivity.this);
			showGenericError();
		}
		
	}
	
	/**
	 * Toolbar icons are removed while the error shows; retry hides the view and fetches again for
	 * the current card, or an empty id.
	 */
	private void showGenericError() {
		mGenericErrorView.setVisibility(View.VISIBLE);
		mToolbar.removeAllIconButton();
		mGenericErrorView.setOnErrorListener(new GenericErrorView.OnGenericErrorListener() {
			
			@Override
			public void onTryAgain() {
				mGenericErrorView.setVisibility(View.GONE);
				callApi(null, mCard != null ? mCard.getIdCartao() : "");
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK from the picker is handled; cancelling keeps the current card and data.
		if (requestCode == MY_CARD_SELECT_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				CardModel selectedCard = (CardModel) data.getSerializableExtra("extra_info_cartao");
				SingletonLogin.getInstance().setCartaoAtual(selectedCard);
				mCard = selectedCard;
				setupGradienteHeader();
				// The new card is stored and the header recoloured at once, while pages refresh
				// only when the fetch returns.
				callApi(null, selectedCard.getIdCartao());
			} 
		}
	}	
	
	/**
	 * Every caller here passes null for finalCartao; when offline the error view shows and no
	 * fetch starts.
	 */
	private void callApi(final String finalCartao, final String idCartao) {
		if (Utils.isConnected(this)) {
			// The cache prefix comes from the singleton, so cached timelines are keyed per stored
			// card key.
			final String cachePrefix = SingletonLogin.getInstance().getSecurePreferencesCardKey();
			TimeLineAsyncManager manager = new TimeLineAsyncManager(this, idCartao, finalCartao, cachePrefix);
			manager.obterTimeLine(new TimeLineAsyncCallbacks());
		} else {
			showGenericError();
		}
	}

}
