/*
 * Sends an in-app rating and feedback from a started service, retrying, and keeps the request body
 * in a file when sending keeps failing. onStartCommand copies the intent extras into shared fields
 * and starts an AvaliarAppThread. That thread may post a reminder dialog, then either sends at
 * once or first looks up the client id in getCpf. enviarFeedBack runs EnviarFeedBackAsyncTask,
 * which sends either the saved body or a fresh one from getJson; its callbacks then retry, save,
 * resend or stop that start. A non-empty preference under NORLEVIK_<ordinal> marks that a saved
 * body exists, and TENTATIVA_ENVIO counts failed attempts across all starts.
 */
package com.norlevik.services;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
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

public class AvaliarAppNorlevikService extends Service
{

	private static final String TAG = AvaliarAppNorlevikService.class.getSimpleName();
	/**
	 * Operation name passed to both RequestProperties and CryptoHandler on every send.
	 */
	private final String operacao = "EnvioFeedbackNorlevik";

	/**
	 * Each started worker thread is added here; the list is only emptied in onDestroy.
	 */
	private List<AvaliarAppThread> threads = new ArrayList<AvaliarAppNorlevikService.AvaliarAppThread>();

	/**
	 * From the ID extra; used with op only in the client lookup of getCpf.
	 */
	private String id;

	/**
	 * Starting screen: passed to the reminder dialog, and when it equals the LoginActivity class
	 * name a successful send also sets the rating preferences.
	 */
	private String from;

	private String op;

	/**
	 * Set by getJson from the logged-in card, then overwritten in executeInBackground with the
	 * userId read from the body actually sent.
	 */
	private String userID;

	/**
	 * Intent of the latest start; getJson and the callbacks read its extras, so a newer start
	 * changes what older threads see.
	 */
	private Intent mIntent;

	private String clienteID;

	private final String userAgent = Configuracao.getUserAgent();

	/**
	 * Sent as msg.what to the dialog handler, which passes it to setMensagem as the message type.
	 */
	private final int SUCESSO = 1;

	/**
	 * Shared by all starts: executeInBackground adds one for each attempt without codigo 0 and
	 * mensagem OK, and it is reset after a success or after a body is saved.
	 */
	private int TENTATIVA_ENVIO = 0;

	private int SUCESSO_ENVIO_FEEDBACK = 9999;

	/**
	 * Rating from the NOTA extra, default 0; goes into the detail line and the dialog.
	 */
	private int nota;

	private LembreteMensagemDialog dialog;

	private boolean exibirDialogo = false;

	private SalvarDadosAvaliacao avaliarAppFile;

