/*
 * Shows one FAQ entry taken from the "faq" intent extra. The question appears as text, the answer
 * and its available channels appear as HTML in a WebView, and the entry's links become tappable
 * rows once the page finishes loading. A progress dialog opened in onCreate is closed only at the
 * end of exibirLinks, so building the links ends the loading state. A two-step yes/no feedback
 * flow, driven by isAbrirChat, turns a first "no" into a chat offer. Every feedback or link tap is
 * tracked through AdobeMobileUtils with a path built from ADOBE_TRACK_PREFIX, the subject when
 * there is one, and the FAQ id.
 */
package com.norlevik.facelift.help;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlevik.activity.ChatActivity;
import com.norlevik.activity.R;
import com.norlevik.timeline.TimeLineActivity;
import com.norlevik.utils.AdobeMobileUtils;
import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.BaseMenuDrawerActivity;
import com.norlevik.utils.DialogUtis;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.TrackerUtil;
import com.norlevik.utils.Utils;
import com.norlevik.utils.sync.model.FaqsJsonEntity;
import com.norlevik.views.TabbarMenu;

import java.util.HashMap;
import java.util.Map;

public class FaceliftHelpDetailsActivity extends BaseMenuDrawerActivity implements View.OnClickListener {

	/**
	 * Static, so it is shared by every instance. onResume sets it to true when
	 * FaceliftHelpActivity reports subject mode, and nothing in this class sets it back to false.
	 */
	public static boolean isAssuntoDetails = false;

	/**
	 * Stays false until the first "no" answer; after that it changes what both feedback buttons
	 * do.
	 */
	private boolean isAbrirChat = false;
	private FaqsJsonEntity faq;
	private ImageButton btnVoltar;
	private LinearLayout llLink, llFeedback;
	private TextView txtLabelSubQuestion, txtSim, txtNao;
	private Animation animationIn;
	private static final String ADOBE_TRACK_PREFIX = "Ajuda > ";

