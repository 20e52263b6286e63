/*
 * Presents the iToken registration screen inside the side-menu layout. It chooses between an
 * install button and a continue link based on the xml or json extra it receives. Install starts a
 * TokenFlow with the login menu data; continue forwards both extras to ValidaTokenActivity and
 * waits for its result. An OK result from a started activity is passed straight back to this
 * screen's caller. The action-bar back button, a missing extra or unparsable JSON finish with
 * RESULT_CANCELED.
 */
package com.norlevik.itoken;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldadex.util.Log;
import com.norlevik.activity.R;
import com.norlevik.activity.ValidaTokenActivity;
import com.norlevik.activity.token.TokenFlow;
import com.norlevik.helpers.MenuLinkHelper;
import com.norlevik.utils.AdobeMobileUtils;
import com.norlevik.utils.BaseMenuDrawerActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ValidaFluxoiTokenActivity extends BaseMenuDrawerActivity implements View.OnClickListener {

    private String xml;
    private String json;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.i("ITAU", "[Activity] Valida Fluxo iToken");

        LayoutInflater inflater = LayoutInflater.from(this);
        setContentView(R.layout.menulateral_activity);

        // Inflated without a parent and then added to content_frame inside the side-menu layout.
        View view = inflater.inflate(R.layout.activity_valida_fluxo_itoken, null, false);
        ViewGroup contentFrame = (ViewGroup) findViewById(R.id.content_frame);

        View customActionBar = inflater.inflate(R.layout.action_bar_template, null);
        getSupportActionBar().setCustomView(customActionBar);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setTitle("");

        contentFrame.addView(view);

        ImageButton btnVoltar = (ImageButton) findViewById(R.id.action_bar_voltar);
        btnVoltar.setOnClickListener(this);

        TextView title = (TextView) findViewById(R.id.action_bar_title);
        title.setText("cadastrar iToken aplicativo");

        TextView tvTitle = (TextView) findViewById(R.id.tvCadastroTokenTitle);
        tvTitle.setText(Html.fromHtml(getString(R.string.cadastrar_itoken_titulo)));

        TextView tvDescription = (TextView) findViewById(R.id.tvCadastroTokenDescription);
        tvDescription.setText(Html.fromHtml(getString(R.string.cadastrar_itoken_descricao)));

        Button btInstall = (Button) findViewById(R.id.btCadastroTokenInstalar);
        btInstall.setOnClickListener(this);

        TextView tvContinue = (TextView) findViewById(R.id.tvCadastroTokenContinuar);
        tvContinue.setText(Html.fromHtml(getString(R.string.cadastrar_itoken_link_continuar)));
        tvContinue.setOnClickListener(this);

        getSupportActionBar().setDisplayShowHomeEnabled(false);
        btnVoltar.setVisibility(View.VISIBLE);

        xml = getIntent().getStringExtra("xml");
        json = getIntent().getStringExtra("json");

        // xml takes priority: when both extras are present, only xml decides the layout, though
        // both are forwarded on continue.
        if (xml != null) {
            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // When the text contains the Tela_SemDispositivo marker, the continue link is hidden.
            // The install button is pinned bottom-centre with margins of 20 on the sides and
            // bottom, in pixels, since setMargins takes pixels.
            if (xml.contains("Tela_SemDispositivo")) {
                p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                p.addRule(RelativeLayout.CENTER_HORIZONTAL);
                p.setMargins(20, 0, 20, 20);

                tvContinue.setVisibility(View.GONE);
                btInstall.setLayoutParams(p);
            }
        } else if (json != null) {
            JSONObject jsonObject;

            try {
                jsonObject = new JSONObject(json);

                RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                // A LINK value that is a single object instead of an array gets the same
                // install-only layout. A missing DADOS, LINKS or LINK key throws JSONException and
                // closes the screen.
                if (!(jsonObject.getJSONObject("DADOS").getJSONObject("LINKS").get("LINK") instanceof JSONArray)) {
                    p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    p.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    p.setMargins(20, 0, 20, 20);

                    tvContinue.setVisibility(View.GONE);
                    btInstall.setLayoutParams(p);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                dismissValidaToken();
            }
        } else {
            // Without either extra there is nothing to decide the layout from, so the screen
            // cancels.
            dismissValidaToken();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdobeMobileUtils.collectLifecycleData(this);
    }

    public void dismissValidaToken() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();

        if (id == R.id.action_bar_voltar) {
            dismissValidaToken();
        } else if (id == R.id.btCadastroTokenInstalar) {
            // Menu data held by the inherited sLogin is handed to TokenFlow, which runs from this
            // activity.
            MenuLinkHelper mlh = sLogin.getMenu();
            new TokenFlow(this, mlh, false).execute();
        } else if (id == R.id.tvCadastroTokenContinuar) {
            Intent intent = new Intent(ValidaFluxoiTokenActivity.this, ValidaTokenActivity.class);

            if (xml != null) {
                intent.putExtra("xml", xml);
            }

            if (json != null) {
                intent.putExtra("json", json);
            }

            // Request code 150; any OK result is handled in onActivityResult.
            startActivityForResult(intent, 150);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked, so an OK result from any started activity is forwarded
        // with its data and ends this screen; other results leave it open.
        if (resultCode == Activity.RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
