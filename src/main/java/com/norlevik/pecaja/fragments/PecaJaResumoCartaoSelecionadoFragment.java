/*
 * Shows the details of one selected card product as a step in a wizard. On view creation it
 * requests the product by the session's selected id, parses the JSON reply with Gson into
 * resumoModel, then fills the text fields, starts the card image download and builds a tabbed
 * pager with one page per benefit. The Visa and Mastercard buttons swap highlighting and reload
 * using the product's twin id. The continue button stores the loaded product in the shared session
 * model and opens a non-cancelable dialog whose two buttons lead to different steps and blank the
 * session's personal data.
 */
package com.norlevik.pecaja.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.daldadex.util.Log;
import com.norlevik.activity.R;
import com.norlevik.aquisicao.model.DadosPessoaisModel;
import com.norlevik.aquisicao.model.EnderecoModel;
import com.norlevik.aquisicao.sync.AquisicaoSyncManager;
import com.norlevik.component.PagerSlidingTabStrip;
import com.norlevik.pecaja.model.DetalheProduto;
import com.norlevik.pecaja.model.PecaJaDetalhesProdutosContainer;
import com.norlevik.pecaja.model.PecajaSessaoModel;
import com.norlevik.pecaja.utils.PecaJaSteps;
import com.norlevik.utils.DialogBuilder;
import com.norlevik.utils.DialogUtis;
import com.norlevik.utils.DownloadImageAsyncTask;
import com.norlevik.utils.Utils;
import com.norlevik.utils.sync.ServicesCallBack;

public class PecaJaResumoCartaoSelecionadoFragment extends PecaJaBaseFragment {

	private Activity mActivity;
	private LinearLayout linear_visa_master;
	private ViewPagerAdapter adapter;

	private ImageButton visa;
	private ImageButton master;

	private static final String ON = "on";
	private static final String OFF = "off";

	private static final String VISA = "visa_";
	private static final String MASTERCARD = "mastercard_";
	private static final String COM_NORLEVIK_ACTIVITY_DRAWABLE = "com.norlevik.activity:drawable/";

	private Button btnContinue;

	private ImageView imgFinalizarCartao;

	private ProgressBar pbCartao;

	private PagerSlidingTabStrip tabs;
	private ViewPager pager;

	private TextView txtTitulo;

	private TextView txt_renda_minima;
	private TextView txt_1_anuidade;
	private TextView txt_demais_anuidade;
	private Dialog dialog;

	/**
	 * Boxed Boolean that is unboxed by the comparison in OnClickVisaMaster, so it must stay
	 * non-null. It starts false and is set true during view setup.
	 */
	private Boolean flagVisaMaster = false;
	/**
	 * Set by the first brand switch and never reset here, so every later setViewPager keeps the
	 * brand row visible even when the loaded product is not Visa.
	 */
	private boolean flagMasterClicked = false;
	private LinearLayout linearViewpager;
	private DetalheProduto resumoModel;
	private View rootLayout;
	/**
	 * Counts pager rebuilds. Each new ViewPagerAdapter copies it into geracao, which getItemId
	 * uses.
	 */
	private int cargaAdapter = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Kept in a field because the async reply fills its views later through
		// setViewPager(rootLayout).
		rootLayout = initalViews(inflater, container);

