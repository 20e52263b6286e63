/*
 * Shows a customer's reward-points balances as a swipeable set of pages, one per rewards program.
 * On creation it restores or creates the analytics state and calls callApi, which asks
 * ProgramaPontosSyncManager for data with this activity as callback. onPreExecute shows a progress
 * dialog, and onPostExecute parses the JSON, groups the cards by program through checkProgram and
 * hands the grouped model (mPrograma2) to CustomPagerAdapter. Each page is either a balance circle
 * or a text page listing cards of entries that carry a message. CustomPageListener and the adapter
 * share ProgramaDePontosState so that each page's analytics state is sent at most once per saved
 * state.
 */
package com.norlevik.programapontos;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.norlevik.activity.R;
import com.norlevik.aquisicao.utils.DialogConfigSaibaMais;
import com.norlevik.model.CardModel;
import com.norlevik.programapontos.model.Mensagen;
import com.norlevik.programapontos.model.ProgramaPonto;
import com.norlevik.programapontos.model.ProgramaPonto_;
import com.norlevik.programapontos.model.ProgramaPontosModel;
import com.norlevik.programapontos.model.StatusPonto;
import com.norlevik.programapontos.sync.ProgramaPontosSyncManager;
import com.norlevik.tutorial.activity.AdjustTrackerUtils;
import com.norlevik.utils.AdobeMobileUtils;
import com.norlevik.utils.BaseMenuDrawerActivity;
import com.norlevik.utils.DialogUtis;
import com.norlevik.utils.MoneyUtils;
import com.norlevik.utils.SingletonMenu;
import com.norlevik.utils.StringUtils;
import com.norlevik.utils.Utils;
import com.norlevik.utils.sync.ServicesCallBack;
import com.norlevik.views.CircularProgressBar;
import com.norlevik.views.GenericErrorView;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProgramarDePontosActivity extends BaseMenuDrawerActivity implements
		ServicesCallBack {

	private CirclePageIndicator circleIndicator;
	/**
	 * No-card panel, shown when the service answers with code 422 or when grouping leaves no
	 * programs.
	 */
	private LinearLayout linear_sem_cartao;
	/**
	 * Pager container, hidden until a response with programs arrives.
	 */
	private RelativeLayout relative_viewpager;
	private ViewPager viewPager;
	private View view;
	private int intOutros = -1;
	/**
	 * Grouped result of checkProgram; the adapter, the footer click handler and the message
	 * builder all read pages from this one list by position.
	 */
	private ProgramaPontosModel mPrograma2;
	private GenericErrorView mGenericErrorView;
	private final static String STATE = "state";
	/**
	 * Maps a page position to its capitalized program name; it is filled as circle pages are built
	 * and is read by onPageSelected for analytics.
	 */
	private Map<Integer, String> programNames;
	/**
	 * Tracked-page record, kept across recreation through onSaveInstanceState under the STATE key.
	 */
	private ProgramaDePontosState state;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The install-tracker event fires only on first creation, so a rotation does not count a
		// second visit.
		if (savedInstanceState == null) {
			state = new ProgramaDePontosState();
			AdjustTrackerUtils.trackEvent(this.getString(R.string.adjust_programa_pontos));
		} else {
			// Restores the tracked pages so pages already reported are not reported again after
			// recreation.
			this.state = (ProgramaDePontosState) savedInstanceState.getSerializable(STATE);
		}

		this.setContentView(R.layout.menulateral_activity);
		this.menuLateral = SingletonMenu.getInstance();

		// Set wrapper view to parent layout
		this.view = LayoutInflater.from(this).inflate(
				R.layout.layout_programa_pontos, null, false);
		ViewGroup mCoordinatorLayout = (ViewGroup) this.findViewById(R.id.content_frame);
		mCoordinatorLayout.addView(view);

		this.getSupportActionBar().setTitle(R.string.consulta_de_pontos);

		this.linear_sem_cartao = (LinearLayout) this
				.findViewById(R.id.linear_sem_cartao);
		// Both content areas start hidden; onPostExecute or showError decides which one appears.
		this.linear_sem_cartao.setVisibility(View.GONE);
		this.relative_viewpager = (RelativeLayout) this
				.findViewById(R.id.relative_viewpager);
		this.relative_viewpager.setVisibility(View.GONE);
		this.mGenericErrorView = (GenericErrorView) this
				.findViewById(R.id.generic_error);
		this.viewPager = (ViewPager) this
				.findViewById(R.id.viewpager_programa_de_pontos);
		this.circleIndicator = (CirclePageIndicator) this
				.findViewById(R.id.indicator);
		this.circleIndicator.setFillColor(this.getResources().getColor(
				R.color.laranja));
		this.circleIndicator.setStrokeColor(this.getResources().getColor(
				R.color.laranja));

		// Called last because showError, reached when offline, needs mGenericErrorView to be
		// already bound.
		this.callApi();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable(STATE, this.state);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AdobeMobileUtils.collectLifecycleData(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	private ProgramaPontosModel verifyRepeat(ProgramaPontosModel mPrograma) {
		List<Integer> arPos = new ArrayList<Integer>();
		List<Integer> arPosOutros = new ArrayList<Integer>();
		List<ProgramaPonto> programaPontos = new ArrayList<ProgramaPonto>();
		ProgramaPontosModel mPrograma2 = new ProgramaPontosModel();
		List<String> arAux = new ArrayList<String>();
		String strCartao = "";
		String strCodPrograma = "";
		boolean flagOutros = false;

		for (int i = 0; i < mPrograma.getProgramaPontos().size(); i++) {
			ProgramaPonto pp = mPrograma.getProgramaPontos().get(i);
			if (pp.getProgramaPonto() != null
					&& pp.getStatusPonto().getSucesso()
					&& strCodPrograma.indexOf(pp.getProgramaPonto()
							.getCodigoProgramaRecompensas() + "|") == -1) {
				if (!StringUtils.isEmpty(pp.getProgramaPonto().getMensagem())) {

					arPosOutros.add(pp.getProgramaPonto()
							.getCodigoProgramaRecompensas());
					strCodPrograma += pp.getProgramaPonto()
							.getCodigoProgramaRecompensas() + "|";
					if (!flagOutros) {
						arPos.add(-1);
						flagOutros = true;
						intOutros = i;
						programaPontos.add(pp);
					}

				} else {
					arPos.add(pp.getProgramaPonto()
							.getCodigoProgramaRecompensas()); // Agrupa pelo
																// codigo
																// programa

					strCodPrograma += pp.getProgramaPonto()
							.getCodigoProgramaRecompensas() + "|";
					arAux.add("1");
					programaPontos.add(0, pp);
				}
			}
		}

		for (int b = 0; b < arPos.size(); b++) {
			ArrayList<CardModel> listaCartoes = new ArrayList<CardModel>();
			for (int i = 0; i < mPrograma.getProgramaPontos().size(); i++) {
				if (mPrograma.getProgramaPontos().get(i).getStatusPonto()
						.getSucesso()
						&& strCartao.indexOf(getNumCartao(mPrograma, i)) == -1
						&& mPrograma.getProgramaPontos().get(i)
								.getProgramaPonto()
								.getCodigoProgramaRecompensas() == arPos.get(b)) {
					listaCartoes.add(mPrograma.getProgramaPontos().get(i)
							.getCartao());
					strCartao += getNumCartao(mPrograma, i) + "|";
				}
			}
			if (listaCartoes.size() > 0) {
				programaPontos.get(b).setListaCartoes(listaCartoes);
			}
		}

		ArrayList<CardModel> listaCartoes = new ArrayList<CardModel>();
		for (int i = 0; i < mPrograma.getProgramaPontos().size(); i++) {
			if (mPrograma.getProgramaPontos().get(i).getStatusPonto()
					.getSucesso()
					&& strCartao.indexOf(getNumCartao(mPrograma, i)) == -1
					&& flagOutros) {
				mPrograma
						.getProgramaPontos()
						.get(i)
						.getCartao()
						.setNomeProgramaRecompensas(
								mPrograma.getProgramaPontos().get(i)
										.getProgramaPonto()
										.getNomeProgramaRecompensas());
				listaCartoes.add(mPrograma.getProgramaPontos().get(i)
						.getCartao());
				strCartao += getNumCartao(mPrograma, i) + "|";
			}
		}

		if (flagOutros) {
			programaPontos.get(intOutros).setListaCartoes(listaCartoes);
		}

		mPrograma2.setProgramaPontos(programaPontos);
		return mPrograma2;
	}

	/**
	 * Builds a new model that holds one entry per rewards program code, each with its list of
	 * cards; entries whose status is not successful are dropped. For each input, a matching code
	 * adds the card to that entry. If the input has a message and the current last entry also has
	 * one, the card joins that last entry. Otherwise a new entry is made: it goes just before the
	 * last entry when the last has a message, else at the front. Trace: inputs M(message), A(code
	 * 1), N(message), B(code 1) give [A{a,b}, M{m,n}].
	 */
	private ProgramaPontosModel checkProgram(ProgramaPontosModel mPrograma) {
		ProgramaPontosModel ppm = new ProgramaPontosModel();

		for (ProgramaPonto pp : mPrograma.getProgramaPontos()) {
			StatusPonto sp = pp.getStatusPonto();
			ProgramaPonto_ pp_ = pp.getProgramaPonto();
			CardModel cm = pp.getCartao();

			boolean newProgram = false;

			if (pp.getStatusPonto().getSucesso()) {
				if (ppm.getProgramaPontos().size() > 0) {
					// The labelled loop lets a match break out at once; a miss on one entry only
					// sets newProgram, so later entries can still match.
					inner: for (int i = 0; i < ppm.getProgramaPontos().size(); i++) {

						int codePPM = ppm.getProgramaPontos().get(i)
								.getProgramaPonto()
								.getCodigoProgramaRecompensas();
						int codePP = pp.getProgramaPonto()
								.getCodigoProgramaRecompensas();

						if (codePPM == codePP) {
							ppm.getProgramaPontos().get(i).getListaCartoes()
									.add(cm);
							newProgram = false;
							break inner;
						} else if (pp.getProgramaPonto().getMensagem() != null) {
							if (ppm.getProgramaPontos()
									.get(ppm.getProgramaPontos().size() - 1)
									.getProgramaPonto().getMensagem() != null) {

								ppm.getProgramaPontos()
										.get(ppm.getProgramaPontos().size() - 1)
										.getListaCartoes().add(cm);

								newProgram = false;
								break inner;
							} else {
								newProgram = true;
							}

						} else {
							newProgram = true;
						}
					}

					if (newProgram) {
						ProgramaPonto pp2 = new ProgramaPonto();
						pp2.setStatusPonto(sp);
						pp2.setProgramaPonto(pp_);
						// The card list is created here in case the new entry has none yet, since
						// the next step appends to it.
						if (pp2.getListaCartoes() == null) {
							pp2.setListaCartoes(new ArrayList<CardModel>());
						}

						pp2.getListaCartoes().add(cm);

						// Inserting before a trailing message entry keeps it at the end of the
						// list, where addLayoutOutros reads it.
						if (ppm.getProgramaPontos()
								.get(ppm.getProgramaPontos().size() - 1)
								.getProgramaPonto().getMensagem() != null) {
							ppm.getProgramaPontos().add(
									ppm.getProgramaPontos().size() - 1, pp2);
						} else {
							ppm.getProgramaPontos().add(0, pp2);
						}

						newProgram = false;
					}
				} else {
					ProgramaPonto pp2 = new ProgramaPonto();
					pp2.setStatusPonto(sp);
					pp2.setProgramaPonto(pp_);
					if (pp2.getListaCartoes() == null) {
						pp2.setListaCartoes(new ArrayList<CardModel>());
					}

					pp2.getListaCartoes().add(cm);
					// The first accepted entry goes into the empty list, so it is also the last
					// entry used by later message checks.
					ppm.getProgramaPontos().add(0, pp2);
				}
			}
		}

		return ppm;
	}

	/**
	 * Returns the last four characters of the card number at index i, for example
	 * "1234567812345678" gives "5678"; the number needs at least four characters or substring
	 * throws.
	 */
	private String getNumCartao(ProgramaPontosModel mPrograma, int i) {
		return mPrograma
				.getProgramaPontos()
				.get(i)
				.getCartao()
				.getNumeroCartao()
				.substring(
						mPrograma.getProgramaPontos().get(i).getCartao()
								.getNumeroCartao().length() - 4,
						mPrograma.getProgramaPontos().get(i).getCartao()
								.getNumeroCartao().length());
	}

	/**
	 * Without a connection no request is made and the retry view appears instead; the sync manager
	 * reports back through onPreExecute and onPostExecute.
	 */
	private void callApi() {

		if (Utils.isConnected(getApplicationContext())) {
			ProgramaPontosSyncManager.ObterFaturaNorlevik(this);
		} else {
			showError();
		}

	}

	@Override
	public void onPostExecute(String result) {
		DialogUtis.hideProgress();
		// An empty response and any exception thrown while parsing or reading the model both lead
		// to the same retry view.
		if (StringUtils.isNotEmpty(result)) {
			try {
				Gson gson = new GsonBuilder().serializeNulls().create();
				ProgramaPontosModel mPrograma = gson.fromJson(result,
						ProgramaPontosModel.class);

				// Only the first message's response code is checked; 422 selects the no-card panel
				// and skips grouping.
				if (mPrograma.getStatusServico().getMensagens().get(0)
						.getCodigoResposta() == 422) {
					linear_sem_cartao.setVisibility(View.VISIBLE);
					relative_viewpager.setVisibility(View.GONE);
				} else {
					relative_viewpager.setVisibility(View.VISIBLE);
					mPrograma2 = checkProgram(mPrograma);
					if (mPrograma2.getProgramaPontos() != null && mPrograma2.getProgramaPontos().size() > 0) {
						// A new name map is made for each adapter so positions from an earlier
						// response do not linger.
						this.programNames = new HashMap<>();
						viewPager.setAdapter(new CustomPagerAdapter(this, mPrograma2));
						circleIndicator.setViewPager(viewPager);
						// Page events go to CustomPageListener, which forwards them to the
						// indicator and does the per-page tracking.
						viewPager.setOnPageChangeListener(new CustomPageListener());
					} else {
						AdobeMobileUtils.trackStateAdobe("Programa de pontos > Sem programa", null);
						linear_sem_cartao.setVisibility(View.VISIBLE);
						relative_viewpager.setVisibility(View.GONE);
					}
				}

			} catch (Exception e) {
				showError();
			}
		} else {
			showError();
		}

	}

	@Override
	public void onPreExecute() {
		DialogUtis.showProgress(this);
	}

	/**
	 * Serializable so it fits in the saved Bundle; it records which page positions have already
	 * sent their analytics state.
	 */
	private static class ProgramaDePontosState implements  Serializable {

		private static final long serialVersionUID = 1L;
		private HashMap<Integer, Boolean> pagesTracked = new HashMap<>();

		boolean isTracked(int position) {
			// A position missing from the map counts as not tracked, so the containsKey check
			// avoids calling equals on null.
			return this.pagesTracked.containsKey(position) && this.pagesTracked.get(position).equals(true);
		}

		void setTracked(int position) {
			this.pagesTracked.put(position, true);
		}

	}

	/**
	 * Each call installs a new retry listener; tapping retry hides the view and repeats the whole
	 * request, including the connectivity check.
	 */
	private void showError() {
		this.mGenericErrorView.setVisibility(View.VISIBLE);
		this.mGenericErrorView
				.setOnErrorListener(new GenericErrorView.OnGenericErrorListener() {

					@Override
					public void onTryAgain() {
						mGenericErrorView.setVisibility(View.GONE);
						callApi();
					}
				});

	}

	/**
	 * Builds one page per entry of the grouped model; getCount and instantiateItem read
	 * mPrograma2, which onPostExecute passes in as mPrograma, so both names refer to the same
	 * list.
	 */
	public class CustomPagerAdapter extends PagerAdapter {

		private Context mContext;
		private ProgramaPontosModel mPrograma;

		public CustomPagerAdapter(Context context, ProgramaPontosModel mPrograma) {
			mContext = context;
			this.mPrograma = mPrograma;
		}

		@Override
		public Object instantiateItem(ViewGroup collection, int position) {
			ViewGroup layout = null;

			LayoutInflater inflater = LayoutInflater.from(mContext);
			// A non-null message picks the text page for other programs; any other entry gets the
			// balance circle page.
			if (mPrograma2.getProgramaPontos().get(position)
					.getProgramaPonto().getMensagem() != null) {
		         layout = (ViewGroup) inflater.inflate(
		                    R.layout.fragment_programa_de_pontos_outros, collection, false);
		         addLayoutOutros(layout);
			} else {
				layout = (ViewGroup) inflater.inflate(
						R.layout.fragment_programa_de_pontos_circulo, collection,
						false);
				String strTit = mPrograma2.getProgramaPontos().get(position)
						.getProgramaPonto().getNomeProgramaRecompensas();

				// The name is stored before tracking so onPageSelected can label this position
				// when the user swipes back to it.
				programNames.put(position, Utils.toCapitalizeFirstLetter(strTit));

				addLayoutCirculo(layout, position);

				// The first page is reported here, when its view is built, because no
				// page-selected event is relied on for the page shown at start.
				if (position == 0 && !state.isTracked(position)) {
					state.setTracked(position);
					AdobeMobileUtils.trackStateAdobe(String.format("Programa de pontos > %s",
							Utils.toCapitalizeFirstLetter(strTit)), null);
				}
			}

			// The page view itself is the key object, which is why isViewFromObject compares it
			// with the view by identity.
			collection.addView(layout);
			return layout;
		}

		private void addLayoutOutros(ViewGroup layout) {
			TextView msg = (TextView) layout
					.findViewById(R.id.tv_programa_pontos_outros_mensagem);

			// The text lists cards from every entry with a message, not only the page at this
			// position, and is parsed as HTML.
			Spanned strtemp = Html.fromHtml(showDialogCartoesOutrosProgramas(mPrograma2
					.getProgramaPontos().get(mPrograma2.getProgramaPontos().size() - 1)
					.getListaCartoes()));

			msg.setText(strtemp);
		}

		/**
		 * Fills a balance page for entry i: a zero balance shows only the no-points title;
		 * otherwise it sets the name, balance, points to release, points to expire with their
		 * date, the ring and the footer action.
		 */
		private void addLayoutCirculo(ViewGroup layout, final int i) {
			TextView titulo = (TextView) layout.findViewById(R.id.titulo);
			TextView valor_salto_pontos = (TextView) layout
					.findViewById(R.id.valor_salto_pontos);
			TextView tit_nao_tem_pontos = (TextView) layout
					.findViewById(R.id.tit_nao_tem_pontos);

			TextView tit_saldo_pontos = (TextView) layout
					.findViewById(R.id.tit_saldo_pontos);

			String colorBack = "#c8c8c8";

			String strSaldoPontos = mPrograma.getProgramaPontos().get(i)
					.getProgramaPonto().getSaldoAtual().toString();
			// The zero check compares the balance's text form, so only a value that prints exactly
			// as "0" hides the balance views.
			if (strSaldoPontos.equals("0")) {
				valor_salto_pontos.setVisibility(View.GONE);
				tit_saldo_pontos.setVisibility(View.GONE);
				tit_nao_tem_pontos.setVisibility(View.VISIBLE);
			} else {
				valor_salto_pontos.setVisibility(View.VISIBLE);
				tit_saldo_pontos.setVisibility(View.VISIBLE);
				tit_nao_tem_pontos.setVisibility(View.GONE);

				String strTit = mPrograma.getProgramaPontos().get(i)
						.getProgramaPonto().getNomeProgramaRecompensas();

				titulo.setText(Utils.toCapitalizeFirstLetter(strTit));

				Double numPontos = Double.parseDouble(strSaldoPontos);
				// Groups thousands with the locale separator and keeps up to three decimals; for
				// example 1234567 becomes "1,234,567" in an English locale.
				NumberFormat formatter = new DecimalFormat("#,###.###");
				String strPontosFormat = formatter.format(numPontos);

				// Texts longer than six characters switch to a smaller size from resources;
				// "12,345" keeps the normal size while "1,234,567" shrinks.
				if (strPontosFormat.length() > 6) {
					valor_salto_pontos.setTextSize(
							TypedValue.COMPLEX_UNIT_PX,
							getResources().getDimensionPixelSize(
									R.dimen.programa_prontos_txt_pontos_sp));
				}

				valor_salto_pontos.setText(strPontosFormat);

				TextView vlw_pontos_liberados = (TextView) layout
						.findViewById(R.id.vlw_pontos_liberados);
				vlw_pontos_liberados.setText(mPrograma.getProgramaPontos()
						.get(i).getProgramaPonto().getSaldoLiberar()
						.toString());

				TextView vlw_pontos_expirar = (TextView) layout
						.findViewById(R.id.vlw_pontos_expirar);

				String strPontosExpirar = mPrograma.getProgramaPontos().get(i)
						.getProgramaPonto().getSaldoExpirar().toString();
				vlw_pontos_expirar.setText(strPontosExpirar);

				TextView data_pontos_expirar = (TextView) layout
						.findViewById(R.id.data_pontos_expirar);

				String date = null;
				if (mPrograma.getProgramaPontos().get(i).getProgramaPonto()
						.getDataSaldoExpirar() != null) {
					String dateStr = mPrograma.getProgramaPontos().get(i)
							.getProgramaPonto().getDataSaldoExpirar()
							.toString();
					// The expiry date arrives as year-month-day text and is shown as
					// day/month/year.
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
					Date newDate = null;
					try {
						newDate = format.parse(dateStr);
					} catch (ParseException e) {
						e.printStackTrace();
					}

					SimpleDateFormat format1 = new SimpleDateFormat(
							"dd/MM/yyyy");
					date = format1.format(newDate);
				}

				// A dash appears only when nothing expires and no date was given.
				if (strPontosExpirar.equals("0") && date == null) {
					data_pontos_expirar.setText("- -");
				} else {
					data_pontos_expirar.setText(date);
				}

				CircularProgressBar mCircularProgressBar = (CircularProgressBar) layout
						.findViewById(R.id.circularProgressBar);
				// Flipping the ring vertically makes its arc run the opposite way.
				mCircularProgressBar.setScaleY((float) -1.00);
				int percentageUsed = 0;
				double lt = MoneyUtils.getDouble(mPrograma.getProgramaPontos()
						.get(i).getProgramaPonto().getSaldoAtual().toString());

				double uti = MoneyUtils.getDouble(mPrograma.getProgramaPontos()
						.get(i).getProgramaPonto().getSaldoExpirar().toString());

				// The ring shows the expiring share of the current balance. With 2000 points and
				// 500 expiring it is 25; with 2000 and 15 it computes 0.75, truncates to 0, then
				// is raised to 1 so a nonzero amount stays visible. More expiring than held sets
				// 110, which is then capped at 100.
				if (uti > lt) {
					percentageUsed = 110;
				} else {
					double pp = (100 * uti) / lt;
					percentageUsed = (int) pp;
				}
				if (uti != 0 && percentageUsed < 1) {
					percentageUsed = 1;
				}

				String color = "#5f1678";

				if (percentageUsed > 100) {
					percentageUsed = 100;
				}
				// Colors are set on the progress bar class, not on this instance, before the
				// animation is configured.
				CircularProgressBar.setColorsBacks(color, colorBack);
				configCircularProgress(percentageUsed, mCircularProgressBar);

				LinearLayout relative_footer = (LinearLayout) layout
						.findViewById(R.id.footer);
				relative_footer.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Uses the pager's current item rather than i, so the dialog lists the
						// cards of the page on screen.
						int pos = viewPager.getCurrentItem();
						ProgramaPonto programaInfo = mPrograma2
								.getProgramaPontos().get(pos);
						showDialogCartoesPrograma(programaInfo.getListaCartoes(), programaInfo.getProgramaPonto().getNomeProgramaRecompensas());
					}
				});
			}
		}

		@Override
		public void destroyItem(ViewGroup collection, int position,
				Object view) {
			collection.removeView((View) view);
		}

		@Override
		public int getCount() {
			int count = mPrograma2.getProgramaPontos().size();
			return count;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * Resets the ring and animates it from 0 to the percent at 10 ms per point, with at least
		 * 500 ms; 25 gives 500 ms and 80 gives 800 ms.
		 */
		private void configCircularProgress(int percent, CircularProgressBar mCircularProgressBar) {
			mCircularProgressBar.reInit();
			int time = percent * 10;
			if (time < 500) {
				time = 500;
			}

			mCircularProgressBar.animateProgressTo(0, percent, time,
					new CircularProgressBar.ProgressAnimationListener() {

						@Override
						public void onAnimationStart() {
						}

						@Override
						public void onAnimationProgress(int progress) {
						}

						@Override
						public void onAnimationFinish() {
						}
					});

		}

	}

	/**
	 * Builds an HTML message with each card's name and final digits, then the notice text with the
	 * program name in lower case, records the action and opens it in a dialog.
	 */
	private void showDialogCartoesPrograma(ArrayList<CardModel> listaCartoes, String nomePrograma) {
	    StringBuilder message = new StringBuilder();
	    message.append("<div>");
	    for(int i=0; i<listaCartoes.size(); i++) {
	        message.append("<br><b>- "+listaCartoes.get(i).getNomeCartao()+"</b><br/>");
	        CardModel model = listaCartoes.get(i);
	       	message.append("final "+CardModel.extractFinalCardNumber(listaCartoes.get(i).getNumeroCartao())+"</b><br>");
	    }
	    message.append(this.getString(R.string._br_b_aviso_b_br_));
	    message.append(this.getString(R.string.os_pontos_exibidos_s_o_apenas_para_consulta_para_efetuar_um_resgate_consulte_o_site_do_1_s_, nomePrograma.toLowerCase()));
	    message.append("</div>");
	    AdobeMobileUtils.trackActionAdobe("Programa de pontos > Ver cart\u00f5es contemplados", null);
	    new DialogConfigSaibaMais().createDialogCustom(this, this.getString(R.string.ver_cartoes_contemplados_no_programa), message.toString());
    }

	/**
	 * Collects name and final digits of every card under entries that carry a message, adding the
	 * card's program name in bold when it has one; the text is returned for addLayoutOutros to
	 * render.
	 */
	private String showDialogCartoesOutrosProgramas(
			ArrayList<CardModel> listaCartoes) {

		StringBuilder message = new StringBuilder();
		message.append("<div>");
		for (ProgramaPonto pp : mPrograma2.getProgramaPontos()) {
			if (pp.getProgramaPonto().getMensagem() != null) {
				for (CardModel cm : pp.getListaCartoes()) {
					if (StringUtils.isNotEmpty(cm
							.getNomeProgramaRecompensas())) {
						message.append("<b>"
								+ Utils.toCapitalizeFirstLetter(cm
										.getNomeProgramaRecompensas())
								+ "</b><br>");
					}
					message.append("<b>"
							+ cm.getNomeCartao() + "</b><br>");
					message.append("final "
							+ CardModel.extractFinalCardNumber(cm
									.getNumeroCartao()) + "</b><br><br>");
				}
			}

		}

		message.append("</div>");
		return message.toString();
	}

	/**
	 * Forwards all pager events to the indicator when it exists, and on selection sends the page's
	 * analytics state once per position.
	 */
	public class CustomPageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

			if(circleIndicator != null) {
				circleIndicator.onPageScrollStateChanged(state);
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
								   int positionOffsetPixels) {

			if(circleIndicator != null) {
				circleIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {

			if(circleIndicator != null) {
				circleIndicator.onPageSelected(position);
			}

			// Reads the name stored by instantiateItem; a position already marked in state is not
			// reported again, even after recreation.
			if (!state.isTracked(position)) {
				state.setTracked(position);
				AdobeMobileUtils.trackStateAdobe(String.format("Programa de pontos > %s",
						programNames.get(position)), null);
			}
		}
	}

	@Override
	protected int getTabbarItem() {
		return 2;
	}

}
