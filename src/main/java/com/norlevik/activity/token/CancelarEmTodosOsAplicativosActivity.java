/*
 * Hosts a CancelarFragment configured with three app entries inside the side-menu drawer layout.
 * Back and home lead either to a drawer menu action or to finish, depending on the launching
 * intent's isLoginToToken extra.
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

public class CancelarEmTodosOsAplicativosActivity extends BaseMenuDrawerActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("ITAU", "[Activity] "+this.getClass().getSimpleName());
		setContentView(R.layout.menulateral_activity);
		
		View view = LayoutInflater.from(this).inflate(R.layout.cancelar_em_todos_os_aplicativos_activity, null, false);
		ViewGroup contentFrame = (ViewGroup) findViewById(R.id.content_frame);
		contentFrame.addView(view);
		
		CancelarFragment cf = new CancelarFragment();
		// setListApp must run before the fragment builds its view, because onCreateView reads the
		// selection. Row order is fixed by the fragment's own checks: this call yields PF,
		// EMPRESAS, TOKPAG, whatever the argument order.
		cf.setListApp(CancelarFragment.ListApp.TOKPAG, CancelarFragment.ListApp.ITAU_PF, CancelarFragment.ListApp.ITAU_EMPRESAS);
		
		FragmentTransaction t = getSupportFragmentManager().beginTransaction();
		
		// rootLayout belongs to the inflated cancel layout that was just placed in content_frame,
		// so the transaction can only be added after addView.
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
		Bundle params = getIntent().getExtras();
		// Same rule as the back action: a true extra hands navigation to the drawer, otherwise the
		// screen closes.
		if (params.getBoolean("isLoginToToken", false)) {
			actionClickMenuItem(1);
		}else{
			finish();
		}
	};

}
