/*
 * Drives the final analysis screen of the acquisition flow. It serializes the session's
 * formalization data to JSON with Gson and sends it through AquisicaoSyncManager. It then animates
 * a column of rows from spinner to check mark before moving to the FINALIZAR step. The row count
 * is two, or four when isFluxoJumio is true; it is fixed in onCreateView and must be set before
 * initalViews builds listSteps. A TimeOutDialog started with each request offers resend or cancel
 * after 30 seconds without a reply, and onPostExecute cancels it, records approval and starts the
 * timed progress.
 */
package com.norlevik.aquisicao.fragments;

import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.daldadex.util.Log;
import com.norlevik.activity.R;
import com.norlevik.aquisicao.AquisicaoActivity;
import com.norlevik.aquisicao.model.DadosFormalizacaoModel;
import com.norlevik.aquisicao.sync.AquisicaoSyncManager;
import com.norlevik.aquisicao.utils.AquisicaoSteps;
import com.norlevik.utils.DialogBuilder;
import com.norlevik.utils.sync.ServicesCallBack;

import org.json.JSONObject;

/**
 * Receives the request result through ServicesCallBack, since enviar passes itself to the sync
 * manager.
 */
public class AquisicaoAnaliseFragment extends AquisicaoBaseFragment implements
		ServicesCallBack {

	private TextView txtTitulo;
	private TextView txtDescricao;
	private TextView txtEnviandoDados;
	private TextView txtEnviandoDocumentos;
	private TextView txtEnviandoConfig;
	private TextView txtEnviandoFotos;
	private Button btnReenviar;
	private ProgressBar pbDados;
	private ProgressBar pbDocumentos;
	private ProgressBar pbConfig;
	private ProgressBar pbFotos;
	private ImageView imgCheckDados;
	private ImageView imgCheckDocumentos;
	private ImageView imgCheckConfig;
	private ImageView imgCheckFotos;
	/**
	 * Read by back(): true leads to CONFIGURACOES, false to NENHUM; set only through
	 * enableBackFunction.
	 */
	private boolean backFunction;
	/**
	 * Index of the next row startProgress will mark as sent; it is never reset, so a later
	 * startProgress resumes from where the count stopped.
	 */
	private int count = 0;
	/**
	 * Number of rows in use, 2 or 4; onCreateView sets it before initalViews sizes listSteps from
	 * it.
	 */
	private int COUNT_INDEX_STEP = 2;
	private Handler mHandler;
	private final int MILLISECONDS = 1000;
	/**
	 * Set once a reply has been parsed; enviar then skips the request and goes straight to the
	 * animated progress.
	 */
	private boolean done;
	private TimeOutDialog timeOutDialog;
	private ViewGroup viewGroup;
	private StepModel[] listSteps;
	private String mRetornoFormalizacao = "";

	/**
	 * Callbacks for transition: onStart runs when the incoming view's fade-in begins, onEnd when
	 * the outgoing view's fade-out finishes.
	 */
	interface OnTransitionListener {
		void onStart();

		void onEnd();
	}

	/**
	 * Actions of the timeout dialog's two buttons, wired to enviar and cancelar in onViewCreated.
	 */
	interface OnTimeOutListener {
		void onReenviar();

		void onCancelar();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		viewGroup = (ViewGroup) inflater.inflate(
				R.layout.fragment_aquisicao_analise, container, false);

		boolean hasJumio = ((AquisicaoActivity) getActivity())
				.isFluxoJumio();
		// The Jumio flow shows the documents and photos rows with their dividers; otherwise they
		// are GONE and only the data and settings rows remain.
		if (hasJumio) {
			COUNT_INDEX_STEP = 4;
			LinearLayout llDocumentos = (LinearLayout) viewGroup
					.findViewById(R.id.llDocumentos);
			llDocumentos.setVisibility(View.VISIBLE);
			LinearLayout llFotos = (LinearLayout) viewGroup
					.findViewById(R.id.llFotos);
			llFotos.setVisibility(View.VISIBLE);
			View hrDocumentos = viewGroup.findViewById(R.id.ViewDocumentos);
			hrDocumentos.setVisibility(View.VISIBLE);
			View hrFotos = viewGroup.findViewById(R.id.ViewFotos);
			hrFotos.setVisibility(View.VISIBLE);
		} else {
			COUNT_INDEX_STEP = 2;
			LinearLayout llDocumentos = (LinearLayout) viewGroup
					.findViewById(R.id.llDocumentos);
			llDocumentos.setVisibility(View.GONE);
			LinearLayout llFotos = (LinearLayout) viewGroup
					.findViewById(R.id.llFotos);
			llFotos.setVisibility(View.GONE);
			View hrDocumentos = viewGroup.findViewById(R.id.ViewDocumentos);
			hrDocumentos.setVisibility(View.GONE);
			View hrFotos = viewGroup.findViewById(R.id.ViewFotos);
			hrFotos.setVisibility(View.GONE);
		}

		// Must run after COUNT_INDEX_STEP is set, because listSteps is sized and filled from it.
		initalViews();

		return viewGroup;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Created here, after the views exist, so the enviar call below can start its timer.
		timeOutDialog = new TimeOutDialog();
		timeOutDialog.setOnTimeOutLister(new OnTimeOutListener() {

			@Override
			public void onReenviar() {
				enviar();
			}

			@Override
			public void onCancelar() {
				cancelar();
			}
		});
		enviar();
	}

	/**
	 * Starts or restarts sending: hides resend, locks back navigation and swaps the data row's
	 * check for its spinner. It then either replays the progress when a reply is already stored,
	 * or posts the formalization JSON with a fresh 30 second timer.
	 */
	private void enviar() {
		btnReenviar.setVisibility(View.GONE);
		txtTitulo.setText(R.string.quasela);
		txtDescricao.setText(R.string.enviadosseusdados);
		enableBackFunction(false);

        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setTitle("    " + getString(R.string.analise));

		// The check gets the confirmation icon while hidden, so it already shows it when
		// checkEnvio fades it back in.
		transition(pbDados, imgCheckDados, new OnTransitionListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onEnd() {
				imgCheckDados.setImageResource(R.drawable.icomenu_confirmacao);
			}
		});

		// After a reply that arrived past the timeout, the dialog's resend lands here and no
		// second request is made.
		if (done) {
			startProgress();
		} else {
			DadosFormalizacaoModel dadosFormalizacao = callback.sessaoModel()
					.getDadosFormalizacaoModel();

			Gson g = new Gson();
			String jsonDados = g.toJson(dadosFormalizacao);
			// The timer starts before the request so onPostExecute can tell an on-time reply, with
			// running still true, from a late one.
			timeOutDialog.start();
			AquisicaoSyncManager.obterFormalizacao(this,
					callback.sessaoModel().getSolicitacaoSelecionada()
							.getId_aquisicao(), jsonDados);
		}
	}

	/**
	 * Returns the screen to idle after the user cancels from the timeout dialog: resend visible,
	 * back allowed, and the data row's spinner replaced by the check set to its off icon.
	 */
	private void cancelar() {
		btnReenviar.setVisibility(View.VISIBLE);
		txtTitulo.setText(R.string.aquisicao_analise_titulo);
		txtDescricao.setText(R.string.aquisicao_analise_descricao);
		enableBackFunction(true);

		transition(imgCheckDados, pbDados, new OnTransitionListener() {

			@Override
			public void onStart() {
				imgCheckDados
						.setImageResource(R.drawable.aquisicaocheck_laranja_off);
			}

			@Override
			public void onEnd() {
			}
		});
	}

	/**
	 * Keeps the home button in step with back(); the title gets four leading spaces whenever the
	 * home icon is hidden.
	 */
	private void enableBackFunction(boolean enable) {
		ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
		backFunction = enable;
		if (enable) {
			actionBar.setHomeButtonEnabled(true);
			actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setTitle(getString(R.string.analise));
		} else {
			actionBar.setHomeButtonEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setTitle("    " + getString(R.string.analise));
		}
	}

	/**
	 * Binds all four rows even when two are hidden, then keeps only the data and settings rows for
	 * two steps, or all four in order.
	 */
	private void initalViews() {
		txtTitulo = (TextView) viewGroup
				.findViewById(R.id.aquisicao_analise_txt_titulo);
		txtDescricao = (TextView) viewGroup
				.findViewById(R.id.aquisicao_analise_txt_descricao);
		txtEnviandoDados = (TextView) viewGroup.findViewById(R.id.txtEnviandoDados);
		txtEnviandoDocumentos = (TextView) viewGroup.findViewById(R.id.txtEnviandoDocumentos);
		txtEnviandoConfig = (TextView) viewGroup.findViewById(R.id.txtEnviandoConfiguracoes);
		txtEnviandoFotos = (TextView) viewGroup.findViewById(R.id.txtEnviandoFotos);
		
		pbDados = (ProgressBar) viewGroup.findViewById(R.id.pbDados);
		pbDocumentos = (ProgressBar) viewGroup.findViewById(R.id.pbDocumentos);
		pbConfig = (ProgressBar) viewGroup.findViewById(R.id.pbConfiguracoes);
		pbFotos = (ProgressBar) viewGroup.findViewById(R.id.pbFotos);
		
		imgCheckDados = (ImageView) viewGroup.findViewById(R.id.imgCheckDados);
		imgCheckDocumentos = (ImageView) viewGroup
				.findViewById(R.id.imgCheckDocumentos);
		imgCheckConfig = (ImageView) viewGroup.findViewById(R.id.imgCheckConfig);
		imgCheckFotos = (ImageView) viewGroup.findViewById(R.id.imgCheckFotos);

		StepModel step1 = new StepModel(pbDados, imgCheckDados, txtEnviandoDados);
		StepModel step2 = new StepModel(pbDocumentos, imgCheckDocumentos, txtEnviandoDocumentos);
		StepModel step3 = new StepModel(pbConfig, imgCheckConfig, txtEnviandoConfig);
		StepModel step4 = new StepModel(pbFotos, imgCheckFotos, txtEnviandoFotos);


		if (COUNT_INDEX_STEP == 2) {
			listSteps = new StepModel[COUNT_INDEX_STEP];
			listSteps[0] = step1;
			listSteps[1] = step3;
		} else if (COUNT_INDEX_STEP == 4) {
			listSteps = new StepModel[COUNT_INDEX_STEP];
			listSteps[0] = step1;
			listSteps[1] = step2;
			listSteps[2] = step3;
			listSteps[3] = step4;
		}

		btnReenviar = (Button) viewGroup.findViewById(R.id.aquisicao_btn_reenviar);
		btnReenviar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				enviar();
			}
		});
	}

	/**
	 * Walks listSteps on the main thread: each tick marks row count as sent and shows the next
	 * row's spinner. It waits 2000 ms between rows and 1000 ms after the last before calling
	 * nextStep(FINALIZAR). With two rows, row 0 is checked at 2 s, row 1 at 4 s, and the next step
	 * follows at 5 s.
	 */
	private void startProgress() {
		mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (count < COUNT_INDEX_STEP) {
					checkEnvio(listSteps[count]);
					count++;
					if (count < COUNT_INDEX_STEP) {
						// The next spinner is shown at once, without a fade, so that row's
						// checkEnvio guard later finds the check INVISIBLE and the spinner
						// VISIBLE.
						listSteps[count].imgCheck.setVisibility(View.INVISIBLE);
						listSteps[count].pbLoading
								.setVisibility(View.VISIBLE);
						mHandler.postDelayed(this, 2000);
					} else {
						mHandler.postDelayed(this, MILLISECONDS);
					}
				} else {
					// Final tick: nothing is reposted, so the loop ends here.
					callback.nextStep(next());
				}
			}
		}, 2000);
	}

	/**
	 * Cross-fades two views only when in is INVISIBLE and out is VISIBLE; otherwise nothing
	 * happens and neither listener method runs. Visibilities change only in the animation end
	 * callbacks, so a call made before the fades finish still sees the old state.
	 */
	private void transition(final View in, final View out,
			final OnTransitionListener listener) {
		if (in.getVisibility() == View.INVISIBLE
				&& out.getVisibility() == View.VISIBLE) {
			Animation animFadein = AnimationUtils.loadAnimation(getActivity(),
					R.anim.fade_in);
			Animation animFadeOut = AnimationUtils.loadAnimation(getActivity(),
					R.anim.fade_out);
			animFadeOut.setDuration(250);
			animFadeOut.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					out.setVisibility(View.INVISIBLE);
					if (listener != null)
						listener.onEnd();
				}
			});
			animFadein.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					if (listener != null)
						listener.onStart();
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					in.setVisibility(View.VISIBLE);
				}
			});
			in.startAnimation(animFadein);
			out.startAnimation(animFadeOut);
		}
	}

	/**
	 * Marks one row as sent: darkens its label and fades its check in over its spinner, setting
	 * the confirmation icon once the spinner is gone.
	 */
	private void checkEnvio(final StepModel mStep) {
		int color = getResources().getColor(R.color.preto);
		mStep.txtStep.setTextColor(color);
		transition(mStep.imgCheck, mStep.pbLoading, new OnTransitionListener() {
			
			@Override
			public void onStart() { }
			
			@Override
			public void onEnd() {
				mStep.imgCheck.setImageResource(R.drawable.icomenu_confirmacao);
			}
		});
	}

	@Override
	public AquisicaoSteps back() {
		// Back is allowed only after cancelar; while sending, it yields NENHUM.
		return backFunction ? AquisicaoSteps.CONFIGURACOES : AquisicaoSteps.NENHUM;
	}

	@Override
	public AquisicaoSteps next() {
		return AquisicaoSteps.FINALIZAR;
	}

	@Override
	public void onPreExecute() {
	}

	/**
	 * Runs when the formalization request returns. A running timer means the reply is on time, so
	 * the timer is cancelled and the outcome starts the progress or opens the dialog. If the timer
	 * already fired, the dialog is already showing, so the reply is only recorded.
	 */
	@Override
	public void onPostExecute(String result) {

		Log.d("AQUISICAO-ANALISE", "onPostExecute : " + (result != null ? result : "nulo"));
		boolean skip = false;
		if (timeOutDialog.isRunning()) {
			timeOutDialog.cancel();
		} else {
			skip = true;
		}

		try {

			// Malformed JSON or a missing retorno_formalizacao or mensagem key throws into the
			// catch, leaving done false.
			JSONObject jsonObject = new JSONObject(result);
            mRetornoFormalizacao = jsonObject.getJSONObject("retorno_formalizacao").getString("mensagem");
            if (!TextUtils.isEmpty(mRetornoFormalizacao)) {
                // Approval is true only when the trimmed message equals "aprovado" ignoring case,
                // so " Aprovado " gives true; an empty message leaves the flag unchanged.
                callback.sessaoModel().setAceitoProposta(mRetornoFormalizacao.trim().equalsIgnoreCase("aprovado"));
            }
			done = true;
            if (!skip) {
                startProgress();
            }
		} catch (Exception e) {
			Log.e(TAG,
					e.getMessage() == null ? e.getClass().getName() : e
							.getMessage());
            // A failed on-time reply opens the retry dialog at once instead of waiting for the
            // timer.
            if (!skip) {
                timeOutDialog.show();
            }
		}
	}

	/**
	 * Holds one row's spinner, check icon and label, which startProgress and checkEnvio swap.
	 */
	class StepModel {
		public ProgressBar pbLoading;
		public ImageView imgCheck;
		public TextView txtStep;

		public StepModel(ProgressBar pbLoading, ImageView imgCheck, TextView txtStep) {
			this.pbLoading = pbLoading;
			this.imgCheck = imgCheck;
			this.txtStep = txtStep;
		}
	}

	// Shows a retry dialog when no response arrives within 30 seconds
	class TimeOutDialog extends Handler {
		private static final int _30_SECONDS = 30000;
		private static final int MILLISENCONDS = 1000;
		/**
		 * Set by cancel so the queued 30 second check does nothing when it runs.
		 */
		private boolean canceled;
		private OnTimeOutListener onTimeOutListener;
		private Dialog dialog;
		/**
		 * True from start until cancel or the timeout fires; onPostExecute uses it to tell on-time
		 * replies from late ones.
		 */
		private boolean running;

		public boolean isRunning() {
			return running;
		}

		public void setOnTimeOutLister(OnTimeOutListener onTimeOutListener) {
			this.onTimeOutListener = onTimeOutListener;
		}

		/**
		 * Posts a one-shot check after 30000 ms, dropping one still queued from an earlier start.
		 * cancel() only marks the check as void; it does not remove the posted runnable.
		 */
		public void start() {
			removeCallbacksAndMessages(null);
			canceled = false;
			running = true;
			postDelayed(new Runnable() {

				@Override
				public void run() {
					if (!canceled)
						finish();
				}
			}, _30_SECONDS);
		}

		public void cancel() {
			canceled = true;
			running = false;
		}

		/**
		 * Builds a dialog that cannot be cancelled, so the user must choose resend or cancel; each
		 * button dismisses it before calling the listener.
		 */
		public void show() {
			dialog = new DialogBuilder(getActivity())
					.withTitle(R.string.aquisicao_analise_titulo_dialog)
					.withMessage(R.string.aquisicao_analise_mensagem_dialog)
					.withLaranjaTextButton(R.string.aquisicao_analise_reenviar)
					.withLaranjaListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
							if (onTimeOutListener != null)
								onTimeOutListener.onReenviar();
						}
					})
					.withCinzaTextButton(R.string.aquisicao_analis_cancelar)
					.withCinzaListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
							if (onTimeOutListener != null)
								onTimeOutListener.onCancelar();
						}
					}).build();
			dialog.setCancelable(false);
			dialog.show();
		}

		/**
		 * Clears running before showing, so a reply arriving afterwards is treated as late.
		 */
		private void finish() {
			running = false;
			show();
		}
	}

}
