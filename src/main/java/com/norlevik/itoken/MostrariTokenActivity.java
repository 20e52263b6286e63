/*
 * Displays the current iToken one-time password with a countdown timer, or, when no seed is
 * stored, opens DialogItoken over a dimmed background. init picks the path, and each token reading
 * goes through geraUmValorDeToken, whose UserProfile supplies the OTP text and the remaining and
 * total times for ITokenView. The timer is stopped in onStop and restarted in onRestart. A zero
 * total time shows GenericErrorView, whose retry runs init again. Every exit goes through close,
 * which returns RESULT_OK with an isLoginToToken flag.
 */
package com.norlevik.itoken;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldadex.profilemanager.Helper;
import com.daldadex.profilemanager.UserProfile;
import com.norlevik.activity.BaseActivity;
import com.norlevik.activity.R;
import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.StringUtils;
import com.norlevik.utils.Utils;
import com.norlevik.views.GenericErrorView;
import com.norlevik.views.ITokenView;
import com.norlevik.views.TextIconView;

import java.util.List;

public class MostrariTokenActivity extends BaseActivity implements ITokenView.iTokenViewListener,
        GenericErrorView.OnGenericErrorListener {

    private TextIconView tvFechar;
    private TextView tvFinalToken;
    private TextView tvOTP;
    private ITokenView miTokenView;
    private RelativeLayout rlToken;
    private GenericErrorView genericErrorView;

    private ImageView ivLogo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.itoken_login_activity);

        rlToken = (RelativeLayout) findViewById(R.id.rlToken);
        ivLogo = (ImageView) findViewById(R.id.ivLogo);
        tvFinalToken = (TextView) findViewById(R.id.tvFinalToken);
        tvOTP = (TextView) findViewById(R.id.tvOTP);
        tvFechar = (TextIconView) findViewById(R.id.tivFechar);

        tvFechar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                close(false);
            }
        });

        // The enter transition fades in; close uses the matching fade_out on exit.
        overridePendingTransition(R.anim.fade_in, R.drawable.style_no_animation);
        miTokenView = (ITokenView) findViewById(R.id.tokenTimer);
        miTokenView.setITokenViewListener(this);
        genericErrorView = (GenericErrorView) findViewById(R.id.genericErrorView);
        genericErrorView.setOnErrorListener(this);
        genericErrorView.setVisibility(View.INVISIBLE);
        init();
    }

    @Override
    public void onBackPressed() {
        close(false);
        // close sets the result before the default back handling finishes the activity.
        super.onBackPressed();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The countdown is halted while hidden; onRestart reads a fresh token and restarts it from
        // the current remaining time.
        miTokenView.stop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (Utils.possuiSemente(this)) {
            updateOTP();
            UserProfile token = geraUmValorDeToken();
            int totalTokenTime = (int) token.getTotalTime();
            // A total time of zero is treated as a failed reading and shows the retry view instead
            // of starting the timer.
            if (totalTokenTime == 0) {
                genericErrorView.setVisibility(View.VISIBLE);
            } else {
                miTokenView.start((int) token.getRemainingTime(), totalTokenTime);
            }
        }
    }

    private void init() {

        // With a seed, the logo is sized per brand and the OTP, token suffix and timer are shown.
        // Without one, the close icon and logo are hidden and the dialog is opened.
        if (Utils.possuiSemente(this)) {
            if (ApplicationGeral.getInstance().isNorlevik()) {
                ivLogo.setImageDrawable(getResources().getDrawable(R.drawable.logo_norlevik));
                // Sizes are given in dp, converted to pixels with the screen density, then
                // truncated; 161 dp at density 2.0 gives 322 px.
                ivLogo.getLayoutParams().width = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 161, getResources().getDisplayMetrics());
                ivLogo.getLayoutParams().height = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
            } else if (ApplicationGeral.getInstance().isHipercard()) {
                ivLogo.setImageDrawable(getResources().getDrawable(R.drawable.logo_hipercard));
                ivLogo.getLayoutParams().width = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 92, getResources().getDisplayMetrics());
                ivLogo.getLayoutParams().height = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 41, getResources().getDisplayMetrics());
            }

            updateOTP();
            mostraFinalToken();

            UserProfile token = geraUmValorDeToken();
            int currentTokenTime = (int) (token.getRemainingTime());
            int totalTokenTime = (int) token.getTotalTime();
            if (totalTokenTime == 0) {
                genericErrorView.setVisibility(View.VISIBLE);
            } else {
                miTokenView.start(currentTokenTime, totalTokenTime);
            }
        } else {
            tvFechar.setVisibility(View.GONE);
            ImageView logo = (ImageView) findViewById(R.id.ivLogo);
            logo.setVisibility(View.GONE);

            // setBackground exists only from API 16, so older devices use the deprecated
            // setBackgroundDrawable to drop the layout background.
            if (Build.VERSION.SDK_INT < 16) {
                rlToken.setBackgroundDrawable(null);
            } else {
                rlToken.setBackground(null);
            }
            // A translucent black fill replaces the removed background, so the dialog appears over
            // a dimmed screen.
            rlToken.setBackgroundColor(Color.parseColor("#CC000000"));
            showPopUp();
        }
    }

    public void updateFinalToken(String finalToken) {
        tvFinalToken.setText("iToken final " + finalToken);
    }

    private void updateOTP() {
        UserProfile token = geraUmValorDeToken();
        tvOTP.setText(token.getOtp());
    }

    private void mostraFinalToken() {

        Helper.attachContext(getApplicationContext());
        Helper.generateRandomTokens();

        String serialNumber = Helper.readFirstStoredValue();
        if (!StringUtils.isEmpty(serialNumber)) {
            // Shows only the last three characters, so "0012345" gives "345"; a value shorter than
            // three characters would make substring throw.
            updateFinalToken(serialNumber.substring(serialNumber.length() - 3,
                    serialNumber.length()));
        }
    }

    /**
     * Each call repeats the whole sequence: attach the context, load config, pass the stored seed
     * to verifySignature with any exception ignored, then build the profile from the first stored
     * value and the first generated token. init calls it twice, once inside updateOTP, so the text
     * and the timer come from separate readings.
     */
    private UserProfile geraUmValorDeToken() {
        Helper.attachContext(getApplicationContext());
        Helper.getConfigValue();
        String ctf = Utils.carregaSemente(getApplicationContext());
        String pwd = "";
        try {
            Helper.verifySignature(ctf, pwd.getBytes());
        } catch (Exception e) {
        }

        // get(0) needs the list to hold at least one token.
        List<String> listaDeTokens = Helper.generateRandomTokens();
        String serialNumber = Helper.readFirstStoredValue();

        UserProfile otp = Helper.loadProfile(serialNumber, listaDeTokens.get(0).getBytes());
        return otp;
    }

    private void showPopUp() {
        Intent it = new Intent(this, DialogItoken.class);
        it.putExtra("tit", (ApplicationGeral.getInstance().isNorlevik() ? R.string.itoken_popup_titulo_norlevik
                : R.string.itoken_popup_titulo_hipercard));
        // Request code 100 is the one onActivityResult checks.
        startActivityForResult(it, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for this request carries the dialog's choice; anything else, or
        // missing data, closes with false.
        if ((requestCode == 100) && (resultCode == Activity.RESULT_OK)) {
            if (data != null) {
                close(data.getBooleanExtra("iTokenFlag", false));
            } else {
                close(false);
            }
        } else {
            close(false);
        }
    }

    @Override
    public void onTokenRefresh() {
        updateOTP();
    }

    /**
     * The result code is always RESULT_OK. Callers tell the outcome from the isLoginToToken extra,
     * which is true only when DialogItoken reports its install button.
     */
    private void close(boolean isLoginToToken) {
        Intent intent = getIntent();
        intent.putExtra("isLoginToToken", isLoginToToken);

        setResult(Activity.RESULT_OK, intent);
        finish();
        overridePendingTransition(R.drawable.style_no_animation, R.anim.fade_out);
    }

    @Override
    public void onTryAgain() {
        genericErrorView.setVisibility(View.INVISIBLE);
        init();
    }
}