	/*
	 * (non-Javadoc)
	 * @see android.app.Service#onBind(android.content.Intent)
	 */
	@Override
	public IBinder onBind(Intent intent)
	{
		// Returning null means the service can only be started, not bound.
		Log.i(TAG, "onBind(Intent intent)");
		return null;
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Service#onCreate()
	 */
	@Override
	public void onCreate()
	{
		super.onCreate();
		// Created once here, so every thread and callback shares the same file store.
		avaliarAppFile = new SalvarDadosAvaliacao(getApplicationContext());
		Log.i(TAG, "onCreate()");
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Service#onStartCommand(android.content.Intent, int, int)
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		Log.i(TAG, "onStartCommand(Intent intent, int flags, int startId)");

		// A system restart can deliver a null intent; with nothing to send, that start is stopped
		// and not rescheduled.
		if (intent == null)
		{
			stopSelf(startId);
			return START_NOT_STICKY;
		}

		// These fields are shared, so the latest start wins for every thread still running.
		mIntent = intent;

		from = mIntent.getStringExtra("FROM");

		id = mIntent.getStringExtra("ID");

		op = mIntent.getStringExtra("OP");

		nota = mIntent.getIntExtra("NOTA", 0);

		exibirDialogo = mIntent.getBooleanExtra("EXIBIR_DIALOGO", false);

		// Constructing the thread here, on the onStartCommand thread, is what binds its dialog
		// handler to this thread's looper.
		AvaliarAppThread appThread = new AvaliarAppThread(startId, intent);
		threads.add(appThread);
		appThread.start();

		// The inherited return asks for a sticky restart, which comes back with a null intent and
		// ends at the check above.
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Builds the request body from the intent extras, preferences and device data, and as a side
	 * effect points Configuration at the server URL. Missing EMAIL and COMENTARIO become empty
	 * strings; a missing CATEGORIA becomes 0.
	 */
	public String getJson()
	{
		Log.i(TAG, "String getJson()");

		String email = mIntent.getStringExtra("EMAIL") == null ? "" : mIntent.getStringExtra("EMAIL");
		String comentario = mIntent.getStringExtra("COMENTARIO") == null ? "" : mIntent.getStringExtra("COMENTARIO");
		int idCategoria = mIntent.getIntExtra("CATEGORIA", 0);

		// userID is the logged-in card here; a saved JSON brings its own, read again before sending.
		userID = LoginActivity.getFinalCartaoLogado().trim();

		// Joined with slashes: cliente_id 12, card 3456 and name N give 12/3456/N.
		String infoCliente = PrefUtils.getString(getApplicationContext(), "cliente_id") + "/" + userID + "/"
				+ PrefUtils.getString(getApplicationContext(), "CHAVE_NOME");
		String plataforma = "A";

		String deviceID = Utilities.getDeviceID(getApplicationContext());

		String imei = DeviceUtil.getIMEI(getApplicationContext());

		String checkCamera = "";
		if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA))
			checkCamera = "1";
		else
			checkCamera = "0";

		// Eight fields, each followed by a pipe: model, OS version, device id, IMEI, serial, app
		// version, platform A and the camera flag.
		String infoDevice = DeviceInfoUtils.getModel() + "|"
				+ DeviceInfoUtils.getOsVersion() + "|" + deviceID
				+ "|" + imei + "|"
				+ DeviceInfoUtils.getSerialNumber() + "|"
				+ DeviceInfoUtils.getAppVersion(getApplicationContext()) + "|"
				+ plataforma + "|" + checkCamera
				+ "|";

		String appId = "37";

		String itauOuCredicard = "Norlevik";
		// Brand label that ends the detail line; it switches when the application is not the
		// Norlevik one.
		if (!ApplicationGeral.getInstance().isNorlevik())
			itauOuCredicard = "Credicard";

		// This is the pipe-separated detail line. With nota 5 and an empty email and comment, the
		// tail is "...|A|1||||5|Norlevik". The doubled pipe comes from infoDevice already ending
		// in "|".
		comentario = infoDevice + "|" + email
				+ "|" + comentario + "|"
				+ String.valueOf(nota) + "|" + itauOuCredicard;

		Configuration.setServer(Configuracao.getUrl());

		// Only comentario and infoCliente go through JSONObject.quote; idCategoria, an int, is
		// still written between quotes, so 0 becomes "0".
		StringBuilder jsonBuilder = new StringBuilder();
		jsonBuilder.append("{\"deviceId\":\"");
		jsonBuilder.append(deviceID);
		jsonBuilder.append("\",\"userId\":\"");
		jsonBuilder.append(userID);
		jsonBuilder.append("\",\"comentario\":");
		// texto livre do usuario: escapado para manter o JSON valido
		jsonBuilder.append(JSONObject.quote(comentario));
		jsonBuilder.append(",\"appId\":\"");
		jsonBuilder.append(appId);
		jsonBuilder.append("\",\"idCategoria\":\"");
		jsonBuilder.append(idCategoria);
		jsonBuilder.append("\",\"infoCliente\":");
		jsonBuilder.append(JSONObject.quote(infoCliente));
		jsonBuilder.append("}");

		String json = jsonBuilder.toString();

		return json;
	}

	/**
	 * Chamada do getCPF se não tiver CPF salvo
	 */
	private void getCpf(final int startId)
	{
		// Whether the lookup succeeds, returns null or fails, both callbacks continue to
		// enviarFeedBack.
		Log.i(TAG, "getCpf(final int startId)");

		BuscaCpfAsyncTask cpfAsyncTask = new BuscaCpfAsyncTask(AvaliarAppNorlevikService.this, id, op);
		cpfAsyncTask.executeTask(false, new BaseAsyncTask.OnBaseAsyncTaskCompleteListener<RetornoAsyncTask<String>>()
		{

			@Override
			public void onBaseAsyncTaskSuccess(RetornoAsyncTask<String> retorno)
			{
				Log.i(TAG, "onBaseAsyncTaskSuccess(RetornoAsyncTask<String> retorno)");

				if (retorno != null)
				{
					// Only a successful lookup stores cliente_id. The send goes on either way.
					if (retorno.isSucesso())
					{
						// salva
						PrefUtils.setString(getApplicationContext(), "cliente_id", retorno.getRetorno());
						// Also records that a CPF is stored.
						PrefUtils.setCpf(getApplicationContext(), true);
					}
				}
				enviarFeedBack(startId);
			}

			@Override
			public void onBaseAsyncTaskFailed(Exception cause)
			{
				final String msgErro = "CpfAsyncTask doInBackGround EXCEPTION: " + cause.getMessage();
				Log.e(TAG, msgErro);
				// The send still goes ahead, without a stored cliente_id in infoCliente.
				enviarFeedBack(startId);
			}
		});
	}

	/**
	 * Worker for one start; it keeps its startId so the callbacks stop exactly that start.
	 */
	private class AvaliarAppThread extends Thread
	{
		private final String TAG = AvaliarAppThread.class.getSimpleName();

