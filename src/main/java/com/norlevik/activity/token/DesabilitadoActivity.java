/*
 * Shows the screen for a disabled token. onCreate places desabilitado_activity in the drawer
 * frame, renders desabilitado_texto as HTML into its title and makes its button start SairThread.
 * Back also starts SairThread instead of finishing the activity, and the action bar is hidden on
 * every resume.
 */
package com.norlevik.activity.token;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.daldadex.util.Log;
import com.norlevik.activity.R;
import com.norlevik.utils.AdobeMobileUtils;
import com.norlevik.utils.BaseMenuDrawerActivity;

public class DesabilitadoActivity extends BaseMenuDrawerActivity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.i("ITAU", "[Activity] " + getClass().getSimpleName());

		setContentView(R.layout.menulateral_activity);
		View view = LayoutInflater.from(this).inflate(R.layout.desabilitado_activity, null, false);

		ViewGroup frame = (ViewGroup) findViewById(R.id.content_frame);
		frame.addView(view);
		getSupportActionBar().setTitle(getString(R.string.titulo_iToken));

		TextView tvHabilitadoTitle = (TextView) view
				.findViewById(R.id.tvDesabilitadoTitle);
		tvHabilitadoTitle.setText(Html
				.fromHtml(getString(R.string.desabilitado_texto)));
		Button btLogout = (Button) view.findViewById(R.id.btDesabilitadoLogout);
		btLogout.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AdobeMobileUtils.collectLifecycleData(this);
		// Both branches make the same call, so the action bar is hidden on each resume whatever
		// the SDK level.
		if (Build.VERSION.SDK_INT < 16)
			getSupportActionBar().hide();
		else
			getSupportActionBar().hide();
	}

	@Override
	public void configActionBar(ActionBar actionBar) {
		actionBar.setIcon(R.drawable.ic_action_menu);
	}

	@Override
	public void onBackPressed() {
		// Back does not finish this activity; it starts the same SairThread as the button.
		new SairThread().execute("");
	}

	/**
	 * Faz deslogar caso o botão Sair seja clicado.
	 */
	@Override
	public void onClick(View v) {
		new SairThread().execute("");
	}

}
