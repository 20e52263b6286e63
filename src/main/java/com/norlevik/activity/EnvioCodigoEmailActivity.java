/*
 * Shows the payment details for a card bill from intent extras and lets the user email them. The
 * address is checked for an "@" followed later by a "."; a failed check shows an error bar that a
 * one-shot Timer hides after four seconds. A valid address leads to an eight-value array built
 * from extras and the optional message, which is sent with Services.enviarEmail on a Timer thread.
 * The result is shown in a dialog whose OK button clears the fields on success and closes the
 * screen either way. The loading field is shared by showProgress and hideProgress, which keep at
 * most one progress dialog alive.
 */
package com.norlevik.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlevik.R;
import com.norlevik.communication.Services;
import com.norlevik.utils.AdWordsUtils;
import com.norlevik.utils.AdobeMobileUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * <p/>
 * Tela do aplicativo
 * <p/>
 */
public class EnvioCodigoEmailActivity extends BaseActivity {

    /**
     * Intent extra keys. The send reads card name, card ending, due date, total, minimum, payment
     * code and holder. The labels read card name, minimum, total, payment code and the two
     * due-date label and value keys. Several key strings match those in EnvioCodigoSMSActivity.
     */
    public static final String EXTRA_ENVIOEMAIL_NOME_CARTAO = "nomecartao";
    public static final String EXTRA_ENVIOEMAIL_VENCIMENTO = "vencimento";
    public static final String EXTRA_ENVIOEMAIL_VENCIMENTO_LABEL = "venclabel";
    public static final String EXTRA_ENVIOEMAIL_VENCIMENTO_VALOR = "vencvalor";
    public static final String EXTRA_ENVIOEMAIL_VALOR_MINIMO = "valorminimo";
    public static final String EXTRA_ENVIOEMAIL_VALOR_TOTAL = "valortotal";
    public static final String EXTRA_ENVIOEMAIL_CODIGO_PAGAMENTO = "codigopagamento";
    public static final String EXTRA_ENVIOEMAIL_CARTAO_FINAL = "cartaofinal";
    public static final String EXTRA_ENVIOEMAIL_TITULAR = "titular";