		return rootLayout;
	}

	private View initalViews(LayoutInflater inflater, ViewGroup container) {
		View v;
		v = inflater.inflate(R.layout.fragment_peca_ja_resumo_cartao_selecionado, container,
				false);
		mActivity = getActivity();

		/* esconde texto do header */
		callback.hideActionText();

		txtTitulo = (TextView)v. findViewById(R.id.txtTitulo);
		txt_renda_minima = (TextView)v. findViewById(R.id.txt_renda_minima);
		txt_1_anuidade = (TextView)v. findViewById(R.id.txt_1_anuidade);
		txt_demais_anuidade = (TextView)v. findViewById(R.id.txt_demais_anuidade);
		imgFinalizarCartao = (ImageView)v. findViewById(R.id.imgFinalizarCartao);
		pbCartao = (ProgressBar)v. findViewById(R.id.pbCartao);

		btnContinue = (Button)v. findViewById(R.id.button_continuar_id);
		btnContinue.setOnClickListener(new Continuar());

		btnContinue.setText(getResources().getString(R.string.quero_esse_cartao));
		btnContinue.setEnabled(true);

		linear_visa_master = (LinearLayout)v. findViewById(R.id.linear_visa_master);
		// Stays hidden until setViewPager sees a Visa product or a brand switch has already
		// happened.
		linear_visa_master.setVisibility(View.GONE);

		visa = (ImageButton)v. findViewById(R.id.visa);
		visa.setOnClickListener(new OnClickVisaMaster());
		// The package-qualified name, for example "com.norlevik.activity:drawable/visa_on", lets
		// getIdentifier resolve the resource with null type and package. A missing name yields 0,
		// which clears the background.
		visa.setBackgroundResource(getResources().getIdentifier(
				COM_NORLEVIK_ACTIVITY_DRAWABLE + VISA + ON, null, null));

		master = (ImageButton)v. findViewById(R.id.master);
		master.setOnClickListener(new OnClickVisaMaster());
		master.setBackgroundResource(getResources().getIdentifier(
				COM_NORLEVIK_ACTIVITY_DRAWABLE + MASTERCARD + OFF, null, null));

		// Matches the drawables just set: Visa on, Mastercard off.
		flagVisaMaster = true;

		// The reply arrives later in BuildDetalhesRequest, not before this method returns.
		chamadaAPI(callback.getSessaoModel().getIdProdutoSelecionado());
		return v;
	}

	private void chamadaAPI(String idProduto) {
		// When offline, no request is sent: the user sees an alert and the wizard moves to the
		// ERROR step.
		if (Utils.isConnected(getActivity())) {
			AquisicaoSyncManager.DetalherProdutosPecajaNorlevik(
					new BuildDetalhesRequest(), idProduto);
		} else {
			DialogUtis.alertDialog(getActivity(), R.string.rede_weak,
					R.string.ok_entendi);
			callback.nextStep(PecaJaSteps.ERROR);
		}

	}

	/**
	 * onPreExecute shows the progress dialog. Each path through onPostExecute hides it again,
	 * either in finally or in noResultMessage.
	 */
	class BuildDetalhesRequest implements ServicesCallBack {

		@Override
		public void onPreExecute() {
			DialogUtis.showProgress(getActivity());
		}

		@Override
		public void onPostExecute(String result) {
			if(!TextUtils.isEmpty(result)){
				try {
					// If parsing throws, the assignment is skipped and resumoModel keeps the
					// previously loaded product. A null result clears it.
					resumoModel = parseJsonToProduto(result);
					if (resumoModel != null) {
						ImageDownload();
						setViewPager(rootLayout);
					}else{
						noResultMessage();
					}
				} catch (JsonParseException  e) {
					Log.e(TAG,e.getMessage(),e);
					noResultMessage();
				}finally{
					DialogUtis.hideProgress(getActivity());
				}

			}else{
				noResultMessage();
			}
			
		}

		private void noResultMessage() {
			DialogUtis.hideProgress(getActivity());
			DialogUtis.alertDialog(getActivity(),
					R.string.erro_no_carregamento_de_outro_cart_o_verifique_sua_conex_o_com_a_internet_,
					android.R.string.ok);
		}
	}

	private void ImageDownload() {

		// Passes the larger image URL, the target view, the progress bar and a fallback drawable
		// resource to the task.
		DownloadImageAsyncTask imgAsync = new DownloadImageAsyncTask(
				resumoModel.getUrlImagemMaior(), imgFinalizarCartao, pbCartao,
				mActivity, R.drawable.cartao_nao_disponivel_sem_sombra);
		imgAsync.execute();
	}

	private void setViewPager(View v) {
		String url = resumoModel.getContrato().replace("http://",
				"webviewhttp://");
		url = url.replace("https://", "webviewhttp://");

		txtTitulo.setText(resumoModel.getDescricao());
		txt_renda_minima.setText(mActivity.getString(R.string.renda_m_nima,
				resumoModel.getRendaMinima()));
		txt_demais_anuidade.setText(mActivity.getString(R.string.pontua_o,
				resumoModel.getPontuacao()));

		String primeira_anuidade = resumoModel.getPrimeiraAnuidade();
		txt_1_anuidade.setText("");
		if (!TextUtils.isEmpty(primeira_anuidade)) {
			// Normalises the annual-fee text, for example "12 X R$ 10,00 OU R$ 100,00" becomes
			// "12XR$10,00OUR$100,00", then "12XR$10,00 ou R$100,00", then "12x R$10,00 ou
			// R$100,00", and finally has a non-breaking space added after each "$".
			primeira_anuidade = primeira_anuidade.replaceAll(" ", "");
			primeira_anuidade = primeira_anuidade.replaceAll("OU", "ou");
			primeira_anuidade = primeira_anuidade.replaceAll("ou", " ou ");
			primeira_anuidade = primeira_anuidade.replaceAll("X", "x");
			primeira_anuidade = primeira_anuidade.replaceAll("x", "x ");
			// In both the regex and the replacement, "\\$" stands for a literal dollar sign.
			primeira_anuidade = primeira_anuidade.replaceAll("\\$", "\\$" + "\u00A0");

			txt_1_anuidade.setText(mActivity.getString(R.string.anuidade,
					primeira_anuidade));
		}

		// Only ever shows the brand row, never hides it, so once it is visible it stays visible
		// for the fragment's life.
		if (resumoModel.getBandeira().equalsIgnoreCase("visa")
				|| flagMasterClicked) {
			linear_visa_master.setVisibility(View.VISIBLE);
		}

		TextView textContrato = (TextView)v. findViewById(R.id.text_contrato);

		// Html.fromHtml together with LinkMovementMethod makes the links in the contract text
		// clickable, using the rewritten scheme.
		textContrato.setText(Html.fromHtml(url));
		textContrato.setMovementMethod(LinkMovementMethod.getInstance());

		// The tab strip and pager are looked up and initialised once. Later reloads reuse them and
		// only replace the adapter.
		if (tabs == null) {
			tabs = (PagerSlidingTabStrip)v. findViewById(R.id.tabs);
			tabs.setWindowManager(mActivity.getWindowManager());
			tabs.initial();
			pager = (ViewPager)v. findViewById(R.id.pager);
			linearViewpager = (LinearLayout)v. findViewById(R.id.linear_viewpager);
		}

		// Incremented before the adapter is built, so the new adapter's geracao differs from the
		// previous one's.
		cargaAdapter++;
		adapter = new ViewPagerAdapter(getChildFragmentManager());

		pager.setAdapter(adapter);

		// Converts 4 dp to pixels, for example 8 px at a display density of 2.0.
		final int pageMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
						.getDisplayMetrics());
		pager.setPageMargin(pageMargin);

		tabs.setViewPager(pager);
	}

	class OnClickVisaMaster implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			// Ignores a click on the brand that is already highlighted. With the flag true,
			// clicking visa gives true == true and returns, while clicking master gives false ==
			// true and goes on.
			if ((v == visa) == flagVisaMaster) {
				return;
			}
			int fromValue = -20;
			try{
				// A null or non-numeric twin id makes parseInt throw, which leaves -20 and leads
				// to the error message below.
				fromValue = Integer.parseInt(resumoModel.getIdProdutoGemeo());
			}catch (NumberFormatException e) {
			};
			if(fromValue == -20){
				callback.showErrorMessage(R.string.erro_no_carregamento_de_outro_cart_o_verifique_sua_conex_o_com_a_internet_);
				return;
			}

			// A true flag means Visa is highlighted. Each click on the other brand swaps both
			// buttons and loads the twin product for that brand.
			if (flagVisaMaster) {
				flagVisaMaster = false;
				visa.setBackgroundResource(getResources().getIdentifier(
						COM_NORLEVIK_ACTIVITY_DRAWABLE + VISA + OFF, null,
						null));
				master.setBackgroundResource(getResources().getIdentifier(
						COM_NORLEVIK_ACTIVITY_DRAWABLE + MASTERCARD + ON, null,
						null));
			} else {
				flagVisaMaster = true;
				visa.setBackgroundResource(getResources().getIdentifier(
						COM_NORLEVIK_ACTIVITY_DRAWABLE + VISA + ON, null,
						null));
				master.setBackgroundResource(getResources().getIdentifier(
						COM_NORLEVIK_ACTIVITY_DRAWABLE + MASTERCARD + OFF,
						null, null));
			}
			flagMasterClicked = true;
			// Reloads through the same callback, so the twin's reply replaces resumoModel and
			// rebuilds the pager with a new generation.
			chamadaAPI(""+fromValue);

		}
	}

	class Continuar implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			PecajaSessaoModel pecajaSessaoModel = callback.getSessaoModel();
	
			// Stores whichever product is loaded right now, which is the twin after a brand
			// switch.
			pecajaSessaoModel.setDetalheProduto(resumoModel);
			showDialogPecaJaOSeu();
		}

	}

	@Override
	public PecaJaSteps back() {
		// Going back returns to the comparison step or the card choice step, depending on the
		// session's compare flag.
		return callback.getSessaoModel().isCompararCartoes() ? PecaJaSteps.COMPARAR_CARTOES : PecaJaSteps.ESCOLHER_CARTAO;
	}

	@Override
	public PecaJaSteps next() {
		// There is no direct next step; navigation happens only through the dialog buttons.
		return null;
	}

	public class ViewPagerAdapter extends FragmentPagerAdapter {

		private int height;
		/**
		 * Captured when the adapter is constructed, so later increments of cargaAdapter do not
		 * affect this adapter.
		 */
		private final long geracao = cargaAdapter;

		public ViewPagerAdapter(FragmentManager fm) {

			super(fm);

		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Titles and page count read resumoModel at call time, so they follow the product
			// loaded most recently.
			return resumoModel.getBeneficios().get(position).getTituloBeneficio();
		}

		@Override
		public int getCount() {
			return resumoModel.getBeneficios().size();

		}

		@Override
		public Fragment getItem(int position) {
			// Each page receives its position, the product, the pager's container layout, the
			// activity and this adapter, whose height is available through setHeight and
			// getHeight.
			return ViewPagerResumoFragment.newInstance(position, resumoModel,
					linearViewpager, mActivity, this);

		}

		@Override
		public long getItemId(int position) {
			// Page ids include the load number, so pages of an earlier product are not reused.
			return (geracao << 32) + position;
		}

		public void setHeight(int height) {
			this.height = height;
		}

		public int getHeight() {
			return height;
		}
	}

	private void showDialogPecaJaOSeu() {

		DialogBuilder builder = new DialogBuilder(getActivity());
		dialog = builder
				.withTitle(R.string.ja_eh_cliente)
				.withMessage(R.string.caso_ja_possua)
				.withLaranjaTextButton(R.string.ja_sou_cliente)
				.withCinzaTextButton(R.string.ainda_nao)
				.withLaranjaListener(new SouCliente())
				.withCinzaListener(new NaoSouCliente()).build();
		// Not cancelable, so the user must choose one of the two buttons.
		dialog.setCancelable(false);
		dialog.show();

	}

	class SouCliente implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			dialog.dismiss();
			callback.nextStep(PecaJaSteps.IDENTIFICACAO);
			clearSessaoModel();
		}
	}

	class NaoSouCliente implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			dialog.dismiss();
			callback.nextStep(PecaJaSteps.CINCO_CAMPOS_NAO_SOU_CLIENTE);
			clearSessaoModel();
		}
	}

	/**
	 * Blanks the identity fields. Only when a nested acquisition session exists does it also blank
	 * the CPF and replace the personal data and address with new empty models. The product stored
	 * by Continuar is left in place.
	 */
	private void clearSessaoModel() {
		callback.getSessaoModel().setIdAquisicao("");
		callback.getSessaoModel().setNomeCompleto("");
		callback.getSessaoModel().setDataNascimento("");
		callback.getSessaoModel().setCelular("");
		callback.getSessaoModel().setEmail("");

		if (callback.getSessaoModel().getAquisicaoSessaoModel() != null) {
			callback.getSessaoModel().getAquisicaoSessaoModel().setCPF("");
			callback.getSessaoModel().getAquisicaoSessaoModel()
					.setDadosPessoais(new DadosPessoaisModel());
			callback.getSessaoModel().getAquisicaoSessaoModel()
					.setEndereco(new EnderecoModel());
		}

	}
	
	/**
	 * Gson maps the reply onto the container and the method returns its detalheProduto, which may
	 * be null; onPostExecute treats null as no result. Malformed JSON throws a JsonParseException
	 * subtype, which the caller catches.
	 */
	private DetalheProduto parseJsonToProduto(String result) {
		Gson gson = new Gson();
		PecaJaDetalhesProdutosContainer fromJson = gson.fromJson(result,
				PecaJaDetalhesProdutosContainer.class);
		DetalheProduto produtos = fromJson.getDetalheProduto();
		return produtos;
	}

}
