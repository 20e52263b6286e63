/*
 * Shows the current token value on a screen that offers to uninstall it, and keeps that value
 * fresh while the screen is visible. onCreate puts the cancelar_itoken layout in the drawer frame
 * and makes the button open CancelarTokenConfirmacao. On each onResume, if a seed is stored,
 * configureTokenView shows the serial suffix, builds a UserProfile through Helper and displays its
 * value. It then starts a shrinking time bar and a Handler callback, both timed to that value's
 * remaining seconds. onPause removes the callback, so refreshes happen only between onResume and
 * onPause.
 */
package com.norlevik.activity.token;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.TextView;

import com.daldadex.profilemanager.Helper;
import com.daldadex.profilemanager.UserProfile;
import com.daldadex.util.Log;
import com.norlevik.activity.R;
import com.norlevik.utils.AdobeMobileUtils;
import com.norlevik.utils.BaseMenuDrawerActivity;
import com.norlevik.utils.StringUtils;
import com.norlevik.utils.Utils;

import java.util.List;

public class CancelariToken extends BaseMenuDrawerActivity {


    /**
     * Handler and Runnable are kept in fields so onPause can remove the pending callback; a new
     * pair is built on each resume that finds a seed.
     */
    private Handler tokenTimerHandler;
    private Runnable tokenTimerRunnable;
    private ScaleAnimation tokenBoxAnimation;
    /**
     * Null whenever no progress dialog is showing, which is how showProgress decides whether to
     * create one.
     */
    private Dialog loading;

    private Button btnDesinstalarItoken;
    private TextView tvValorToken;
    private TextView tv;


    private void fillView() {
        btnDesinstalarItoken = (Button)findViewById(R.id.btnDesinstalarItoken);
        tvValorToken = (TextView) findViewById(R.id.txv_itoken_num);
    }

    @Override
    protected void showProgress() {
        // Only one dialog exists at a time, so a call while one is up does nothing; if creation
        // throws, the trace is printed and loading stays null.
        if (loading == null) {
            try {
                loading = ProgressDialog.show(this, null,
                        getString(R.string.aguarde), false, false);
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
            // Reset so the next showProgress builds a fresh dialog instead of reusing a dismissed
            // one.
            loading = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.i("ITAU", "[Activity] " + getClass().getSimpleName());

        setContentView(R.layout.menulateral_activity);
        View view = LayoutInflater.from(this).inflate(R.layout.cancelar_itoken, null, false);

        ViewGroup frame = (ViewGroup) findViewById(R.id.content_frame);
        frame.addView(view);

        getSupportActionBar().setTitle(getString(R.string.titulo_iToken));

        // fillView must run before configure, because configure sets a listener on the button that
        // fillView looks up.
        fillView();
        configure();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The token view is rebuilt on every resume because onPause stopped the refresh timer.
        configureTokenView();
        AdobeMobileUtils.collectLifecycleData(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (tokenTimerHandler != null) {
            tokenTimerHandler.removeCallbacks(tokenTimerRunnable);
        }
    }

    private void configure(){
        btnDesinstalarItoken.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent desinstalarToken = new Intent(getBaseContext(),CancelarTokenConfirmacao.class);
                startActivity(desinstalarToken);
            }
        });
    }

    private void configureTokenView() {
        //TOKEN CONFIG
        if (isTokenAtivado()) {

            Log.d("ITAU", "Token esta ativado");
            // Any exception from Helper, the serial lookup or the value build ends in the catch
            // below, where it is only logged and the screen is left partly filled.
            try {
                mostraLayoutGeradorToken();
                UserProfile token = geraUmValorDeToken();

                // The animation and the timer use the same remaining seconds, so the bar reaches
                // zero just as the value is refreshed.
                iniciarAnimacaoTokenTimer(token);
                iniciarTokenTimer(token);

                setValorToken(token);

            } catch (Exception ee) {
                Log.d("ITAU", "** Erro ao setar valor do token,mostrar tela de não instalado"  );
            }
        } else {
            Log.d("ITAU", "Token não esta ativado");
        }
    }

