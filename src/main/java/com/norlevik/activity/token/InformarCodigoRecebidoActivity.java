/*
 * Lets the user type a received verification code and sends it to the server on a background task
 * before token setup continues. A button click checks the field, then EnviarNumeroValidacao shows
 * a progress dialog. It posts the code with the ids and op of the login menu entry whose mod is
 * "VALIDACODIGOSEGURANCA". The reply is read as XML, or failing that as a JSON menu that replaces
 * the login's current menu. On success TokenFlow starts with that menu; on failure the error block
 * is shown, with the server message when one was parsed.
 */
package com.norlevik.activity.token;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.daldadex.util.HockeyAppTracker;
import com.daldadex.util.Log;
import com.daldadex.util.PreferencesUtil;
import com.norlevik.activity.R;
import com.norlevik.activity.token.model.CodigoResult;
import com.norlevik.helpers.Http;
import com.norlevik.helpers.ItemLinkHelper;
import com.norlevik.helpers.MenuLinkHelper;
import com.norlevik.utils.AdobeMobileUtils;
import com.norlevik.utils.BaseMenuDrawerActivity;
import com.norlevik.utils.PhoneMask;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.StringUtils;

import java.io.IOException;

public class InformarCodigoRecebidoActivity extends BaseMenuDrawerActivity {

    /**
     * Log tag used by the background task, while most other messages use the "APP" tag.
     */
    private static final String TAG = InformarCodigoRecebidoActivity.class.getSimpleName();

