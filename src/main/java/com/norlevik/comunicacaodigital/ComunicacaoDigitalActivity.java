/*
 * Entry screen for the SMS alert feature: it fetches the alert data, shows it through
 * ListAlertsView, and sends the user to the hire or cancel flow. onStart asks JSONManager for the
 * data while nothing has loaded. The ServicesCallBack methods show a progress dialog, parse the
 * JSON with Gson into a static field of ComunicacaoDigitalServices, and set isLoaded. If parsing
 * or display throws, an error view offers a retry that repeats the same request.
 */
package com.norlevik.comunicacaodigital;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.norlevik.activity.R;
import com.norlevik.comunicacaodigital.model.ComunicacaoModel;
import com.norlevik.comunicacaodigital.model.ListAlertsView;
import com.norlevik.comunicacaodigital.ultils.ComunicacaoDigitalServices;
import com.norlevik.utils.BaseMenuDrawerActivity;
import com.norlevik.utils.DialogUtis;
import com.norlevik.utils.FacebookUtils;
import com.norlevik.utils.SingletonMenu;
import com.norlevik.utils.TrackerUtil;
import com.norlevik.utils.Utils;
import com.norlevik.utils.sync.JSONManager;
import com.norlevik.utils.sync.ServicesCallBack;
import com.norlevik.views.GenericErrorView;

public class ComunicacaoDigitalActivity extends BaseMenuDrawerActivity implements View.OnClickListener, ServicesCallBack {

    private static final String ACTION = "Pageview";
    private static final String CATEGORY = "ComunicacaoDigital_ContratarAlterarCancelar";
    private View view;
    private LinearLayout linearCancelar;
    private LinearLayout linearContratar;
    private GenericErrorView mGenericErrorView;

    /**
     * Stays false until a response is parsed and shown, so returning to the screen after a success
     * does not fetch again.
     */
    private boolean isLoaded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menulateral_activity);

        // The feature layout is inflated into the drawer layout's content frame instead of being
        // set as the content view.
        view = LayoutInflater.from(this).inflate(R.layout.layout_comunicacao_digital, null, false);
        ViewGroup contentFrame = (ViewGroup) findViewById(R.id.content_frame);
        contentFrame.addView(view);
        getSupportActionBar().setTitle(getString(R.string.titulo_aviso_sms));
        menuLateral = SingletonMenu.getInstance();

        mGenericErrorView = (GenericErrorView) findViewById(R.id.generic_error);

        initalViews();

        // Page tracking runs only on a fresh start, not on recreation.
        if (savedInstanceState == null) {
            TrackerUtil.registerPageVerifyingInstanceState(this, savedInstanceState, "Aviso SMS > Contratar/Cancelar");
            FacebookUtils.logEvent("Aviso SMS > Contratar/Cancelar", this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (!isLoaded)
            JSONManager.getComunicacaoDigital(this, getApplicationContext());

    }


    private void initalViews() {

        linearCancelar = (LinearLayout) view.findViewById(R.id.linearCancelar);
        linearContratar = (LinearLayout) view.findViewById(R.id.linearContratar);

        linearCancelar.setOnClickListener(this);
        linearContratar.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Both options open the same screen; the action_alert extra tells it which flow to run,
        // and this screen finishes once it has started that screen.
        Intent it = new Intent(this, ContratarCancelarComunicacaoDigitalActivity.class);

        if (viewId == R.id.linearCancelar) {
            Utils.addAnalytics(this, CATEGORY, ACTION, "ComunicacaoDigital_ContratarAlterarCancelar_Cancelar", null);
            it.putExtra("action_alert", "cancelar");
        } else if (viewId == R.id.linearContratar) {
            Utils.addAnalytics(this, CATEGORY, ACTION, "ComunicacaoDigital_ContratarAlterarCancelar_Contratar", null);
            it.putExtra("action_alert", "contratar");
        }
        startActivity(it);
        finish();
    }

    @Override
    public void onPreExecute() {
        DialogUtis.showProgress(this);
    }

    @Override
    public void onPostExecute(String result) {
        try {
            Gson gson = new Gson();
            // The parsed model is kept in a static field for later screens, and only the first
            // alert package is shown; any exception, including an empty package list, goes to
            // erro.
            ComunicacaoDigitalServices.sComunicacaoDigital = gson.fromJson(result, ComunicacaoModel.class);
            new ListAlertsView().getListAlertsView(getApplicationContext(), view,
                    ComunicacaoDigitalServices.sComunicacaoDigital.getPacote_alertas().get(0));

            isLoaded = true;
        } catch (Exception e) {
            erro();
        }
        // The progress dialog is hidden on both success and failure.
        DialogUtis.hideProgress();
    }

    private void erro() {
        // Runs on the UI thread, so it works whichever thread delivered the callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mGenericErrorView.setVisibility(View.VISIBLE);

                mGenericErrorView.setOnErrorListener(new GenericErrorView.OnGenericErrorListener() {
                    @Override
                    public void onTryAgain() {
                        mGenericErrorView.setVisibility(View.GONE);

                        // Retry repeats the request only while nothing has loaded.
                        if (!isLoaded)
                            JSONManager.getComunicacaoDigital(ComunicacaoDigitalActivity.this, getApplicationContext());
                    }
                });
            }
        });
    }

    @Override
    protected int getTabbarItem() {
        return 2;
    }

}
