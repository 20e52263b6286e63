/*
 * Shows CancelarFragment inside the drawer layout, set to a single ListApp value. The fragment
 * goes into rootLayout of the inflated content, so that view must be in content_frame before the
 * transaction commits. Back and any action-bar item share one path: when the launching intent has
 * isLoginToToken as true, drawer item 1 opens instead of the screen closing.
 */
package com.norlevik.activity.token;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.daldadex.util.Log;
import com.norlevik.activity.R;
import com.norlevik.utils.AdobeMobileUtils;
import com.norlevik.utils.BaseMenuDrawerActivity;

public class IrNoEmpresasECancelarActivity extends BaseMenuDrawerActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("APP", "[Activity] " + getClass().getSimpleName());

        // The drawer layout comes first; the inflated screen is then added to its content_frame.
        setContentView(R.layout.menulateral_activity);

        //Coloca conteudo do menu a ser apresentado na tela, dentro do layout de menu lateral
        View view = LayoutInflater.from(this).inflate(R.layout.ir_no_empresas_e_cancelar_activity, null, false);
        ViewGroup contentFrame = (ViewGroup) findViewById(R.id.content_frame);
        contentFrame.addView(view);

        // setListApp is called before the transaction, so the fragment already has its app list
        // when attached.
        CancelarFragment cf = new CancelarFragment();
        cf.setListApp(CancelarFragment.ListApp.ITAU_EMPRESAS);
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        t.add(R.id.rootLayout, cf);
        t.commit();

    }

    @Override
    protected void onResume() {
        super.onResume();
        AdobeMobileUtils.collectLifecycleData(this);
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
        Bundle extras = getIntent().getExtras();
        // Defaults to false when the extra is missing, so a normal launch just finishes.
        boolean isLoginToToken = extras.getBoolean("isLoginToToken", false);

        if(isLoginToToken){
            actionClickMenuItem(1);
            return;
        }
        finish();
    }
}
