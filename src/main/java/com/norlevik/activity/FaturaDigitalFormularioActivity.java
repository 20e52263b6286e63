/*
 * Collects a phone number and e-mail for invoice closing and due-date notices and submits them for
 * the logged-in customer. onCreate embeds the form in the side-menu layout and copies request
 * parameters from the "CENTRALTAREFAS" menu entry into id_3, op and action. It then starts
 * CarregaDados, which fetches an XML record in the background and stores the customer document
 * number in cpf. The confirm button submits only once cpf is set and validaCampos passes;
 * EnviaDados then posts the data as JSON and, on result code 0, swaps the form panel for the
 * completion panel. Validation errors appear in an animated inline popup that typing hides again.
 */
package com.norlevik.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldadex.security.Utilities;
import com.daldadex.util.HockeyAppTracker;
import com.daldadex.util.Log;
import com.norlevik.configuration.Configuracao;
import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.BaseMenuDrawerActivity;
import com.norlevik.utils.PhoneMask;
import com.norlevik.utils.SingletonLogin;
import com.norlevik.utils.Utils;

import java.io.IOException;
import java.io.StringReader;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class FaturaDigitalFormularioActivity extends BaseMenuDrawerActivity {

    private static final String TAG = FaturaDigitalFormularioActivity.class.getSimpleName();

    /**
     * Left null if SingletonLogin.getInstance throws; it is still passed to Utils.isLogado in
     * onCreate.
     */
    SingletonLogin sLogin;

    private EditText etTelefone;
    private EditText etEmail;
    private LinearLayout llConfirmar;

    private LinearLayout popup_erro; // popup de invalido
    private ImageView popup_fechar;

    /**
     * Customer document number, written by CarregaDados from the XML response and read by the
     * confirm button and EnviaDados; it stays null until a load finds the tag, so the button keeps
     * reloading instead of submitting.
     */
    private String cpf;
    /**
     * These three come from the last menu entry whose mod is CENTRALTAREFAS; CarregaDados sends
     * id_3 and op as the ID and OP parameters.
     */
    private String id_3;
    private String op;
    private String action;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.menulateral_activity);

        Log.i("ITAU", "[Activity] Fatura Digital Formulario");

        LayoutInflater mInflater = LayoutInflater.from(this);
        // Inflated without a parent and then added to content_frame, so the form sits inside the
        // menu drawer layout set just above.
        View v = mInflater.inflate(R.layout.faturadigitalformulario_activity, null, false);

        // Adiciono o layout que herda o menu.
        ViewGroup vgMenu = (ViewGroup) this.findViewById(R.id.content_frame);
        vgMenu.addView(v);

        getSupportActionBar().setTitle(getString(R.string.titulo_fatura_digital));

        try {
            sLogin = SingletonLogin.getInstance();
        } catch (Exception e) {
            Log.e("FaturaDigitalFormularioActivity", "onCreate EXCEPTION: " + e.getMessage());
        }

        // popup de invalido.xml
        popup_erro = (LinearLayout) findViewById(R.id.popup_invalido);
        popup_fechar = (ImageView) findViewById(R.id.ivFecharPopup);
        popup_fechar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                esconderMensagensErro();
            }
        });

        TextView tvInforme = (TextView) findViewById(R.id.tvInforme);
        tvInforme.setText(Html.fromHtml("Informe o telefone e o e-mail que deseja receber os " +
        "<b>avisos de fechamento e vencimento</b> das suas faturas."));

        etTelefone = (EditText) findViewById(R.id.fragment_fatura_digital_escolha_et_telefone);
        etTelefone.addTextChangedListener(textWatcherCampos);
        PhoneMask.insert(etTelefone);

        etEmail = (EditText) findViewById(R.id.fragment_fatura_digital_escolha_et_email);
        etEmail.addTextChangedListener(textWatcherCampos);

        llConfirmar = (LinearLayout) findViewById(R.id.view_button_confirmar);
        llConfirmar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until cpf is known there is nothing to submit, so a tap retries the load; after
                // that a tap validates and sends.
                if (cpf == null) {
                    montaTela();
                } else if (validaCampos()) {
                    enviaDados();
                }
            }
        });

        // Only a live, unexpired session loads the form; otherwise the login screen opens and no
        // data is fetched.
        if (Utils.isLogado(sLogin) && !ApplicationGeral.serviceSessionHasExpiredNaPrimeiraTelaLogada()) {
            // Every entry is checked with no break, so if several have mod CENTRALTAREFAS the last
            // one's values win; with none, id_3, op and action stay null.
            for (int i = 0; i < sLogin.getMenu().getMenus().size(); i++) {
                if (sLogin.getMenu().getMenus().get(i).getMod().equals("CENTRALTAREFAS")) {
                    id_3 = sLogin.getMenu().getMenus().get(i).getIds();
                    op = sLogin.getMenu().getMenus().get(i).getOp();
                    action = sLogin.getMenu().getMenus().get(i).getAction();
                }
            }
            url = "https://ww70.daldadex.com.br/" + action;
            montaTela();
        } else {
            acessarLogin();
        }

    }

    private void montaTela() {
        CarregaDados dados = new CarregaDados();
        dados.execute("");
    }

    private void enviaDados() {
        EnviaDados dados = new EnviaDados();
        dados.execute("");
    }

    protected void acessarLogin() {
        startActivityForResult(new Intent(getApplicationContext(), LoginActivity.class), 0);
        overridePendingTransition(R.drawable.slide_from_top, R.drawable.style_no_animation);
    }

    /**
     * Checks the phone first, then the e-mail, and shows only the first failure in the popup;
     * returns true only when both pass. A phone that unmasks to 9 characters is rejected, and one
     * that unmasks to 10 is accepted.
     */
    private boolean validaCampos() {
        boolean retorno = false;
        if (PhoneMask.unmask(etTelefone.getText().toString()).length() < 10) {
            mostrarPopup("Por favor, preencha um número de telefone.");
        } else if (!isValidEmail(etEmail.getText().toString())) {
            mostrarPopup("Por favor, preencha um email válido.");
        } else {
            retorno = true;
        }
        return retorno;
    }

    /**
     * The open animation starts before the popup is made visible, because animarAbrirMensagemErros
     * animates only while the popup is still GONE.
     */
    private void mostrarPopup(String txt) {
        animarAbrirMensagemErros();
        popup_erro.setVisibility(View.VISIBLE);
        TextView tvErro = (TextView) findViewById(R.id.tvErro);
        tvErro.setText(txt);
    }

    private TextWatcher textWatcherCampos = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // count is the number of characters just inserted, so typing a single character hides
            // the popup, while deletions (count 0) and multi-character pastes leave it shown.
            if (count == 1) {
                esconderMensagensErro();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    // esconde o popup de invalido
    protected void esconderMensagensErro() {
        // The same ordering applies here: the close animation runs only while the popup is still
        // VISIBLE.
        animarFecharMensagemErros();
        popup_erro.setVisibility(View.GONE);
    }

    private void animarAbrirMensagemErros() {
        if (popup_erro.getVisibility() == View.GONE) {
            // Width stays fixed and height grows from 0 to 1 with the pivot on the top edge (y
            // 0.0), so the popup unrolls downward over 500 ms; setFillAfter keeps the final scale.
            ScaleAnimation anim = new ScaleAnimation(1, 1, 0,
                    1, Animation.RELATIVE_TO_SELF, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f);

            anim.setFillAfter(true);
            anim.setDuration(500);

            popup_erro.startAnimation(anim);
        }
    }

    private void animarFecharMensagemErros() {
        if (popup_erro.getVisibility() == View.VISIBLE) {
            // Mirror of the open animation: height shrinks from 1 to 0 toward the top edge.
            ScaleAnimation anim = new ScaleAnimation(1, 1, 1,
                    0, Animation.RELATIVE_TO_SELF, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f);

            anim.setFillAfter(true);
            anim.setDuration(500);

            popup_erro.startAnimation(anim);
        }
    }

    /**
     * Null or empty input returns false before the pattern is applied; otherwise the whole text
     * must match the platform EMAIL_ADDRESS pattern.
     */
    public final static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Shown whenever a response is missing or unreadable; it uses the fixed server error string,
     * not a message from the server.
     */
    private void exibirErroConexao() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(Configuracao.getAppName());
        builder.setMessage(R.string.erroServidorCartoes);
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * Shows the server-provided mensagemErro text when the service answers with a nonzero codigo.
     */
    private void exibirErroServidor(String erro) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(Configuracao.getAppName());
        builder.setMessage(erro);
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.show();
    }


    /**
     * Runs the submission on a background thread; onPreExecute and onPostExecute run on the UI
     * thread and bracket the call with the progress indicator.
     */
    class EnviaDados extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected String doInBackground(String... params) {
            // comentario carries name|cpf|phone|email; with no card holder name it starts with the
            // separator, as in "|<cpf>|<phone>|<email>". The phone is sent as the text shown in
            // the field.
            StringBuilder infoCliente = new StringBuilder();
            if (LoginActivity.mclh != null && LoginActivity.mclh.dadosCartao != null && LoginActivity.mclh.dadosCartao.NomeCliente != null) {
                infoCliente.append(LoginActivity.mclh.dadosCartao.NomeCliente);
            }
            infoCliente.append("|").append(cpf).append("|").append(etTelefone.getText().toString());
            if(etEmail.getText().toString().length() > 0){
                infoCliente.append("|").append(etEmail.getText().toString());
            }

            // Values are appended verbatim between quotes. infoCliente is always sent empty, so
            // the customer data travels only in comentario.
            StringBuilder jsonBuilder = new StringBuilder();
            jsonBuilder.append("{\"deviceId\":\"");
            jsonBuilder.append(Utilities.getDeviceID(getApplicationContext()));
            jsonBuilder.append("\"");

            jsonBuilder.append(",\"userId\":\"");
            jsonBuilder.append(LoginActivity.getFinalCartaoLogado());
            jsonBuilder.append("\"");

            jsonBuilder.append(",\"comentario\":\"");
            jsonBuilder.append(infoCliente);
            jsonBuilder.append("\"");

            jsonBuilder.append(",\"appId\":\"");
            jsonBuilder.append("37");
            jsonBuilder.append("\"");

            jsonBuilder.append(",\"idCategoria\":\"");
            jsonBuilder.append("6");
            jsonBuilder.append("\"");

            jsonBuilder.append(",\"infoCliente\":\"");
            jsonBuilder.append("");
            jsonBuilder.append("\"}");
            String jsonParams = jsonBuilder.toString();
            // Chamada ao service

            String jsonRetorno = "";

            // A failure is only printed and leaves jsonRetorno empty; onPostExecute then fails to
            // parse it and shows the connection error.
            try{
                jsonRetorno = postJSONNoCache("EnvioFeedbackNorlevik", jsonParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return jsonRetorno;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            hideProgress();
            try {
                // A parse failure, or a missing codigo or mensagemErro key, raises JSONException
                // and lands in exibirErroConexao.
                JSONObject jsonObject = new JSONObject(result);
                String codigo = jsonObject.getString("codigo");

                // Quando o codigo e zero e porque foi feita a gravação com sucesso
                if (Integer.parseInt(codigo) == 0) {
                    // On success the form is hidden and the completion panel revealed; the fields
                    // are not cleared.
                    LinearLayout llFormulario = (LinearLayout) findViewById(R.id.llFormulario);
                    llFormulario.setVisibility(View.GONE);
                    LinearLayout llConcluido = (LinearLayout) findViewById(R.id.llConcluido);
                    llConcluido.setVisibility(View.VISIBLE);
                } else {
                    String erro = jsonObject.getString("mensagemErro");
                    exibirErroServidor(erro);
                }
            } catch (JSONException ex) {
                exibirErroConexao();
            }
        }

    }

    /**
     * Loads the customer record through the UniversalDirect operation and extracts the document
     * number into cpf.
     */
    class CarregaDados extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected String doInBackground(String... params) {
            String retorno;
            try {
                String operation = "UniversalDirect";
                String deviceid = Utilities.getDeviceID(getApplicationContext());
                String userId = LoginActivity.getFinalCartaoLogado();
                StringBuffer pStr = new StringBuffer();
                // pStr becomes "ID=<id_3>&OP=<op>"; a null field is appended as the text "null".
                pStr.append("ID=").append(id_3);
                pStr.append("&OP=").append(op);

                String json = String.format(
                        "{ \"deviceId\":\"%s\", \"userId\":\"%s\", \"pStr\":\"%s\", \"pSv\":\"%s\", \"infoAplicativo\":\"%s\" }",
                        deviceid, userId, pStr.toString(), Configuracao.getPsv(), Configuracao.getInfoAplicativo());
                String comp = postJSONNoCache(operation, json);
                Log.i("NORLEVIK", "UniversalDirect response length: " + (comp != null ? comp.length() : 0));

                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                factory.setNamespaceAware(true);
                XmlPullParser xpp = factory.newPullParser();
                xpp.setInput(new StringReader(comp));

                int eventType = xpp.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    if (eventType == XmlPullParser.START_TAG) {
                        // At the NUM-CPF-CNPJ-CLIE start tag, the next event's text is stored in
                        // cpf, and a later occurrence overwrites an earlier one. If the tag never
                        // appears, cpf keeps its previous value.
                        if (xpp.getName().equals("NUM-CPF-CNPJ-CLIE")) {
                            eventType = xpp.next();
                            cpf = xpp.getText();
                            eventType = xpp.next();
                        }
                    }
                    eventType = xpp.next();
                }
                // Returning cpf lets onPostExecute treat a null result as a failed load.
                retorno = cpf;
            } catch (IOException e) {
                Log.e(TAG, e.getMessage(), e);
                retorno = null;
            } catch (Exception e) {
                HockeyAppTracker.saveException("Erro ao carregar dados de formulário de fatura digital", e);
                retorno = null;
            }
            return retorno;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Hides progress and shows an error if the CPF could not be loaded. The loaded value
            // stays in cpf for EnviaDados.
            hideProgress();
            if (result == null) {
                exibirErroConexao();
            }
        }

    }

}
