/*
 * Sends a user's app rating and comment to a feedback server from a started service, retrying and
 * saving the request body to a file when sending keeps failing. Each start copies its intent
 * extras into fields and runs a thread that may show a reminder dialog, fetches cliente_id first
 * when none is stored, and then calls enviarFeedBack. enviarFeedBack runs EnviarFeedBackAsyncTask,
 * which sends a fresh body from getJson, or the saved file when a marker preference is set; its
 * listener then retries, saves or stops this start. The attempt counter, the intent and the rating
 * are fields shared by every start of one service instance.
 */
package com.norlevik.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.view.WindowManager;

import com.daldadex.security.CryptoHandler;
import com.daldadex.security.Utilities;
import com.daldadex.securityi.Configuration;
import com.daldadex.securityi.RequestProperties;
import com.daldadex.util.DeviceUtil;
import com.daldadex.util.HockeyAppTracker;
import com.daldadex.util.Log;
import com.norlevik.activity.LoginActivity;
import com.norlevik.activity.R;
import com.norlevik.asynctask.BuscaCpfAsyncTask;
import com.norlevik.asynctask.base.BaseAsyncTask;
import com.norlevik.configuration.Configuracao;
import com.norlevik.dialogs.LembreteMensagemDialog;
import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.DeviceInfoUtils;
import com.norlevik.utils.PrefUtils;
import com.norlevik.utils.RetornoAsyncTask;
import com.norlevik.utils.SalvarDadosAvaliacao;
import com.norlevik.utils.TipoAplicativo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AvaliarAppCredicardService extends Service {
	private static final String TAG = AvaliarAppCredicardService.class
			.getSimpleName();
	/**
	 * Operation name passed to both RequestProperties and CryptoHandler on every send.
	 */
	private final String operacao = "EnvioFeedbackNorlevik";
	private int nota;
	private String op;
	private String id;
	private String userID;
	private String clienteID;
	/**
	 * Each thread created by onStartCommand is added here, and only onDestroy clears the list.
	 */
	private List<AvaliarAppThread> threads = new ArrayList<AvaliarAppThread>();
	private String from;
	private final String userAgent = Configuracao.getUserAgent();

	private SalvarDadosAvaliacao avaliarAppFile;

	/**
	 * Sent as the message's what to the dialog handler, so LembreteMensagemDialog receives 1 as
	 * its message type.
	 */
	private final int SUCESSO = 1;
	/**
	 * Counts failed attempts: executeInBackground raises it on every send that does not succeed,
	 * and the listener retries while it is below 3. Example: failures bring it to 1, 2 and then 3,
	 * so the third failure saves the body instead of retrying. All starts share this one counter.
	 */
	private int TENTATIVA_ENVIO = 0;
	private int SUCESSO_ENVIO_FEEDBACK = 9999;
	private boolean exibirDialogo = false;

	/**
	 * Intent of the latest start. getJson reads its extras, so a newer start changes the body that
	 * an older start's retry builds.
	 */
	private Intent mIntent;

	/**
	 * Returning null means clients cannot bind; the service runs only through start requests.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		Log.i(TAG, "onBind(Intent intent)");
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Created once per instance, it saves an unsent body and removes the file after a
		// successful send.
		this.avaliarAppFile = new SalvarDadosAvaliacao(getApplicationContext());
		Log.i(TAG, "onCreate()");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(TAG, "onStartCommand(Intent intent, int flags, int startId)");
		// The system passes a null intent when it restarts a killed service; with no extras there
		// is nothing to send, so this start is stopped.
		if (intent == null) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		// These fields are shared with the thread and getJson, and each start overwrites the
		// previous start's values.
		this.mIntent = intent;
		from = this.mIntent.getStringExtra("FROM");
		id = this.mIntent.getStringExtra("ID");
		op = this.mIntent.getStringExtra("OP");
		nota = this.mIntent.getIntExtra("NOTA", 0);
		exibirDialogo = this.mIntent.getBooleanExtra("EXIBIR_DIALOGO", false);
		AvaliarAppThread avaliarAppThread = new AvaliarAppThread(startId,
				intent);
		threads.add(avaliarAppThread);
		avaliarAppThread.start();
		return super.onStartCommand(intent, flags, startId);
	}

	public String getJson() {
		Log.i(TAG, "String getJson()");
		String email = (mIntent.getStringExtra("EMAIL") == null) ? "" : mIntent
				.getStringExtra("EMAIL");
		String comentario = (mIntent.getStringExtra("COMENTARIO") == null) ? ""
				: mIntent.getStringExtra("COMENTARIO");
		// CATEGORIA defaults to 0 when the extra is absent.
		int idCategoria = mIntent.getIntExtra("CATEGORIA", 0);
		userID = LoginActivity.getFinalCartaoLogado().trim();
		// Example: cliente_id "123", card ending "4321" and name "Ana" give "123/4321/Ana"; a
		// missing preference is concatenated as whatever PrefUtils returns.
		String infoCliente = PrefUtils.getString(getApplicationContext(),
				"cliente_id")
				+ "/" + userID + "/"
				+ PrefUtils.getString(getApplicationContext(), "CHAVE_NOME");

		String plataforma = "A";
		String deviceID = Utilities.getDeviceID(getApplicationContext());
		String imei = DeviceUtil.getIMEI(getApplicationContext());
		String checkCamera = (getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA)) ? "1" : "0";
		// Pipe-joined with a trailing pipe, e.g. "M|11|d|i|s|2.0|A|1|", where the last field is
		// "1" when the device has a camera.
		String infoDevice = DeviceInfoUtils.getModel() + "|"
				+ DeviceInfoUtils.getOsVersion() + "|" + deviceID + "|" + imei
				+ "|" + DeviceInfoUtils.getSerialNumber() + "|"
				+ DeviceInfoUtils.getAppVersion(getApplicationContext()) + "|"
				+ plataforma + "|" + checkCamera + "|";
		String appId = "37";

		String marca = (ApplicationGeral.getInstance().isNorlevik()) ? "Norlevik"
				: "Credicard";

		comentario = infoDevice + "|" + email + "|" + comentario + "|" + nota
				+ "|" + marca;
		// Called on each getJson call as a side effect, so the server URL is reset whenever a body
		// is built.
		Configuration.setServer(Configuracao.getUrl());

		// the comment holds free user text, so it is escaped as a JSON string
		String json = "{\"deviceId\":\""+deviceID+"\",\"userId\":\""+userID+"\",\"comentario\":"+JSONObject.quote(comentario)+",\"appId\":\""+appId+"\"," +
		"\"idCategoria\":\""+idCategoria+"\",\"infoCliente\":"+JSONObject.quote(infoCliente)+"}";
		return json;
	}

	private class AvaliarAppThread extends Thread {
		private final String TAG = AvaliarAppThread.class.getSimpleName();
		private int startId;

		public AvaliarAppThread(int startId, Intent intent) {
			// The thread name combines the start id with the intent's string form.
			super("AvaliarAppThread-" + startId + intent);
			Log.i(TAG,
					"AvaliarAppThread(int startId, Intent intent)");
			this.startId = startId;
		}

		@Override
		public void run() {
			Log.i(TAG, "run()");
			// The dialog is requested before sending, so it appears whatever the send's outcome.
			if (exibirDialogo)
				handlerExibirDialogo.sendEmptyMessage(SUCESSO);
			// A start flagged JSON_SALVO skips the cliente_id lookup and sends at once.
			if (mIntent.getBooleanExtra("JSON_SALVO", false))
				enviarFeedBack(startId);
			else {
				clienteID = PrefUtils.getString(getApplicationContext(),
						"cliente_id");
				if (clienteID == null || "".equals(clienteID))
					getCpf(startId);
				else
					enviarFeedBack(startId);
			}
		}

		/**
		 * This field is initialized while the thread object is constructed in onStartCommand, on
		 * the main thread, so the handler uses the main looper and the dialog is built there
		 * rather than on the worker thread.
		 */
		private Handler handlerExibirDialogo = new Handler() {
			@Override
			public void dispatchMessage(android.os.Message msg) {
				super.dispatchMessage(msg);
				Log.i(TAG, "dispatchMessage(android.os.Message msg)");
				int mostraTipoMensagem = msg.what;
				dialog = new LembreteMensagemDialog(getApplicationContext(),
						from);
				dialog.setMensagem(mostraTipoMensagem, nota);
				// A system alert window type lets the dialog be shown from the service's
				// application context, which has no activity window.
				dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				dialog.getWindow().setBackgroundDrawable(getApplication().getResources().getDrawable(R.drawable.shape_rounded_dialog));
				dialog.getWindow().getAttributes();
				dialog.show();
			}
		};
	}

	/**
	 * Holds the most recently shown reminder dialog; each handled message replaces it.
	 */
	private LembreteMensagemDialog dialog;

	private void getCpf(final int startId) {
		Log.i(TAG, "getCpf(final int startId)");
		// Only a successful result stores cliente_id. A failure or an unsuccessful result
		// still sends the feedback, without cliente_id.
		BuscaCpfAsyncTask cpfAsyncTask = new BuscaCpfAsyncTask(this, id, op);
		cpfAsyncTask
				.executeTask(
						false,
						new BaseAsyncTask.OnBaseAsyncTaskCompleteListener<RetornoAsyncTask<String>>() {
							@Override
							public void onBaseAsyncTaskSuccess(RetornoAsyncTask<String> result) {
								Log.i(TAG,
										"onBaseAsyncTaskSuccess(RetornoAsyncTask<String> retorno)");
								if (result != null && result.isSucesso()) {
									PrefUtils.setString(getApplicationContext(),
											"cliente_id",
											result.getRetorno());

									PrefUtils
											.setCpf(getApplicationContext(), true);
								}
								enviarFeedBack(startId);
							}

							@Override
							public void onBaseAsyncTaskFailed(Exception cause) {
								Log.e(TAG,
										"CpfAsyncTask doInBackGround EXCEPTION: "
												+ cause.getMessage());
								enviarFeedBack(startId);
							}
						});
	}

	/**
	 * Starts one send attempt; the listener below calls this method again for retries, so each
	 * attempt is a new task.
	 */
	private void enviarFeedBack(final int startId) {
		EnviarFeedBackAsyncTask taskEnviarFeedBackAsyncTask = new EnviarFeedBackAsyncTask(
				this);
		taskEnviarFeedBackAsyncTask
				.executeTask(
						false,
						new BaseAsyncTask.OnBaseAsyncTaskCompleteListener<RetornoAsyncTask<Boolean>>() {
							@Override
							public void onBaseAsyncTaskSuccess(RetornoAsyncTask<Boolean> retorno) {
								Log.i(TAG,
										"onBaseAsyncTaskSuccess(RetornoAsyncTask<Boolean> retorno)");
								if (retorno != null && retorno.isSucesso()) {
									// Resetting the counter gives any later send in this service
									// instance its own retries.
									TENTATIVA_ENVIO = 0;
									// The marker is read before it is removed, so the check below
									// can tell whether the body just sent came from the saved
									// file.
									String jsonSalvo = PrefUtils.getString(getApplicationContext(),
											TipoAplicativo.CREDICARD.name() + "_"
													+ TipoAplicativo.CREDICARD.ordinal());
									boolean isArquivoRemovido = avaliarAppFile
											.removerArquivo();
									Log.i(TAG,
											"onBaseAsyncTaskSuccess - Arquivo removido ? "
													+ isArquivoRemovido);
									PrefUtils
											.remove(getApplicationContext(),
													TipoAplicativo.CREDICARD
															.name()
															+ "_"
															+ TipoAplicativo.CREDICARD
																	.ordinal());
									// A saved body was sent in place of this start's feedback,
									// which is sent next.
									if (jsonSalvo != null && !"".equals(jsonSalvo)
											&& !mIntent.getBooleanExtra("JSON_SALVO", false)) {
										enviarFeedBack(startId);
										return;
									}
									// stopSelf with a start id stops the service only when it is
									// the latest id received, so an older start finishing does not
									// end a newer one.
									stopSelf(startId);
								} else {
									if (TENTATIVA_ENVIO < 3)
										enviarFeedBack(startId);
									else {
										// The body saved is built by getJson from the current
										// intent. Setting the marker key CREDICARD_<ordinal> to
										// CREDICARD makes the next executeInBackground send the
										// file instead of building a body.
										boolean salvarArquivo = avaliarAppFile
												.salvarArquivo(getJson());
										if (salvarArquivo) {
											Log.i(TAG,
													"onBaseAsyncTaskSuccess - Arquivo salvo ? "
															+ salvarArquivo);
											TENTATIVA_ENVIO = 0;
											PrefUtils
													.setString(
															getApplicationContext(),
															TipoAplicativo.CREDICARD
																	.name()
																	+ "_"
																	+ TipoAplicativo.CREDICARD
																			.ordinal(),
															TipoAplicativo.CREDICARD
																	.name());
										}
										// This start is stopped whether or not the file was saved.
										stopSelf(startId);
									}
								}
							}

							@Override
							public void onBaseAsyncTaskFailed(Exception cause) {
								Log.i(TAG,
										"onBaseAsyncTaskFailed(Exception cause)");
								// A task failure follows the same retry-then-save rule as an
								// unsuccessful result.
								if (TENTATIVA_ENVIO < 3)
									enviarFeedBack(startId);
								else {
									boolean salvarArquivo = avaliarAppFile
											.salvarArquivo(getJson());
									if (salvarArquivo) {
										Log.e(TAG,
												"Metodo onBaseAsyncTaskFailed - Arquivo salvo ? "
														+ salvarArquivo);
										TENTATIVA_ENVIO = 0;
										PrefUtils
												.setString(
														getApplicationContext(),
														TipoAplicativo.CREDICARD
																.name()
																+ "_"
																+ TipoAplicativo.CREDICARD
																		.ordinal(),
														TipoAplicativo.CREDICARD
																.name());
									}
									stopSelf(startId);
								}
							}
						});
	}

	/**
	 * TASK ENVIAR FEEDBACK
	 */
	private class EnviarFeedBackAsyncTask extends
			BaseAsyncTask<Boolean> {
		private final String TAG = EnviarFeedBackAsyncTask.class
				.getSimpleName();

		public EnviarFeedBackAsyncTask(final Context pContext) {
			super(pContext);
			Log.i(TAG, "EnviarFeedBackAsyncTask(Context context)");
		}

		@Override
		protected RetornoAsyncTask<Boolean> executeInBackground() {
			Log.i(TAG, "RetornoAsyncTask<Boolean> executeInBackground()");
			String json = PrefUtils
					.getString(getApplicationContext(),
							TipoAplicativo.CREDICARD.name()
									+ "_"
									+ TipoAplicativo.CREDICARD
											.ordinal());
			if (json == null || "".equals(json)) {
				json = getJson();
			} else {
				json = avaliarAppFile.getDados();
				Log.i(TAG, "json salvo " + json);
			}
			RetornoAsyncTask<Boolean> retornoAsyncTask = new RetornoAsyncTask<Boolean>();
			try {
				RequestProperties requestProperties = new RequestProperties(
						json, operacao, userAgent);
				// A saved JSON is sent as it is: the answer comes sealed for the userId inside it.
				userID = new JSONObject(json).getString("userId");
				CryptoHandler ch = new CryptoHandler(requestProperties, userID,
						operacao);
				String dadosRetorno = ch.getData();
				// Only a reply with codigo "0" and mensagem "OK" counts as success; any other
				// reply falls through to the counter increment.
				if (dadosRetorno != null && !dadosRetorno.equals("")) {
					JSONObject jsonObject = new JSONObject(dadosRetorno);
					String codigo = jsonObject.getString("codigo");
					String mensagem = jsonObject.getString("mensagem");
					if (mensagem != null && codigo != null
							&& "OK".equals(mensagem) && "0".equals(codigo)) {
						retornoAsyncTask.setMensagem(mensagem);
						retornoAsyncTask.setSucesso(true);
						retornoAsyncTask.setRetorno(true);
						// Only feedback started from LoginActivity marks the app as rated and the
						// rating dialog as shown.
						if (LoginActivity.class.getName().equals(from)) {
							PrefUtils.setAvaliarApp(context.getApplicationContext(), true);
							PrefUtils.setHasRaited(context.getApplicationContext(), true);
							PrefUtils.setRateDialogHasShowed(context.getApplicationContext(), true);
						}
						return retornoAsyncTask;
					}
				}
			} catch (IOException e) {
				Log.e(TAG, e.getMessage(), e);
			} catch (Exception ex) {
				// A reply missing codigo or mensagem, or a body that is not valid JSON, ends here
				// and is reported to the tracker.
				HockeyAppTracker.saveException("Erro ao requisitar o serviço de avaliação do app", ex);
			}
			// Reached by every path that does not succeed, including both exceptions, so each
			// failed attempt counts once.
			TENTATIVA_ENVIO++;
			return retornoAsyncTask;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing the list only drops the references; threads and tasks already running are not
		// interrupted.
		threads.clear();
		Log.i(TAG, "onDestroy()");
	}
}