    private ImageView btnEnvioEmail;
    private EditText emailEndereco;
    private EditText emailMensagem;
    private TextView textContador;
    private View errorView;
    private TextView errorMsg;
    private TextView cartaoNome;
    private TextView vencLabel;
    private TextView vencValor;
    private TextView valorMin;
    private TextView valorTotal;
    private TextView codigoPagamento;
    /**
     * Base for the character counter under the extra message. The counter shows this value minus
     * the current text length, so 30 typed characters show 50.
     */
    private final int MAXLEN_EXTRAMSG = 80;
    /**
     * Null while no progress dialog is up. showProgress creates one only when it is null, and
     * hideProgress dismisses it and sets it back to null.
     */
    private ProgressDialog loading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.envio_email_codigopagamento);

        emailEndereco = (EditText) findViewById(R.id.emailendereco);
        emailMensagem = (EditText) findViewById(R.id.emailmensagem);
        cartaoNome = (TextView) findViewById(R.id.cartaoemail_nome);
        textContador = (TextView) findViewById(R.id.emailmsgcontador_valor);
        vencLabel = (TextView) findViewById(R.id.venc_label);
        vencValor = (TextView) findViewById(R.id.venc_valor);
        valorMin = (TextView) findViewById(R.id.cpvalormin);
        valorTotal = (TextView) findViewById(R.id.cpvalortotal);
        codigoPagamento = (TextView) findViewById(R.id.cpcodigovalor);

        errorView = findViewById(R.id.errorbaremail);
        errorMsg = (TextView) findViewById(R.id.erromsgtxt);

        emailMensagem.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(final Editable e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Recomputed after every edit from the full text length, so pasting or
                        // deleting many characters at once still gives the right count.
                        textContador.setText((MAXLEN_EXTRAMSG - e.length()) + "");
                    }
                });
            }
        });

        btnEnvioEmail = (ImageView) findViewById(R.id.enviaremail);
        btnEnvioEmail.setOnClickListener(new View.OnClickListener() {

            public void onClick(final View v) {

                boolean temArroba = emailEndereco.getText().toString().contains("@");
                boolean emailValido = temArroba && (emailEndereco.getText().toString().indexOf(".", emailEndereco.getText().toString().indexOf("@") + 1) > -1);
                if (!emailValido) {

                    emailEndereco.setBackgroundResource(R.drawable.enviocodigo_border_erro);
                    errorView.setVisibility(View.VISIBLE);
                    // The generic message is set first and replaced only when the "@" is missing.
                    // So "a@b" shows the generic text, while "ab.com" shows the "@" message.
                    errorMsg.setText(R.string.codigoemail_erromsg_generico);
                    if (!temArroba) {
                        errorMsg.setText(R.string.codigoemail_erromsg_arroba);
                    }

                    // TimerTask runs on the Timer's own background thread. The task cancels its
                    // Timer so that thread ends, and posts the view reset back to the UI thread.
                    // The reset comes 4 × 1000 = 4000 ms later.
                    final Timer errorTimer = new Timer();
                    errorTimer.schedule(new TimerTask() {

                        @Override
                        public void run() {
                            errorTimer.cancel();

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    emailEndereco.setBackgroundResource(R.drawable.enviocodigo_border);
                                    errorView.setVisibility(View.INVISIBLE);
                                }
                            });
                        }
                    }, 4 * 1000);

                } else {

                    // The field values are read here on the UI thread, before the Timer thread
                    // starts, so the send uses the text as it was at the tap.
                    final String emailEnd = emailEndereco.getText().toString();
                    final String emailMsgExtra = emailMensagem.getText().toString();
                    // Array order is card name, card ending, due date, total, minimum, payment
                    // code, extra message, holder. The four extras with trim() must be present, or
                    // the click throws before anything is sent.
                    final String[] emailMsg = new String[]{getIntent().getStringExtra(EXTRA_ENVIOEMAIL_NOME_CARTAO),
                            getIntent().getStringExtra(EXTRA_ENVIOEMAIL_CARTAO_FINAL),
                            getIntent().getStringExtra(EXTRA_ENVIOEMAIL_VENCIMENTO),
                            getIntent().getStringExtra(EXTRA_ENVIOEMAIL_VALOR_TOTAL).trim(),
                            getIntent().getStringExtra(EXTRA_ENVIOEMAIL_VALOR_MINIMO).trim(),
                            getIntent().getStringExtra(EXTRA_ENVIOEMAIL_CODIGO_PAGAMENTO).trim(),
                            toHtmlText(emailMsgExtra),
                            getIntent().getStringExtra(EXTRA_ENVIOEMAIL_TITULAR).trim()};

                    // Services.enviarEmail runs on this Timer thread rather than the UI thread;
                    // only the dialog work is posted back. The button is disabled and the progress
                    // dialog shown before the send, so the hide posted after it comes later.
                    final Timer sendTimer = new Timer();
                    // A 1 ms delay moves the blocking send off the UI thread; the task runs once.
                    sendTimer.schedule(new TimerTask() {

                        @Override
                        public void run() {
                            sendTimer.cancel();
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    btnEnvioEmail.setEnabled(false);
                                    showProgress();
                                }
                            });
                            Services services = new Services(getApplicationContext());
                            // Blocks this Timer thread until Services answers; its boolean picks
                            // the dialog message below.
                            final boolean ok = services.enviarEmail(emailEnd, emailMsg);

                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {

                                    hideProgress();
                                    btnEnvioEmail.setEnabled(true);

                                    // The dialog uses the clicked button's context. The title is
                                    // the same for success and failure; only the message changes.
                                    AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());

                                    builder.setTitle(R.string.codigoemail_enviadosucesso_titulo);

                                    if (ok) {
                                        builder.setMessage(R.string.codigoemail_enviadosucesso);
                                    } else {
                                        builder.setMessage(R.string.codigoemail_enviadofalha);
                                    }
                                    builder.setCancelable(true);
                                    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();

                                            // The fields are cleared only after a successful send.
                                            // finish then runs in both cases, so a failed send
                                            // also leaves the screen.
                                            if (ok) {
                                                runOnUiThread(new Runnable() {

                                                    @Override
                                                    public void run() {
                                                        emailEndereco.setText("");
                                                        emailMensagem.setText("");

                                                    }
                                                });
                                            }
                                            finish();
                                        }
                                    });
                                    AlertDialog alert = builder.create();
                                    alert.show();
                                }
                            });
                        }
                    }, 1);
                }

            }
        });


        // Fills the read-only labels once the listeners are in place.
        setValores();
    }

    /**
     * Copies display extras into the labels. Any exception skips the remaining setText calls
     * without a message.
     */
    public void setValores() {
        try {
            cartaoNome.setText(getIntent().getStringExtra(EXTRA_ENVIOEMAIL_NOME_CARTAO));
            valorMin.setText(getIntent().getStringExtra(EXTRA_ENVIOEMAIL_VALOR_MINIMO));
            valorTotal.setText(getIntent().getStringExtra(EXTRA_ENVIOEMAIL_VALOR_TOTAL));
            codigoPagamento.setText(getIntent().getStringExtra(EXTRA_ENVIOEMAIL_CODIGO_PAGAMENTO));
            vencLabel.setText(getIntent().getStringExtra(EXTRA_ENVIOEMAIL_VENCIMENTO_LABEL));
            vencValor.setText(getIntent().getStringExtra(EXTRA_ENVIOEMAIL_VENCIMENTO_VALOR));
        }catch (Exception ex){}
    }

    /**
     * Posts to the UI thread, so it can be called from any thread. The null check keeps repeated
     * calls from stacking dialogs. The trailing false, false make the dialog non-indeterminate and
     * not cancelable by the user.
     */
    protected void showProgress() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (loading == null) {
                    try {

                        loading = ProgressDialog.show(EnvioCodigoEmailActivity.this, null, getString(R.string.aguarde), false, false);
                    } catch (Exception e) {
                        // silent
                    }
                }
            }
        });
    }

    /**
     * Touches the dialog directly, so it must run on the UI thread, as the send's result runnable
     * does.
     */
    protected void hideProgress() {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
            loading = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private final String toHtmlText(String htmltext) {
        return htmltext;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the screen to the analytics helpers each time it returns to the foreground, not
        // only on first creation.
        AdWordsUtils.reportWithConversionId(this.getApplicationContext(), "EnvioCodigoEmailActivity");
        AdobeMobileUtils.collectLifecycleData(this);
    }
}
