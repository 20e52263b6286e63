/*
 * Shows the payment details for a card bill from intent extras and lets the user text them to a
 * phone number. The number field is wrapped by PhoneMask, and the unmasked text must have at least
 * ten characters. On error a red border and error bar appear, and a one-shot Timer hides them
 * after four seconds. A valid number is split into a two-character area code and the rest. A
 * string template is filled with the card name, short due date, code and amounts, then sent with
 * Services.enviarSMS on a Timer thread. A dialog reports the result, and its OK button clears the
 * field on success and closes the screen either way.
 */
package com.norlevik.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlevik.R;
import com.norlevik.communication.Services;
import com.norlevik.utils.AdWordsUtils;
import com.norlevik.utils.AdobeMobileUtils;
import com.norlevik.utils.PhoneMask;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Tela do aplicativo
 */
public class EnvioCodigoSMSActivity extends BaseActivity {

    /**
     * Intent extra keys, sharing their string values with EnvioCodigoEmailActivity. The due-date
     * extra must start with "day/month" for formatarData.
     */
    public static final String EXTRA_ENVIOSMS_NOME_CARTAO = "nomecartao";
    public static final String EXTRA_ENVIOSMS_VENCIMENTO = "vencimento";
    public static final String EXTRA_ENVIOEMAIL_VENCIMENTO_LABEL = "venclabel";
    public static final String EXTRA_ENVIOEMAIL_VENCIMENTO_VALOR = "vencvalor";
    public static final String EXTRA_ENVIOSMS_VALOR_MINIMO = "valorminimo";
    public static final String EXTRA_ENVIOSMS_VALOR_TOTAL = "valortotal";
    public static final String EXTRA_ENVIOSMS_CODIGO_PAGAMENTO = "codigopagamento";