		private int startId;

		public AvaliarAppThread(int startId, Intent intent)
		{
			// The name joins the start id with the intent's string form.
			super("AvaliarAppThread-" + startId + intent);
			Log.i(TAG, "AvaliarAppThread(int startId, Intent intent)");
			this.startId = startId;
		}

		/**
		 * The no-argument Handler binds to the looper of the thread that constructs this
		 * AvaliarAppThread, so the dialog is built and shown there, not on the worker.
		 */
		@SuppressLint("HandlerLeak")
		private Handler handlerExibirDialogo = new Handler()
		{
			@Override
			public void dispatchMessage(android.os.Message msg)
			{
				super.dispatchMessage(msg);
				Log.i(TAG, "dispatchMessage(android.os.Message msg)");

				int mostraTipoMensagem = msg.what;

				// A new dialog is made per message and the field keeps only the latest. The system
				// alert window type lets it show from a service context, which has no activity
				// window.
				dialog = new LembreteMensagemDialog(getApplicationContext(), from);
				dialog.setMensagem(mostraTipoMensagem, nota);
				dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				dialog.getWindow().setBackgroundDrawable(
						getApplication().getResources().getDrawable(R.drawable.shape_rounded_dialog));
				dialog.getWindow().getAttributes();
				dialog.show();
			};
		};

		@Override
		public void run()
		{

			Log.i(TAG, "run()");

			// Posted before the send, so the dialog does not wait for the result.
			if (exibirDialogo)
				handlerExibirDialogo.sendEmptyMessage(SUCESSO);

			// A start flagged JSON_SALVO skips the client id check.
			if (mIntent.getBooleanExtra("JSON_SALVO", false))
				enviarFeedBack(startId);
			else
			{
				clienteID = PrefUtils.getString(getApplicationContext(), "cliente_id");

				// A null or empty cliente_id sends this start through the lookup first.
				if (clienteID != null && !"".equals(clienteID))
					enviarFeedBack(startId);
				else
					getCpf(startId);
			}
		}
	}

	/**
	 * Runs one send. On success the saved body is cleared and a resend may follow; on failure it
	 * retries while TENTATIVA_ENVIO is below 3, otherwise saves the current body and stops this
	 * start. From 0, three failed results move the counter to 1, 2, 3; the third check fails, so
	 * three attempts are made before saving.
	 */
	private void enviarFeedBack(final int startId)
	{
		EnviarFeedBackAsyncTask taskEnviarFeedBackAsyncTask = new EnviarFeedBackAsyncTask(
				AvaliarAppNorlevikService.this);
		taskEnviarFeedBackAsyncTask.executeTask(false,
				new BaseAsyncTask.OnBaseAsyncTaskCompleteListener<RetornoAsyncTask<Boolean>>()
				{

					@Override
					public void onBaseAsyncTaskSuccess(RetornoAsyncTask<Boolean> retorno)
					{
						Log.i(TAG, "onBaseAsyncTaskSuccess(RetornoAsyncTask<Boolean> retorno)");

						if (retorno != null && retorno.isSucesso())
						{
							// Resetting the counter gives any later send in this service instance
							// its own retries.
							TENTATIVA_ENVIO = 0;
							// Read before the key is removed, to tell whether this success sent a
							// saved body.
							String jsonSalvo = PrefUtils.getString(getApplicationContext(),
									TipoAplicativo.NORLEVIK.name() + "_" + TipoAplicativo.NORLEVIK.ordinal());
							boolean arquivoRemovido = avaliarAppFile.removerArquivo();
							Log.i(TAG, "onBaseAsyncTaskSuccess - Arquivo removido ? " + arquivoRemovido);
							PrefUtils.remove(getApplicationContext(),
									TipoAplicativo.NORLEVIK.name() + "_" + TipoAplicativo.NORLEVIK.ordinal());
							// A saved body was sent in place of this start's feedback, which is
							// sent next.
							if (jsonSalvo != null && !"".equals(jsonSalvo)
									&& !mIntent.getBooleanExtra("JSON_SALVO", false))
							{
								enviarFeedBack(startId);
								return;
							}
							// Reached when no body was saved, or when the start was itself a
							// JSON_SALVO one.
							stopSelf(startId);
						}
						else
						{
							if (TENTATIVA_ENVIO < 3)
								enviarFeedBack(startId);
							else
							{
								// Built again from the current intent and preferences, so it
								// reflects the latest start.
								final String json = getJson();
								boolean arquivoSalvo = avaliarAppFile.salvarArquivo(json);
								if (arquivoSalvo)
								{
									Log.i(TAG, "onBaseAsyncTaskSuccess - Arquivo salvo ? " + arquivoSalvo);
									TENTATIVA_ENVIO = 0;
									// The value only needs to be non-empty; it tells the next send
									// to read the file.
									PrefUtils.setString(getApplicationContext(), TipoAplicativo.NORLEVIK.name() + "_"
											+ TipoAplicativo.NORLEVIK.ordinal(), TipoAplicativo.NORLEVIK.name());
								}
								// The start stops whether or not the file was written.
								stopSelf(startId);
							}
						}
					}

					@Override
					public void onBaseAsyncTaskFailed(Exception cause)
					{
						Log.i(TAG, "onBaseAsyncTaskFailed(Exception cause)");

						// Same retry and save rule as a failed result above; this path does not
						// add to the counter itself.
						if (TENTATIVA_ENVIO < 3)
							enviarFeedBack(startId);
						else
						{
							final String json = getJson();
							boolean arquivoSalvo = avaliarAppFile.salvarArquivo(json);
							if (arquivoSalvo)
							{
								Log.e(TAG, "Metodo onBaseAsyncTaskFailed - Arquivo salvo ? " + arquivoSalvo);
								TENTATIVA_ENVIO = 0;
								PrefUtils.setString(getApplicationContext(), TipoAplicativo.NORLEVIK.name() + "_"
										+ TipoAplicativo.NORLEVIK.ordinal(), TipoAplicativo.NORLEVIK.name());
							}
							stopSelf(startId);
						}

					}
				});
	}

