/*
 * Shows the screen for an enabled token. It places habilitado_activity in the drawer frame with
 * the action bar hidden, renders habilitado_texto as HTML and records a tracking conversion on a
 * fresh creation. Both its button and Back start SairThread.
 */
package com.norlevik.activity.token;

import android.os.Bundle;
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
import com.norlevik.utils.TrackerUtil;

public class HabilitadoActivity extends BaseMenuDrawerActivity implements
		View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.i("ITAU", "[Activity] " + getClass().getSimpleName());

		setContentView(R.layout.menulateral_activity);
		getSupportActionBar().hide();

		View view = LayoutInflater.from(this).inflate(
				R.layout.habilitado_activity, null, false);
		ViewGroup frame = (ViewGroup) findViewById(R.id.content_frame);
		frame.addView(view);
		getSupportActionBar().setTitle(getString(R.string.titulo_iToken));

		TextView tvHabilitadoTitle = (TextView) view
				.findViewById(R.id.tvHabilitadoTitle);
		tvHabilitadoTitle.setText(Html.fromHtml(getString(R.string.habilitado_texto)));

		Button btLogout = (Button) view.findViewById(R.id.btHabilitadoLogout);
		btLogout.setOnClickListener(this);
		// savedInstanceState is non-null when the activity is recreated, such as after a rotation,
		// so the conversion is registered only on the first creation.
		if(savedInstanceState==null){
			TrackerUtil.registerConversion(this, R.string.adwords_itoken_id, true);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		AdobeMobileUtils.collectLifecycleData(this);
	}

	@Override
	public void onBackPressed() {
		// Back passes null to onClick, which ignores it, so Back starts the same SairThread as the
		// button.
		onClick(null);
		
	}
	@Override
	public void onClick(View v) {
		new SairThread().execute("");
	}

}
