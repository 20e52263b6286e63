/*
 * Shows one payment code screen built only from the launching Intent: the text extras
 * "linha_digitavel", "total" and "vencimento", and the "image_bar_code" byte array, which is
 * decoded into a bitmap. onCreate reads all four extras into fields before initalViews binds them
 * to the layout, so the views show exactly what the caller sent. Three click handlers act on the
 * same linha_digitavel field: one closes the screen, one copies the line to the clipboard, and one
 * records an analytics event and then shares the line as plain text.
 */
package com.norlevik.faturapdf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.norlevik.activity.R;
import com.norlevik.utils.AdobeMobileUtils;
import com.norlevik.utils.AndroidUtils;

public class FaturaPDFCodigoBarrasActivity extends Activity {

	private String linha_digitavel, vencimento, total;
	private Bitmap image_bar_code;

	private TextView txtCodigoParaPagamento;
	private TextView txtCompartilharCodigo;
	private TextView txtCopiarCodigo;
	private TextView txtTotalFatura;
	private TextView txtDataVencimento;

	private ImageView imgCodBarras;
	private ImageView imgClose;
	


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fatura_pdf_codigo_barras_activity);
		// The flag applies to this activity's window, so the screen stays on only while this
		// activity is shown.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		this.linha_digitavel = this.getIntent().getStringExtra("linha_digitavel");
		this.total = this.getIntent().getStringExtra("total");
		this.vencimento = this.getIntent().getStringExtra("vencimento");
		// The caller must supply this extra, because byteArray.length is read without a null
		// check.
		byte[] byteArray = this.getIntent().getByteArrayExtra("image_bar_code");
		this.image_bar_code = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);

		// This must run after the fields are filled, since it copies them into the views.
		initalViews();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, not only on first creation.
		AdobeMobileUtils.collectLifecycleData(this);
	}

	private void initalViews() {
		imgClose = (ImageView) this.findViewById(R.id.imgClose);
		imgCodBarras = (ImageView)this.findViewById(R.id.imgCodBarras);
		
		txtCopiarCodigo = (TextView) this.findViewById(R.id.txtCopiarCodigo);
		txtCodigoParaPagamento = (TextView) this.findViewById(R.id.txtCodigoParaPagamento);
		txtCompartilharCodigo = (TextView) this.findViewById(R.id.txtCompartilharCodigo);
		txtTotalFatura = (TextView) this.findViewById(R.id.txtTotalFatura);
		txtDataVencimento = (TextView) this.findViewById(R.id.txtDataVencimento);
		
		txtCompartilharCodigo.setOnClickListener(new ClickCompartilharCodigo());
		txtCopiarCodigo.setOnClickListener(new ClickCopiarCodigo());
		imgClose.setOnClickListener(new ClickCloseimplements());
		
		txtCodigoParaPagamento.setText(this.linha_digitavel);
		txtTotalFatura.setText(this.total);
		txtDataVencimento.setText(this.vencimento);
		imgCodBarras.setImageBitmap(this.image_bar_code);
	}

	class ClickCloseimplements implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Closing goes through the normal back behaviour, so the activity finishes the same
			// way the back key would.
			onBackPressed();
		}
	}

	class ClickCopiarCodigo implements View.OnClickListener {
		private static final String KEY_CODIGO = "código";

		@Override
		public void onClick(View v) {
			// Only the digitable line is copied, with KEY_CODIGO as the clip label; the total and
			// the due date are not included.
			AndroidUtils.copyToClipBoard(linha_digitavel, KEY_CODIGO, getApplicationContext());
			Toast.makeText(v.getContext(), R.string.c_digo_copiado_com_sucesso_, Toast.LENGTH_SHORT)
					.show();
		}
	}

	class ClickCompartilharCodigo implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			
			// The event is sent on every tap, before the chooser opens.
			EasyTracker easyTracker = EasyTracker.getInstance(FaturaPDFCodigoBarrasActivity.this.getApplicationContext());
			easyTracker.send(MapBuilder.createEvent("ui_action", "select_row" , "FaturaPDF_EnviarCódigo", null).build());
			
			Intent share = new Intent(android.content.Intent.ACTION_SEND);
			share.setType("text/plain");
			// The shared text is the digitable line alone.
			share.putExtra(Intent.EXTRA_TEXT, linha_digitavel);
			startActivity(Intent.createChooser(share,
					FaturaPDFCodigoBarrasActivity.this.getText(R.string.enviar_codigo)));
		}
	}

}