	private TabbarMenu mTabbarMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.menulateral_activity);
		DialogUtis.showProgress(FaceliftHelpDetailsActivity.this);

		final View layout = LayoutInflater.from(this).inflate(R.layout.facelift_activity_detail_question, null, false);
		final ViewGroup contentFrame = (ViewGroup) findViewById(R.id.content_frame);

		final View customActionBar = LayoutInflater.from(this).inflate(R.layout.custom_action_bar_atendimento, null);

		getSupportActionBar().setCustomView(customActionBar);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setTitle("");
		contentFrame.addView(layout);

		TextView atendimento_title = (TextView) customActionBar.findViewById(R.id.atendimento_title);
        atendimento_title.setTextColor(getResources().getColor(R.color.Black));
		btnVoltar = (ImageButton) customActionBar.findViewById(R.id.custom_action_bar_atendimento_voltar);
		btnVoltar.setVisibility(View.VISIBLE);
		btnVoltar.setOnClickListener(this);
		
		mTabbarMenu = (TabbarMenu) findViewById(R.id.tabbar_menu);
		configureMenuTabbar(3, mTabbarMenu);

		TrackerUtil.registerPageVerifyingInstanceState(this, savedInstanceState, "Ajuda");

		txtLabelSubQuestion = (TextView) findViewById(R.id.txtLabelSubQuestion);
		txtSim = (TextView) findViewById(R.id.txtSim);
		txtNao = (TextView) findViewById(R.id.txtNao);
		txtSim.setOnClickListener(onClickSim);
		txtNao.setOnClickListener(onClickNão);
		// The extra must be present, because faq is dereferenced right away and by every handler
		// below.
		faq = (FaqsJsonEntity) getIntent().getSerializableExtra("faq");
		// Only subject-based entries get a title, shown in lower case; other entries keep the
		// custom bar's own text.
		if(faq.isAssunto()){
			atendimento_title.setText(faq.getAssunto().toLowerCase());
		}
		final TextView txtPergunta = (TextView) findViewById(R.id.txtTitleQuestion);
		txtPergunta.setText(faq.getPergunta());
		llLink = (LinearLayout) findViewById(R.id.llLink);
		llFeedback = (LinearLayout) findViewById(R.id.llFeedback);
		animationIn = AnimationUtils.loadAnimation(this, R.anim.push_up_in);
		setMainScreen(false);
	}

	private View.OnClickListener onClickSim = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Second stage: the user rejected the answer and then accepted the chat offer. For
			// example, with subject "Cartoes" and id 7, the tracked state is "Ajuda > Cartoes > 7
			// > Negativo > Sim".
			if (isAbrirChat) {
				if (faq.isAssunto())
					AdobeMobileUtils.trackStateAdobe(ADOBE_TRACK_PREFIX + faq.getAssunto() + " > " + faq.getId() + " > Negativo > Sim", null);
				else
					AdobeMobileUtils.trackStateAdobe(ADOBE_TRACK_PREFIX + faq.getId() + " > Negativo > Sim", null);

				if (SingletonLogin.getInstance() != null && SingletonLogin.getInstance().getMenu() != null) {
					final String dnCartao = SingletonLogin.getInstance().getMenu().dnCartao;
					final Map<String, Object> contextDataChat = new HashMap<>();
					contextDataChat.put("hl.cartaodn", dnCartao);
					TrackerUtil.registerAction(v.getContext(), "Ajuda > Chat", contextDataChat);
				}
				// Hides the prompt and both buttons and shows the feedback label before chat
				// opens.
				txtLabelSubQuestion.setVisibility(View.GONE);
				txtSim.setVisibility(View.GONE);
				txtNao.setVisibility(View.GONE);
				findViewById(R.id.txtLabelFeedback).setVisibility(View.VISIBLE);
				startChatActivity();
			} else {
				// First-stage yes: the answer helped, so only a Positivo state is tracked and the
				// prompt is closed.
				llFeedback.startAnimation(animationIn);
				if (faq.isAssunto())
					AdobeMobileUtils.trackStateAdobe(ADOBE_TRACK_PREFIX + faq.getAssunto() + " > " + faq.getId() + " > Positivo", null);
				else
					AdobeMobileUtils.trackStateAdobe(ADOBE_TRACK_PREFIX + faq.getId() + " > Positivo", null);
				txtLabelSubQuestion.setVisibility(View.GONE);
				txtSim.setVisibility(View.GONE);
				txtNao.setVisibility(View.GONE);
				findViewById(R.id.txtLabelFeedback).setVisibility(View.VISIBLE);
			}
		}
	};

	private View.OnClickListener onClickNão = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			llFeedback.startAnimation(animationIn);
			// Second-stage no: chat was offered and refused, so the flow ends here and chat is not
			// opened.
			if (isAbrirChat) {
				if (faq.isAssunto())
					AdobeMobileUtils.trackStateAdobe(ADOBE_TRACK_PREFIX + faq.getAssunto() + " > " + faq.getId() + " > Negativo > Não", null);
				else
					AdobeMobileUtils.trackStateAdobe(ADOBE_TRACK_PREFIX + faq.getId() + " > Negativo > Não", null);
				txtLabelSubQuestion.setVisibility(View.GONE);
				txtSim.setVisibility(View.GONE);
				txtNao.setVisibility(View.GONE);
				findViewById(R.id.txtLabelFeedback).setVisibility(View.VISIBLE);
			} else {
				// First-stage no: the prompt is not closed here.
				if (faq.isAssunto())
					AdobeMobileUtils.trackStateAdobe(ADOBE_TRACK_PREFIX + faq.getAssunto() + " > " + faq.getId() + " > Negativo", null);
				else
					AdobeMobileUtils.trackStateAdobe(ADOBE_TRACK_PREFIX + faq.getId() + " > Negativo", null);
				// The buttons stay visible, the prompt becomes a chat offer, and isAbrirChat
				// flips, so the next tap on either button takes the branch above.
				txtLabelSubQuestion.setText("Podemos te ajudar pelo chat?");
				isAbrirChat = true;
			}
		}
	};

	private View.OnClickListener onClickLink = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// The tapped row's view id is its index in faq.getLinks(), as assigned in exibirLinks.
			// For example, the second row has id 1 and reads getLinks().get(1).
			if (faq.isAssunto()) {
				AdobeMobileUtils.trackStateAdobe(ADOBE_TRACK_PREFIX + faq.getAssunto() + " > " + faq.getId() + " > " + faq.getLinks().get(v.getId()).getTexoLink(), null);
			} else AdobeMobileUtils.trackStateAdobe(ADOBE_TRACK_PREFIX + faq.getId() + " > " + faq.getLinks().get(v.getId()).getTexoLink(), null);

			final ApplicationGeral app = (ApplicationGeral) getApplication();
			// Branches on the link's reference string. Most cases mark FaceliftHelpActivity to
			// show questions rather than subjects before navigating, but CartoesPagamentoFatura
			// and AtendimentoChat leave that state alone. A reference that matches no case does
			// nothing beyond the tracking above.
			switch (faq.getLinks().get(v.getId()).getReferencia()) {
				case "CartoesParcelamentoFatura":
					openMenuParcelamento();
					FaceliftHelpActivity.alterarStatusPerguntas(true);
					FaceliftHelpActivity.alterarStatusAssunto(false);
					registerActionTracker("Servicos > Parcelamento de fatura");
					break;
				case "CartoesHeaderExpandido":
					// CartoesHeaderExpandido and CartoesFatura differ only in which
					// ApplicationGeral flag is set before the same TimeLineActivity start;
					// CartoesLimite starts it with no flag at all.
					app.setPopularHeader(true);
					FaceliftHelpActivity.alterarStatusPerguntas(true);
					FaceliftHelpActivity.alterarStatusAssunto(false);
					startMainActivity(TimeLineActivity.class);
					break;
				case "CartoesFatura":
					app.setExibirFatura(true);
					FaceliftHelpActivity.alterarStatusPerguntas(true);
					FaceliftHelpActivity.alterarStatusAssunto(false);
					startMainActivity(TimeLineActivity.class);
					break;
				case "CartoesFaturaDigital":
					openFaturaDigital();
					FaceliftHelpActivity.alterarStatusPerguntas(true);
					FaceliftHelpActivity.alterarStatusAssunto(false);
					registerActionTracker("Servicos > Fatura digital");
					break;
				case "CartoesLimite":
					FaceliftHelpActivity.alterarStatusPerguntas(true);
					FaceliftHelpActivity.alterarStatusAssunto(false);
					startMainActivity(TimeLineActivity.class);
					break;
				case "CartoesPagamentoFatura":
					openCodigoPagamento();
					break;
				case "CartoesDesbloqueio":
					openDesbloqueioDeCartao();
					FaceliftHelpActivity.alterarStatusPerguntas(true);
					FaceliftHelpActivity.alterarStatusAssunto(false);
					registerActionTracker("Servicos > Desbloqueio de cartao");
					break;
				case "AtendimentoChat":
					// Same tracking as the second-stage Sim handler, so both routes into chat
					// record "Ajuda > Chat" with the card value.
					if (SingletonLogin.getInstance() != null && SingletonLogin.getInstance().getMenu() != null) {
						final String dnCartao = SingletonLogin.getInstance().getMenu().dnCartao;
						final Map<String, Object> contextDataChat = new HashMap<>();
						contextDataChat.put("hl.cartaodn", dnCartao);
						TrackerUtil.registerAction(v.getContext(), "Ajuda > Chat", contextDataChat);
					}
					startChatActivity();
					break;
			}
		}
	};

	private void exibirLinks() {

		final LayoutInflater inflater = LayoutInflater.from(this);
		// Cleared first because onResume reloads the page on every return, and each finished load
		// calls this method again; without clearing, rows would be added twice.
		llLink.removeAllViews();
		for (int x = 0; x < faq.getLinks().size(); x++) {
			final LinearLayout llLinkItem = (LinearLayout) inflater.inflate(R.layout.view_link_response, llLink, false);
			// Each row's id equals its list index, which onClickLink uses to find the link; three
			// links get ids 0, 1 and 2.
			llLinkItem.setId(x);
			llLinkItem.setClickable(true);
			llLinkItem.setOnClickListener(onClickLink);

			final TextView tivIssues = (TextView) llLinkItem.findViewById(R.id.txtLink);
			tivIssues.setText(faq.getLinks().get(x).getTexoLink());
			llLink.addView(llLinkItem);
		}
		// Closes the progress dialog opened in onCreate, and only after the page has loaded and
		// the rows have been built.
		DialogUtis.hideProgress(FaceliftHelpDetailsActivity.this);
	}

	@Override
	protected void onResume() {

		super.onResume();
		// Copies subject mode from FaceliftHelpActivity into the static flag each time the screen
		// resumes.
		if (FaceliftHelpActivity.returnStatusAssunto()) {
			isAssuntoDetails = true;
		}
		// The tab bar set up in onCreate is hidden on this detail screen.
		this.mTabbarMenu.setVisibility(View.GONE);
		// The answer HTML is rebuilt on each resume: the answer goes in a justified paragraph,
		// then each channel adds a bold name and its justified explanation. With one channel, the
		// body holds three paragraphs.
		final StringBuilder resposta = new StringBuilder();
		resposta.append("<html><body> <p align=\"justify\">" + faq.getResposta() + "</p>");
		if (faq.getCanaisDisponiveis().size() > 0) {
			for (int x = 0; x < faq.getCanaisDisponiveis().size(); x++) {
				resposta.append("<p><strong>" + faq.getCanaisDisponiveis().get(x).getCanal() + "</strong></p>");
				resposta.append("<p <p align=\"justify\">" + faq.getCanaisDisponiveis().get(x).getTextoExplicativo() + "</p>");
			}
		}
		resposta.append("</body></html>");

		final WebView webResposta = (WebView) findViewById(R.id.webResponseQuestion);
		webResposta.loadDataWithBaseURL(null, resposta.toString(), "text/html", "UTF-8", null);
		// When the page finishes loading, the rows for the entry's links are built.
		webResposta.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {

				exibirLinks();
			}
		});
	}

	private void startChatActivity() {

		// Native chat is used only when habilitaChatNativo() is on and the app is Norlevik.
		// Otherwise ChatActivity is started.
		if (habilitaChatNativo() && ApplicationGeral.getInstance().isNorlevik()) {
			abrirChat();
		} else {
			final Intent intent = new Intent(getApplicationContext(), ChatActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		super.onCreateOptionsMenu(menu);
		getSupportActionBar().setHomeButtonEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);

		return true;
	}

	/**
	 * Adds hl.cartaodn only when Utils.isLogado reports a login; otherwise the action is sent with
	 * an empty map.
	 */
	private void registerActionTracker(String labelTracker) {
		final HashMap<String, Object> params = new HashMap<String, Object>();
		final SingletonLogin sLogin = SingletonLogin.getInstance();

		if (Utils.isLogado(SingletonLogin.getInstance())) {
			params.put("hl.cartaodn", sLogin.getMenu().dnCartao);
		}
		TrackerUtil.registerAction(this, labelTracker, params);
	}

	@Override
	public void onClick(View v) {

		// Only the custom back arrow is handled here, and it calls the base back behaviour
		// directly.
		if (v.getId() == R.id.custom_action_bar_atendimento_voltar) {
			super.onBackPressed();
		}
	}
}