	/**
	 * One send attempt: picks the body, sends it through CryptoHandler and reads a JSON reply.
	 * Success needs both codigo "0" and mensagem "OK".
	 */
	private class EnviarFeedBackAsyncTask extends BaseAsyncTask<Boolean>
	{
		private final String TAG = EnviarFeedBackAsyncTask.class.getSimpleName();

		public EnviarFeedBackAsyncTask(Context context)
		{
			super(context);
			Log.i(TAG, "EnviarFeedBackAsyncTask(Context context)");
		}

		@Override
		protected RetornoAsyncTask<Boolean> executeInBackground()
		{
			Log.i(TAG, "RetornoAsyncTask<Boolean> executeInBackground()");
			RetornoAsyncTask<Boolean> retorno = null;
			RequestProperties requestProperties = null;
			CryptoHandler ch = null;
			String json = PrefUtils.getString(getApplicationContext(),
					TipoAplicativo.NORLEVIK.name() + "_" + TipoAplicativo.NORLEVIK.ordinal());

			// A non-empty marker means a body waits in the file, and it is sent in place of a new
			// one.
			if (json != null && !"".equals(json))
			{
				json = avaliarAppFile.getDados();
				Log.i(TAG, "json salvo " + json);
			}
			else
				json = getJson();

			try
			{
				// Created first, so a later exception still returns a result whose success flag
				// was never set.
				retorno = new RetornoAsyncTask<Boolean>();
				requestProperties = new RequestProperties(json, operacao, userAgent);
				// A saved JSON is sent as it is: the answer comes sealed for the userId inside it.
				userID = new JSONObject(json).getString("userId");
				ch = new CryptoHandler(requestProperties, userID, operacao);

				String dadosRetorno = ch.getData();
				JSONObject jsonObject = null;

				// A null or empty reply falls through to the failure count below.
				if (dadosRetorno != null && !dadosRetorno.equals(""))
				{
					jsonObject = new JSONObject(dadosRetorno);

					// A missing key makes getString throw a JSONException, caught below and
					// counted as a failure.
					String codigo = jsonObject.getString("codigo");
					String mensagem = jsonObject.getString("mensagem");

					if (mensagem != null && codigo != null && "OK".equals(mensagem)
							&& "0".equals(codigo))
					{
						retorno.setMensagem(mensagem);
						retorno.setSucesso(true);
						retorno.setRetorno(true);
						// Only feedback started from the login screen marks the app as rated.
						if (LoginActivity.class.getName().equals(from))
						{
							PrefUtils.setAvaliarApp(context.getApplicationContext(), true);
							PrefUtils.setHasRaited(context.getApplicationContext(), true);
							PrefUtils.setRateDialogHasShowed(context.getApplicationContext(), true);
						}
						return retorno;
					}
				}
			}
			catch (IOException e)
			{
				Log.e(TAG, e.getMessage(), e);
			}
			catch (Exception e)
			{
				HockeyAppTracker.saveException("Erro ao requisitar o serviço de avaliação do app", e);
			}

			// Every path that does not return success counts one failed attempt here, caught
			// exceptions included.
			TENTATIVA_ENVIO++;
			return retorno;
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Service#onDestroy()
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Only drops the references; the threads themselves are not stopped.
		threads.clear();
		Log.i(TAG, "onDestroy()");
	}

}
