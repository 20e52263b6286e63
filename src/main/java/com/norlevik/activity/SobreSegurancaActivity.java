/*
 * Shows the security information screen in one of two ways. If the intent's openHome flag is set,
 * the screen uses its own layout with a back icon. Otherwise the content is inflated into the
 * drawer layout's content_frame.
 */
package com.norlevik.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daldadex.util.Log;
import com.norlevik.utils.BaseMenuDrawerActivity;


public class SobreSegurancaActivity extends BaseMenuDrawerActivity {
	boolean openHome;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Log.i("APP","[Activity] Seguranca");
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);

		// Defaults to false, so without the extra the content is embedded in the base activity's
		// content_frame.
		openHome = getIntent().getBooleanExtra("openHome", false);
		if(openHome){
			setContentView(R.layout.layout_sobreseguranca);
			configActionBar(actionBar);

		}else{
			Log.i("APP","[Activity] Sobre");
			View view = LayoutInflater.from(this).inflate(R.layout.layout_sobreseguranca,null, false);
			ViewGroup layoutContent = (ViewGroup) findViewById(R.id.content_frame);
			layoutContent.addView(view);
		}
		getSupportActionBar().setTitle("segurança");
	}

	@Override
	public void configActionBar(ActionBar actionBar) {
		// Uses the back icon only in standalone mode. Otherwise it defers to the base drawer's
		// action bar setup.
		if(openHome){
			actionBar.setIcon(R.drawable.ic_action_voltar);
		}else{
			super.configActionBar(actionBar);
		}
	}

}