    private ImageView btnEnvioSms;
    private EditText telefoneNumero;
    private View errorView;
    private TextView cartaoNome;
    private TextView vencLabel;
    private TextView vencValor;
    private TextView valorMin;
    private TextView valorTotal;
    private TextView codigoPagamento;
    /**
     * Null while no progress dialog is up. showProgress creates it only when null, and
     * hideProgress resets it.
     */
    private ProgressDialog loading;
    /**
     * Kept as a field so the same watcher instance can be detached and reattached around clearing
     * the field.
     */
    private TextWatcher masker;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.envio_sms_codigopagamento);

        telefoneNumero = (EditText) findViewById(R.id.numerotelefone);
        // The phone mask is the watcher taken off and put back when the field is cleared.
        masker = new PhoneMask(telefoneNumero);

        cartaoNome = (TextView) findViewById(R.id.cartaosms_nome);
        vencLabel = (TextView) findViewById(R.id.venc_label);
        vencValor = (TextView) findViewById(R.id.venc_valor);
        valorMin = (TextView) findViewById(R.id.cpvalormin);
        valorTotal = (TextView) findViewById(R.id.cpvalortotal);
        codigoPagamento = (TextView) findViewById(R.id.cpcodigovalor);


        errorView = findViewById(R.id.errorbarsms);

        btnEnvioSms = (ImageView) findViewById(R.id.enviarsms);
        btnEnvioSms.setOnClickListener(new View.OnClickListener() {

            public void onClick(final View v) {

                // The check counts the characters left after PhoneMask.unmask; fewer than ten
                // shows the error instead of sending.
                if (PhoneMask.unmask(telefoneNumero.getText().toString()).length() < 10) {

                    telefoneNumero.setBackgroundResource(R.drawable.enviocodigo_border_erro);
                    errorView.setVisibility(View.VISIBLE);

                    // One-shot Timer. Its task cancels the Timer so the thread ends, and posts the
                    // reset to the UI thread after 4000 ms.
                    final Timer errorTimer = new Timer();
                    errorTimer.schedule(new TimerTask() {

                        @Override
                        public void run() {
                            errorTimer.cancel();

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    telefoneNumero.setBackgroundResource(R.drawable.enviocodigo_border);
                                    errorView.setVisibility(View.INVISIBLE);
                                }
                            });
                        }
                    }, 4 * 1000);

                } else {

                    String telClean = PhoneMask.unmask(telefoneNumero.getText().toString());
                    // The first two characters become the area code and the rest the number. For
                    // example, "11987654321" gives "11" and "987654321". The length check above
                    // keeps these substring calls in range.
                    final String ddd = telClean.substring(0, 2);
                    final String tel = telClean.substring(2, telClean.length());

                    // Each replace swaps every occurrence of its placeholder. Every extra used
                    // here must be present, since a null replacement or a null before trim()
                    // throws before the send starts.
                    String msg = getString(R.string.codigo_envio_sms_template);
                    msg = msg.replace("#NOMECARTAO#", getIntent().getStringExtra(EXTRA_ENVIOSMS_NOME_CARTAO));
                    // For example, a due date of "05/03" becomes "05/MAR" before it goes into the
                    // template.
                    String data = formatarData(getIntent().getStringExtra(EXTRA_ENVIOSMS_VENCIMENTO));
                    msg = msg.replace("#DDBMMM#", data);
                    msg = msg.replace("#CODPAG#", getIntent().getStringExtra(EXTRA_ENVIOSMS_CODIGO_PAGAMENTO).trim());
                    msg = msg.replace("#TOTAL#", getIntent().getStringExtra(EXTRA_ENVIOSMS_VALOR_TOTAL).trim());
                    msg = msg.replace("#MIN#", getIntent().getStringExtra(EXTRA_ENVIOSMS_VALOR_MINIMO).trim());

                    // Effectively-final copy so the TimerTask below can read the finished message.
                    final String msgToSend = msg;

                    // Services.enviarSMS runs on this Timer thread; its result is handed back
                    // through runOnUiThread. The UI is locked and the progress dialog shown before
                    // the send, so the hide posted after it comes later.
                    final Timer sendTimer = new Timer();
                    // A 1 ms delay moves the blocking send off the UI thread. The task cancels its
                    // Timer so the thread ends after one run.
                    sendTimer.schedule(new TimerTask() {

                        @Override
                        public void run() {
                            sendTimer.cancel();
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    btnEnvioSms.setEnabled(false);
                                    showProgress();
                                }
                            });

                            Services services = new Services(getApplicationContext());
                            // Blocks this Timer thread until Services answers; the boolean picks
                            // the dialog message.
                            final boolean ok = services.enviarSMS(ddd, tel, msgToSend);

                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {

                                    hideProgress();
                                    btnEnvioSms.setEnabled(true);

                                    AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());

                                    builder.setTitle(R.string.codigosms_enviadosucesso_titulo);
                                    if (ok) {
                                        builder.setMessage(R.string.codigosms_enviadosucesso);
                                    } else {
                                        builder.setMessage(R.string.codigosms_enviadofalha);
                                    }
                                    builder.setCancelable(true);
                                    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                            // Only a successful send clears the field; finish runs
                                            // in both cases.
                                            if (ok) {
                                                runOnUiThread(new Runnable() {

                                                    @Override
                                                    public void run() {
                                                        // The empty text is set while the mask watcher is
                                                        // detached, so the mask does not react to the clear.
                                                        telefoneNumero.removeTextChangedListener(masker);
                                                        telefoneNumero.setText("");
                                                        telefoneNumero.addTextChangedListener(masker);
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

        // Fills the read-only labels once the click handler is in place.
        setValores();
    }

    /**
     * Método para preencher labels
     */
    public void setValores() {
        // Any exception from the setText calls skips the remaining labels without a message.
        try {
            cartaoNome.setText(getIntent().getStringExtra(EXTRA_ENVIOSMS_NOME_CARTAO));
            valorMin.setText(getIntent().getStringExtra(EXTRA_ENVIOSMS_VALOR_MINIMO));
            valorTotal.setText(getIntent().getStringExtra(EXTRA_ENVIOSMS_VALOR_TOTAL));
            codigoPagamento.setText(getIntent().getStringExtra(EXTRA_ENVIOSMS_CODIGO_PAGAMENTO));
            vencLabel.setText(getIntent().getStringExtra(EXTRA_ENVIOEMAIL_VENCIMENTO_LABEL));
            vencValor.setText(getIntent().getStringExtra(EXTRA_ENVIOEMAIL_VENCIMENTO_VALOR));
        } catch (Exception ex) { /*Silent*/ }
    }

    /**
     * Converte "dd/MM..." em "dd/MMM" com o mês abreviado.
     */
    private final String formatarData(String data) {
        // Month abbreviations are indexed 0 to 11, so the parsed month is decremented before
        // lookup.
        String[] meses = new String[]{"JAN", "FEV", "MAR", "ABR", "MAI", "JUN", "JUL", "AGO", "SET", "OUT", "NOV", "DEZ"};
        // The day is kept as text and the month parsed as an int. For example, "05/03" gives "05"
        // and 3, then index 2, giving "05/MAR". A month outside 1 to 12 throws on the array index,
        // and a non-numeric month throws NumberFormatException.
        String dia = data.split("/")[0];
        int mes = Integer.parseInt(data.split("/")[1]);
        mes--;
        return dia + "/" + meses[mes];
    }

    /**
     * Posted to the UI thread, so the send thread can call it. The null check keeps a single
     * dialog, and it is not cancelable by the user.
     */
    protected void showProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (loading == null) {
                    try {
                        loading = ProgressDialog.show(EnvioCodigoSMSActivity.this, null, getString(R.string.aguarde), false, false);
                    } catch (Exception e) {
                        // silent
                    }
                }
            }
        });
    }

    /**
     * Works on the dialog directly, so it is called from the UI-thread runnable that handles the
     * send result.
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
        // Reports the screen to the analytics helpers on every return to the foreground.
        AdWordsUtils.reportWithConversionId(this.getApplicationContext(), "EnvioCodigoSMSActivity");
        AdobeMobileUtils.collectLifecycleData(this);
    }
}
