/*
 * Shows the iToken prompt with an HTML-formatted title and description, and reports the user's
 * choice back to the caller. The install button returns true; the close icon, either background
 * area and the back key return false. Each path goes through callBack, which sets the result and
 * finishes with a fade-out.
 */
package com.norlevik.itoken;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norlevik.activity.BaseActivity;
import com.norlevik.activity.R;
import com.norlevik.views.TextIconView;

public class DialogItoken extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_itoken_notify);

        // "tit" carries a string resource id. Without it, the Norlevik title is used.
        int titleId = getIntent().getIntExtra("tit", R.string.itoken_popup_titulo_norlevik);
        TextView tvTitle = (TextView) findViewById(R.id.incentivo_itoken_title);
        tvTitle.setText(Html.fromHtml(getString(titleId)));

        TextView tvMessage = (TextView) findViewById(R.id.incentivo_itoken_description);
        tvMessage.setText(Html.fromHtml(getString(R.string.itoken_popup_descricao)));

        // Taps on the background areas count as declining, the same as the close icon.
        findViewById(R.id.rlBackground).setOnClickListener(new BackClickListener());
        findViewById(R.id.llBackground).setOnClickListener(new BackClickListener());

        Button btnInstall = (Button) findViewById(R.id.btn_instalar);
        btnInstall.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                callBack(true);
            }
        });

        TextIconView ticonClose = (TextIconView) findViewById(R.id.tivFechar);
        ticonClose.setOnClickListener(new BackClickListener());
    }

    @Override
    public void onBackPressed() {
        callBack(false);
    }

    protected void callBack(boolean flag) {
        Intent intent = getIntent();
        intent.putExtra("iTokenFlag", flag);
        // The result is RESULT_OK even when declining, so the caller must read the iTokenFlag
        // extra rather than the result code.
        setResult(Activity.RESULT_OK, intent);
        finishWithAnimation();
    }

    private void finishWithAnimation() {
        finish();
        // Called right after finish so that fade_out replaces the default exit transition.
        overridePendingTransition(R.drawable.style_no_animation, R.anim.fade_out);
    }

    class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            callBack(false);
        }
    }
}
