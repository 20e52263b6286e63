/*
 * Shows the confirmation screen after a cancellation. It places layout_confirmacaocancelamento in
 * the drawer frame with the action bar hidden, renders desabilitado_texto as HTML, and starts
 * SairThread when its button or Back is pressed.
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

public class ConfirmacaoCancelamento extends BaseMenuDrawerActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		Log.i("ITAU", "[Activity] " + getClass().getSimpleName());

		setContentView(R.layout.menulateral_activity);
		// The bar is hidden for this screen, and setting its title afterwards does not show it
		// again.
		getSupportActionBar().hide();

		View view = LayoutInflater.from(this).inflate(
				R.layout.layout_confirmacaocancelamento, null, false);
		ViewGroup frame = (ViewGroup) findViewById(R.id.content_frame);
		frame.addView(view);
		getSupportActionBar().setTitle(getString(R.string.titulo_iToken));

		TextView tvHabilitadoTitle = (TextView) view
				.findViewById(R.id.tvDesabilitadoTitle);
		tvHabilitadoTitle.setText(Html.fromHtml(getString(R.string.desabilitado_texto)));

		Button btLogout = (Button) view.findViewById(R.id.btDesabilitadoLogout);
		btLogout.setOnClickListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		AdobeMobileUtils.collectLifecycleData(this);
	}


	@Override
	public void onBackPressed() {
		// Back does not finish the activity; it passes null to onClick, which ignores its
		// argument, so Back and the button behave the same.
		onClick(null);

	}

	@Override
	public void onClick(View v) {
		new SairThread().execute("");
	}

}
