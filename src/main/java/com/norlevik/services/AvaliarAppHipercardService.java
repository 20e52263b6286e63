/*
 * Runs a started service that sends an app feedback payload to a server, retrying it and saving it
 * to a file when sending keeps failing. Each start command stores its intent under its startId and
 * launches an AvaliarAppThread. That thread may post a dialog, then sends at once or first looks
 * up cliente_id through BuscaCpfAsyncTask. enviarFeedBack runs EnviarFeedBackAsyncTask, which
 * sends either the saved payload or the JSON that getJson builds from the intent. The callbacks
 * share the TENTATIVA_ENVIO counter, save the payload once it reaches 3, and end each start with
 * stopSelf(startId).
 */
package com.norlevik.services;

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
import com.norlevik.utils.DeviceInfoUtils;
import com.norlevik.utils.PrefUtils;
import com.norlevik.utils.RetornoAsyncTask;
import com.norlevik.utils.SalvarDadosAvaliacao;
import com.norlevik.utils.TipoAplicativo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class AvaliarAppHipercardService extends Service {
    private static final String TAG = AvaliarAppHipercardService.class.getSimpleName();
    private Intent mIntent;
    private SalvarDadosAvaliacao avaliarAppFile;
    private String userID;
    private String clienteID;
    private String id;
    private String op;
    private String from;
    /**
     * Operation name passed both to RequestProperties and to CryptoHandler for every send.
     */
    private final String operacao = "EnvioFeedbackNorlevik";
    private LembreteMensagemDialog dialog;
    private List<AvaliarAppThread> threads = new ArrayList<>();
    /**
     * Intents keyed by startId; written by onStartCommand and read from AvaliarAppThread and the
     * task callbacks, which can run on other threads.
     */
    private final Map<Integer, Intent> intents = new ConcurrentHashMap<>();
    private int nota;
    private String className;
    private final String userAgent = Configuracao.getUserAgent();
    /**
     * Sent as msg.what to the dialog handler, where it becomes the message type given to
     * setMensagem.
     */
    private final int SUCESSO = 1;
    /**
     * Failed send attempts, raised by executeInBackground and onBaseAsyncTaskFailed and reset to 0
     * after a success or a successful save; retries go on while it is below 3.
     */
    private int TENTATIVA_ENVIO = 0;
    private int SUCESSO_ENVIO_FEEDBACK = 9999;
    private boolean exibirDialogo = false;

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "onBind(Intent intent)");
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Created once per service instance; it reads, saves and removes the stored payload used
        // by every start.
        avaliarAppFile = new SalvarDadosAvaliacao(getApplicationContext());
        Log.i(TAG, "onCreate()");
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        Log.i(TAG, "onStartCommand(Intent intent, int flags, int startId)");
        // The system can deliver a null intent on a sticky restart; that start is stopped at once
        // and nothing is sent.
        if (intent == null) {
            stopSelf(startId);
            return super.onStartCommand(intent, flags, startId);
        }
        // These fields are overwritten by each start command; each AvaliarAppThread and send
        // task reads the intent of its own start.
        mIntent = intent;
        // Stored before the thread starts so that getCpf and enviarFeedBack can find this start's
        // intent by startId.
        intents.put(startId, intent);
        this.from = mIntent.getStringExtra("FROM");
        this.id = mIntent.getStringExtra("ID");
        this.op = mIntent.getStringExtra("OP");
        this.nota = mIntent.getIntExtra("NOTA", 0);
        this.exibirDialogo = mIntent.getBooleanExtra("EXIBIR_DIALOGO", false);
        AvaliarAppThread appThread = new AvaliarAppThread(startId, intent);
        this.threads.add(appThread);
        appThread.start();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Builds from mIntent, which holds the intent of the most recent start command only.
     */
    public String getJson() {
        return getJson(mIntent);
    }

    /**
     * Builds the request JSON from the intent's extras and device data; the comentario field packs
     * device info, email, comment, NOTA and app name separated by '|'. Example: with a camera, no
     * EMAIL or COMENTARIO and NOTA 4, the field ends in "|1||||4|" followed by the app name.
     */
    private String getJson(Intent intent) {
        Log.i(TAG, "String getJson()");
        String email, comentario;
        int nota = intent.getIntExtra("NOTA", 0);

        // Missing EMAIL or COMENTARIO become empty strings so the '|' fields keep their positions.
        if (intent.getStringExtra("EMAIL") == null) {
            email = "";
        } else {
            email = intent.getStringExtra("EMAIL");
        }

        if (intent.getStringExtra("COMENTARIO") == null) {
            comentario = "";
        } else {
            comentario = intent.getStringExtra("COMENTARIO");
        }
        int idCategoria = intent.getIntExtra("CATEGORIA", 0);
        // Also stored in the shared userID field, which executeInBackground later overwrites from
        // the JSON it sends.
        userID = LoginActivity.getFinalCartaoLogado().trim();
        // Joins the stored cliente_id, the userID and CHAVE_NOME with '/'.
        String infoCliente = PrefUtils.getString(getApplicationContext(), "cliente_id") + "/" + userID + "/" + PrefUtils.getString(getApplicationContext(), "CHAVE_NOME");
        String plataforma = "A";
        String deviceID = Utilities.getDeviceID(getApplicationContext());
        String imei = DeviceUtil.getIMEI(getApplicationContext());
        String temCamera = getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA) ? "1" : "0";
        String infoDevice = DeviceInfoUtils.getModel() + '|' + DeviceInfoUtils.getOsVersion() + '|'
                + deviceID + '|' + imei + '|' + DeviceInfoUtils.getSerialNumber() + '|'
                + DeviceInfoUtils.getAppVersion(getApplicationContext()) + '|'
                + plataforma + '|' + temCamera + '|';
        String appId = "37";
        String appName = "Hipercard";
        comentario = infoDevice + '|' + email + '|' + comentario + '|' + nota + '|' + appName;
        Configuration.setServer(Configuracao.getUrl());

        // comentario and infoCliente carry user text, so they are escaped as JSON strings
        String json = "{\"deviceId\":\"" + deviceID + "\",\"userId\":\"" + userID + "\",\"comentario\":"
                + JSONObject.quote(comentario) + ",\"appId\":\"" + appId + "\",\"idCategoria\":\"" + idCategoria
                + "\",\"infoCliente\":" + JSONObject.quote(infoCliente) + "}";

        return json;
    }

    private void getCpf(final int startId) {
        Log.i(TAG, "getCpf(final int startId)");
        // Looks up cliente_id with the ID and OP extras of this start's intent; both callbacks go
        // on to enviarFeedBack, so the feedback is sent whatever the lookup returns.
        BuscaCpfAsyncTask cpfAsyncTask = new BuscaCpfAsyncTask(this, intents.get(startId).getStringExtra("ID"), intents.get(startId).getStringExtra("OP"));
        cpfAsyncTask.executeTask(false, new BaseAsyncTask.OnBaseAsyncTaskCompleteListener<RetornoAsyncTask<String>>() {
            @Override
            public void onBaseAsyncTaskSuccess(RetornoAsyncTask<String> retorno) {
                Log.i(TAG, "onBaseAsyncTaskSuccess(RetornoAsyncTask<String> retorno)");
                // Only a successful lookup stores cliente_id and sets the CPF flag, so a later
                // start with cliente_id stored skips the lookup.
                if (retorno != null && retorno.isSucesso()) {
                    PrefUtils.setString(getApplicationContext(), "cliente_id", retorno.getRetorno());
                    PrefUtils.setCpf(getApplicationContext(), true);
                }
                enviarFeedBack(startId);
            }

            @Override
            public void onBaseAsyncTaskFailed(Exception cause) {
                // On failure the error is logged and the feedback is sent without cliente_id.
                Log.e(TAG, "CpfAsyncTask doInBackGround EXCEPTION: " + cause.getMessage());
                enviarFeedBack(startId);
            }
        });
    }

    private void enviarFeedBack(final int startId) {
        // The task gets this start's own intent, so building and saving the payload use its extras
        // rather than those in mIntent.
        final Intent intent = intents.get(startId);
        EnviarFeedBackAsyncTask taskEnviarFeedBackAsyncTask = new EnviarFeedBackAsyncTask(this);
        taskEnviarFeedBackAsyncTask.intent = intent;
        taskEnviarFeedBackAsyncTask.executeTask(false, new BaseAsyncTask.OnBaseAsyncTaskCompleteListener<RetornoAsyncTask<Boolean>>() {

            @Override
            public void onBaseAsyncTaskSuccess(RetornoAsyncTask<Boolean> retorno) {
                Log.i(TAG, "onBaseAsyncTaskSuccess(RetornoAsyncTask<Boolean> retorno)");
                if (retorno != null && retorno.isSucesso()) {
                    // Resetting the counter gives any later send in this service instance its
                    // own retries.
                    TENTATIVA_ENVIO = 0;
                    // The preference key is the enum name, "_" and its ordinal; a non-empty value
                    // marks a payload saved in the file. It is read before removal to decide
                    // whether another send is needed.
                    String jsonSalvo = PrefUtils.getString(getApplicationContext(), TipoAplicativo.HIPERCARD.name() + "_" + TipoAplicativo.HIPERCARD.ordinal());
                    // After a successful send the file and its marker are both removed, so the
                    // next executeInBackground builds a fresh JSON from the intent.
                    boolean arquivoRemovido = avaliarAppFile.removerArquivo();
                    Log.i(TAG, "onBaseAsyncTaskSuccess - Arquivo removido ? " + arquivoRemovido);
                    PrefUtils.remove(getApplicationContext(), TipoAplicativo.HIPERCARD.name() + "_" + TipoAplicativo.HIPERCARD.ordinal());
                    // When the payload just sent was the saved one, this start's own feedback
                    // has not been sent yet.
                    if (jsonSalvo != null && !"".equals(jsonSalvo) && !intent.getBooleanExtra("JSON_SALVO", false)) {
                        enviarFeedBack(startId);
                    } else {
                        stopSelf(startId);
                    }
                } else {
                    // The counter was already raised in executeInBackground, so it is only checked
                    // here. Example: starting at 0, three unsuccessful replies take it to 1, 2 and
                    // 3; the third fails the check and the payload is saved.
                    if (TENTATIVA_ENVIO < 3) {
                        enviarFeedBack(startId);
                    } else {
                        // The saved payload is rebuilt from the intent; the value stored under the
                        // key is just the enum name, a non-empty marker, while the JSON itself
                        // lives in the file.
                        boolean arquivoSalvo = avaliarAppFile.salvarArquivo(getJson(intent));
                        if (arquivoSalvo) {
                            Log.i(TAG, "onBaseAsyncTaskSuccess - Arquivo salvo ? " + arquivoSalvo);
                            TENTATIVA_ENVIO = 0;
                            PrefUtils.setString(getApplicationContext(), TipoAplicativo.HIPERCARD.name() + "_" + TipoAplicativo.HIPERCARD.ordinal(), TipoAplicativo.HIPERCARD.name());
                        }
                        // stopSelf(startId) stops the service only if this is the most recent
                        // start ID, so sends of later starts keep running.
                        stopSelf(startId);
                    }
                }
            }

            @Override
            public void onBaseAsyncTaskFailed(Exception cause) {
                Log.i(TAG, "onBaseAsyncTaskFailed(Exception cause)");
                // A throw outside the try in executeInBackground also counts as an attempt.
                TENTATIVA_ENVIO++;
                if (TENTATIVA_ENVIO < 3) {
                    enviarFeedBack(startId);
                } else {
                    // Same save path as an unsuccessful reply, reached here after the counter is
                    // raised by this callback.
                    boolean arquivoSalvo = avaliarAppFile.salvarArquivo(getJson(intent));
                    if (arquivoSalvo) {
                        Log.e(TAG, "Metodo onBaseAsyncTaskFailed - Arquivo salvo ? " + arquivoSalvo);
                        TENTATIVA_ENVIO = 0;
                        PrefUtils.setString(getApplicationContext(), TipoAplicativo.HIPERCARD.name() + "_" + TipoAplicativo.HIPERCARD.ordinal(), TipoAplicativo.HIPERCARD.name());
                    }
                    stopSelf(startId);
                }

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        threads.clear();
        intents.clear();
        Log.i(TAG, "onDestroy()");
    }

    /**
     * Runs one start's flow off the main thread and keeps that start's intent, so later starts
     * that overwrite the shared fields do not change which extras it reads.
     */
    private class AvaliarAppThread extends Thread {
        private final String TAG = AvaliarAppThread.class.getSimpleName();
        private int startId;
        private Handler handlerExibirDialogo;
        private final Intent intent;


        public AvaliarAppThread(int startId, final Intent intent) {
            super("AvaliarAppThread-" + startId + intent);
            Log.i(TAG, "AvaliarAppThread(int startId, Intent intent)");
            this.startId = startId;
            this.intent = intent;
            // Created in the constructor, which runs from onStartCommand on the main thread, so
            // the Handler is bound to the main looper and the dialog is shown there even though
            // run() posts from the worker thread.
            handlerExibirDialogo = new Handler() {
                @Override
                public void dispatchMessage(Message msg) {
                    super.dispatchMessage(msg);
                    Log.i(TAG, "dispatchMessage(android.os.Message msg)");
                    int mostraTipoMensagem = msg.what;
                    // Uses FROM and NOTA of this thread's intent; the TYPE_SYSTEM_ALERT window
                    // type lets the dialog show from a service, which has no activity window.
                    dialog = new LembreteMensagemDialog(getApplicationContext(), intent.getStringExtra("FROM"));
                    dialog.setMensagem(mostraTipoMensagem, intent.getIntExtra("NOTA", 0));
                    dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                    dialog.getWindow().setBackgroundDrawable(getApplication().getResources().getDrawable(R.drawable.shape_rounded_dialog));
                    dialog.getWindow().getAttributes();
                    dialog.show();
                }
            };
        }

        @Override
        public void run() {
            Log.i(TAG, "run()");

            // The dialog message is posted before sending, so it does not wait for the send
            // result.
            if (intent.getBooleanExtra("EXIBIR_DIALOGO", false)) {
                handlerExibirDialogo.sendEmptyMessage(SUCESSO);
            }

            // A JSON_SALVO start skips the cliente_id check and lookup.
            if (intent.getBooleanExtra("JSON_SALVO", false)) {
                enviarFeedBack(startId);
            } else {
                clienteID = PrefUtils.getString(getApplicationContext(), "cliente_id");
                // The lookup runs only when no cliente_id is stored yet.
                if (clienteID != null && !"".equals(clienteID)) {
                    enviarFeedBack(startId);
                } else {
                    getCpf(startId);
                }
            }
        }
    }

    private class EnviarFeedBackAsyncTask extends BaseAsyncTask<Boolean> {
        private final String TAG = EnviarFeedBackAsyncTask.class.getSimpleName();
        private Intent intent;

        public EnviarFeedBackAsyncTask(Context context) {
            super(context);
            Log.i(TAG, "EnviarFeedBackAsyncTask(Context context)");
        }

        @Override
        protected RetornoAsyncTask<Boolean> executeInBackground() {
            Log.i(TAG, "RetornoAsyncTask<Boolean> executeInBackground()");
            // When the marker is set, the file content is sent instead of this intent's JSON; the
            // success callback then sends again for a start without JSON_SALVO so its own feedback
            // goes out too.
            String json = PrefUtils.getString(getApplicationContext(), TipoAplicativo.HIPERCARD.name() + "_" + TipoAplicativo.HIPERCARD.ordinal());
            if (json != null && !"".equals(json)) {
                json = avaliarAppFile.getDados();
                Log.i(TAG, "json salvo " + json);
            } else {
                json = getJson(intent);
            }
            // Only the OK branch below marks this result successful; each other outcome returns it
            // unmarked and raises the counter once.
            RetornoAsyncTask<Boolean> retorno = new RetornoAsyncTask<>();
            try {
                RequestProperties requestProperties = new RequestProperties(json, operacao, userAgent);
                // A saved JSON is sent as it is: the answer comes sealed for the userId inside it.
                userID = new JSONObject(json).getString("userId");
                CryptoHandler cryptoHandler = new CryptoHandler(requestProperties, userID, operacao);
                String dadosRetorno = cryptoHandler.getData();
                if (dadosRetorno != null && !dadosRetorno.equals("")) {
                    JSONObject jsonObject = new JSONObject(dadosRetorno);
                    String codigo = jsonObject.getString("codigo");
                    String mensagem = jsonObject.getString("mensagem");

                    // A send counts as successful only when mensagem is "OK" and codigo is "0".
                    if (mensagem != null && codigo != null && "OK".equals(mensagem) && "0".equals(codigo)) {
                        retorno.setMensagem(mensagem);
                        retorno.setSucesso(true);
                        retorno.setRetorno(true);
                        // Only a start that came from LoginActivity records in preferences that
                        // the app was rated and the rating dialog was shown.
                        if (LoginActivity.class.getName().equals(intent.getStringExtra("FROM"))) {
                            PrefUtils.setAvaliarApp(context.getApplicationContext(), true);
                            PrefUtils.setHasRaited(context.getApplicationContext(), true);
                            PrefUtils.setRateDialogHasShowed(context.getApplicationContext(), true);
                        }
                    } else {
                        TENTATIVA_ENVIO++;
                    }
                } else {
                    TENTATIVA_ENVIO++;
                }
            } catch (IOException e) {
                TENTATIVA_ENVIO++;
                Log.e(TAG, e.getMessage(), e);
            } catch (Exception e) {
                // A JSON parse error or any other exception also counts as an attempt and is
                // reported to the exception tracker.
                TENTATIVA_ENVIO++;
                HockeyAppTracker.saveException("Erro ao requisitar o serviço de avaliação do app", e);
            }
            return retorno;
        }
    }
}
