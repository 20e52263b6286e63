/*
 * Shows the closing screen of the acquisition flow; AquisicaoActivity opens it on its FINALIZAR
 * step and passes the session in the extras. onCreate inflates one of two layouts into the
 * ViewStub, depending on whether the proposal was accepted. initalViews then binds the buttons and
 * text that both layouts must provide, and starts loading the selected card's image in the
 * background.
 */
package com.norlevik.aquisicao;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norlevik.activity.R;
import com.norlevik.aquisicao.model.AquisicaoSessaoModel;
import com.norlevik.aquisicao.utils.DialogConfigSaibaMais;
import com.norlevik.utils.AdobeMobileUtils;
import com.norlevik.utils.DownloadImageAsyncTask;
import com.norlevik.utils.FinishedAwareActivity;

public class AquisicaoFinalizarActivity extends FragmentActivity implements FinishedAwareActivity {
	
	private ImageView imgFinalizarCartao;
	private Button btInicio;
	private ProgressBar pbCartao;
	private TextView txtSaibaMais;
	private AquisicaoSessaoModel mAquisicaoSessaoModel;
	
	private boolean finished = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_aquisicao_finalizar);

		// The extras must hold a session with a selected request, because initalViews dereferences
		// it to get the image URL.
		mAquisicaoSessaoModel = (AquisicaoSessaoModel) getIntent().getExtras().getSerializable(
				AquisicaoActivity.SESSION_MODEL);
		ViewStub stub = (ViewStub) findViewById(R.id.layout_stub);
		if (mAquisicaoSessaoModel.isAceitoProposta()) {
			stub.setLayoutResource(R.layout.include_finalizar_aprovado);
			stub.inflate();
		} else {
			stub.setLayoutResource(R.layout.include_finalizar_analise);
			stub.inflate();
		}
		// Runs after inflation, so ids that live in the chosen layout can already be found.
		initalViews();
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
	
	private void initalViews() {
		imgFinalizarCartao = (ImageView) findViewById(R.id.imgFinalizarCartao);
		btInicio = (Button) findViewById(R.id.btInicio);
		pbCartao = (ProgressBar) findViewById(R.id.pbCartao);
		txtSaibaMais = (TextView) findViewById(R.id.txtSaibaMais);

		txtSaibaMais.setText(Html.fromHtml(getString(R.string.saibamaisunderscore)));

		btInicio.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// AquisicaoActivity finished itself when it opened this screen, so finishing here
				// leaves the flow entirely.
				finish();
			}
		});
		txtSaibaMais.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				new DialogConfigSaibaMais().createDialogCustomFaturaDigital(AquisicaoFinalizarActivity.this, "Teste");
			}
		});

		// Loads the selected card's plastic image URL into imgFinalizarCartao while pbCartao shows
		// progress. A drawable resource is also handed over, along with this activity as a
		// FinishedAwareActivity.
		DownloadImageAsyncTask imgAsync = new DownloadImageAsyncTask(mAquisicaoSessaoModel
				.getSolicitacaoSelecionada().getDadosCartoes().getUrl_plastico(), imgFinalizarCartao, pbCartao, this,
				R.drawable.cartao_nao_disponivel_sem_sombra);
		imgAsync.execute();
	}
}