    private void iniciarAnimacaoTokenTimer(UserProfile token) {

        // Cria a animação do timer do token
        Log.d("ITAU", "Inicia Animação tempo token");
        long span = token.getPeriodSeconds();

        // This is the fraction of the period still left, used as the starting horizontal scale.
        // For example, period 30 and remaining 12 give 12*100/30*0.01 = 0.4, so the bar starts at
        // 40% width and shrinks to 0 over 12000 ms.
        float doisPrecos = (float) (token.getRemainingSeconds() * 100.0f / span * 0.01);

        // Only the X axis scales; Y stays at 1, so the bar only narrows.
        tokenBoxAnimation = new ScaleAnimation(doisPrecos, 0, 1, 1);
        tokenBoxAnimation.setDuration(token.getRemainingSeconds() * 1000L);
        findViewById(R.id.boxTempoToken).startAnimation(tokenBoxAnimation);
    }

    private void iniciarTokenTimer(UserProfile token) {

        Log.d("ITAU", "Inicia Token Timer");

        tokenTimerHandler = new Handler();
        tokenTimerRunnable = new Runnable() {
            @Override
            public void run() {
                Log.d("ITAU", "Token Timer disparado");
                if (isTokenAtivado()) {
                    UserProfile token = geraUmValorDeToken();

                    setValorToken(token);
                    iniciarAnimacaoTokenTimer(token);

                    // Re-posts itself with the new value's remaining time, which chains refreshes
                    // until onPause removes it or the seed check fails and the chain stops.
                    tokenTimerHandler.postDelayed(this, token.getRemainingSeconds() * 1000L);
                }
            }
        };
        tokenTimerHandler.postDelayed(tokenTimerRunnable, token.getRemainingSeconds() * 1000L);
    }

    private void mostraLayoutGeradorToken() {
        Log.d("ITAU", "Mostrando Layout de gerador de token");

        // Helper is given this activity as context before any other Helper call here.
        Helper.attachContext(this);
        Helper.generateRandomTokens();
        String serialNumber = Helper.readFirstStoredValue();
        if (StringUtils.isEmpty(serialNumber)){
            Log.d("ITAU", "** Serial Number esta vazio"  );
        }else{
            tv = (TextView) findViewById(R.id.txv_itoken_serie);

            // Only the last three characters of the serial are shown; a serial shorter than three
            // characters throws here, and configureTokenView catches and logs it.
            tv.setText("número de série final " + serialNumber.substring(serialNumber.length()-3,serialNumber.length()));
        }

    }

    /**
     * Passes the stored seed to Helper.verifySignature, then builds the UserProfile from the
     * serial (first stored value) and only the first generated entry.
     */
    private UserProfile geraUmValorDeToken() {

        Log.d("ITAU", "Gerando Valor de Token");

        Helper.attachContext(this);

        Helper.getConfigValue();
        String seed = Utils.carregaSemente(this);

        String codigo = "";

        try {
            Helper.verifySignature(seed, codigo.getBytes());
        } catch (Exception e) {

        }

        List<String> listaDeTokens = Helper.generateRandomTokens();
        String serialNumber = Helper.readFirstStoredValue();
        UserProfile otp = Helper.loadProfile(serialNumber, listaDeTokens.get(0).getBytes());

        return otp;
    }

    private boolean isTokenAtivado() {
        // A stored seed is the only activation test, checked on resume and again on every timer
        // tick.
        return Utils.possuiSemente(this);
    }

    private void setValorToken(UserProfile token) {

        tvValorToken.setText(token.getTokenValue());
    }

    @Override
    public void configActionBar(ActionBar actionBar) {
        actionBar.setIcon(R.drawable.ic_action_voltar);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back and any action-bar item (via onOptionsItemSelected) open drawer item 1 when the
        // screen was started with isLoginToToken true; otherwise the activity just finishes.
        if(getIntent().getExtras().getBoolean("isLoginToToken",false)){
            actionClickMenuItem(1);
        }else{
            finish();
        }

    }
}