    private Button button;
    /**
     * Hidden error block, made visible only when a submission fails; erroTextView inside it gets
     * the parsed message.
     */
    private LinearLayout layoutRetornoIncorreto;
    private TextView erroTextView;
    /**
     * Progress dialog shared by showProgress and hideProgress; null means none is showing, which
     * lets showProgress create just one.
     */
    private ProgressDialog loading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // fillView must run first because configureView attaches the listener to the button that
        // fillView looks up.
        fillView();
        configureView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdobeMobileUtils.collectLifecycleData(this);
    }

    private void configureView() {
        getSupportActionBar().setTitle(getString(R.string.titulo_iToken));

        // Invalid input never reaches the network; only a code passing numeroValido starts a task,
        // and each such click starts a new one.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("APP", "Token: Click continuar");
                if (numeroValido()) {
                    String numeroToken = getNumeroDigitado();
                    new EnviarNumeroValidacao(numeroToken).execute();
                } else {
                    mostraAlertaCampoInvalido();
                }
            }
        });
    }

    private void mostraAlertaCampoInvalido() {
        Log.d("APP", "TODO mostrar alerta campo errado");
//        TODO implementar alerta
    }

    /**
     * Returns the field text as typed, without unmasking, and that text is what gets posted.
     */
    private String getNumeroDigitado() {
        return ((EditText) findViewById(R.id.editText)).getText().toString();
    }

    /**
     * After PhoneMask.unmask, empty text or fewer than 6 characters is rejected, so "12345" fails
     * and "123456" passes; there is no upper limit.
     */
    private boolean numeroValido() {
        EditText editText = (EditText) findViewById(R.id.editText);
        String text = PhoneMask.unmask(editText.getText().toString());
        if (StringUtils.isEmpty(text) || text.length() < 6)
            return false;

        return true;
    }

    /**
     * Puts the screen content into the drawer layout's content_frame; the findViewById lookups
     * come after addView because these views exist only in the inflated layout.
     */
    private void fillView() {
        setContentView(R.layout.menulateral_activity);

        //Coloca conteudo do menu a ser apresentado na tela, dentro do layout de menu lateral
        View view = LayoutInflater.from(this).inflate(R.layout.informar_codigo_recebido_activity, null, false);
        ViewGroup contentFrame = (ViewGroup) findViewById(R.id.content_frame);
        contentFrame.addView(view);

        button = (Button) findViewById(R.id.button);
        layoutRetornoIncorreto = (LinearLayout) findViewById(R.id.numer_incorreto_layout);
        erroTextView = (TextView) findViewById(R.id.msgErroCartao);
    }

    @Override
    protected void showProgress() {
        // The null check keeps repeated calls from stacking dialogs; if showing throws, the trace
        // is printed and loading stays null.
        if (loading == null) {
            try {
                loading = ProgressDialog.show(this, null, getString(R.string.aguarde), false, false);
                loading.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void hideProgress() {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
            // Clearing the reference lets the next showProgress create a fresh dialog.
            loading = null;
        }
    }

    /**
     * Walks the login menu in order and returns the first entry whose mod is
     * "VALIDACODIGOSEGURANCA", or null when none matches.
     */
    private ItemLinkHelper getItemEnviaCodigoValidacao() {
        SingletonLogin sLogin = SingletonLogin.getInstance();

        for (ItemLinkHelper mlh : sLogin.getMenu().getMenus()) {
            if (mlh.getMod().equals("VALIDACODIGOSEGURANCA")) {
                return mlh;
            }
        }

        return null;
    }


    private String getUrl() {
        return "https://ww70.bank.example//GRIPNET/bkl.dll";
    }

    /**
     * Runs the submission off the UI thread; response and result are set in doInBackground and
     * read in onPostExecute, where result also supplies the error text.
     */
    public class EnviarNumeroValidacao extends AsyncTask<Void, Void, Boolean> {

        private final String numeroValidacao;
        private String response;
        private CodigoResult result;

        public EnviarNumeroValidacao(String numeroDigitado) {
            this.numeroValidacao = numeroDigitado;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Log.d(TAG, "Token: Task: Enviando Numero validacao");
            boolean responseOK = false;

            try {
                this.response = enviarNumeroCodigoValidacao();

                try {
                    Log.d(TAG, "Token: Task: Resposta do envio numero SMS:" + response);

                    // A parsed XML reply decides success by its code; a non-success reply leaves
                    // result set so its message can be shown.
                    this.result = CodigoResult.fromXml(response);

                    responseOK = result.isSuccessCode();
                } catch (Exception e) {
                    // Any failure while parsing XML falls back to reading the same response as a
                    // JSON menu.
                    try {

                        Log.e(TAG, "Token: Task: erro ao parsear xml, reposta pode estar em outro formato, tentando parsear menu json", e);
                        responseOK = handleJSONResponse();

                    } catch (Exception e2) {
                        Log.e(TAG, e2.getMessage(), e2);
                        responseOK = false;
                    }
                }
            } catch (IOException e) {
                // A network failure leaves responseOK false and result null, so the error block
                // appears without a server message.
                Log.e(TAG, e.getMessage(), e);
            } catch (Exception e) {
                // Other failures while sending, such as item being null when no menu entry
                // matched, go to the exception tracker and the task returns false.
                HockeyAppTracker.saveException("Erro ao enviar número validação de iToken", e);
            }

            return responseOK;

        }

        /**
         * Reads the response as a menu: if Gson parses it, it becomes the login's current menu and
         * the task succeeds; if parsing throws, result becomes a generic error with code "0" so
         * onPostExecute shows that message.
         */
        private boolean handleJSONResponse() {

            boolean responseOK = false;

            try {

                Gson gson = new Gson();
                MenuLinkHelper mlh = gson.fromJson(response, MenuLinkHelper.class);

                Log.d("APP", "Token: Salva este resultado como menu atual e continua o processo");
                SingletonLogin sLogin = SingletonLogin.getInstance();
                sLogin.setMenu(mlh);

                responseOK = true;


            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);

                this.result = new CodigoResult("0", "Erro interno, por favor tente novamente mais tarde");
            }

            return responseOK;

        }

        @Override
        protected void onPostExecute(Boolean success) {
            hideProgress();

            // Runs on the UI thread after the dialog is hidden, so TokenFlow and the error views
            // can use the activity.
            if (success) {

                Log.d("APP", "Token: Task: Enviou numero com sucesso");

                // Takes the login's current menu, which a JSON reply has already replaced, to pass to TokenFlow.
                MenuLinkHelper mlh = SingletonLogin.getInstance().getMenu();

                new TokenFlow(InformarCodigoRecebidoActivity.this, mlh, false).execute();
            } else {
                Log.d("APP", "Token: Task: Erro no envio do codigo de verificação");
                mostrarErroAoEnviarNumero();
            }
        }

        private void mostrarErroAoEnviarNumero() {
            Log.d("APP", "Erro ao enviar numero ");
            layoutRetornoIncorreto.setVisibility(View.VISIBLE);
            // result stays null when the request itself failed
            if (result != null) {
                erroTextView.setText(result.getMensagem());
            }
        }

        /**
         * Posts without cache to getUrl with the menu entry's ids and op, and the typed code as
         * the only parameter from getParams.
         */
        private String enviarNumeroCodigoValidacao() throws Exception {
            Log.d("APP", "Token: Task: Enviou numero de telefone");

            ItemLinkHelper item = getItemEnviaCodigoValidacao();

            String response = Http.postIDOPNoCache(getUrl(), item.getIds(), item.getOp(), getParams());

            Log.d("APP", "Token: Task: resposta " + response);

            return response;
        }

        private String[] getParams() {
            Log.d("APP", "Token: Task: enviando codigo ativação:" + numeroValidacao);
            return new String[]{numeroValidacao};
        }
    }

    /**
     * Starts the next screen and then finishes this one, so back does not return here.
     */
    private void openHabilitarNoCEI() {
        Log.d("APP", "Token: habilitar Token No CEI");
        Intent it = new Intent(getBaseContext(), HabilitarNoCEI.class);
        startActivity(it);
        finish();
    }

    /**
     * Same pattern: start the next activity, then finish this one.
     */
    private void openHabilitado() {
        Log.d("APP", "Abrindo HabilitadoActivity");
        Intent it = new Intent(getBaseContext(), HabilitadoActivity.class);
        startActivity(it);
        finish();
    }

    /**
     * Saves the menu's semente in preferences under the key "TOKEN_SEMENTE".
     */
    private void gravaSemente(MenuLinkHelper mlh) {
        Log.d("APP", "Token: Gravando Semente:" + mlh.semente);

        PreferencesUtil.setProperty(this, "TOKEN_SEMENTE", mlh.semente);

    }
}
