/*
 * Shows a payment barcode full screen with the screen kept on. On displays with density above 1 it
 * fetches the barcode image from a remote service in the background and reveals the layout once
 * the image arrives; otherwise it shows the layout at once. getBarCodeImage builds a JSON request
 * and hands it to a CryptoHandler, whose listener decodes the Base64 result into a Bitmap.
 * startAliveTask arms a 30-second timeout that checks the shared decryptionDidFinish flag. The
 * loading dialog field is shared by showProgress and hideProgress, and the request's error paths
 * hide it and close the screen.
 */
package com.norlevik.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.daldadex.security.CryptoHandler;
import com.daldadex.security.Utilities;
import com.daldadex.securityi.CryptoHandlerEvent;
import com.daldadex.securityi.CryptoHandlerListener;
import com.daldadex.securityi.RequestProperties;
import com.daldadex.util.Log;
import com.norlevik.configuration.Configuracao;
import com.norlevik.utils.AdWordsUtils;
import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.GoogleAnalyticsUtils;
import com.norlevik.utils.StringUtils;

import java.util.HashMap;

public class CodigoBarrasActivity extends Activity {

	/**
	 * Intent extra keys filled by the caller; only NUMERO44, CODBARRAS and CARTAOFINAL are read in
	 * this class.
	 */
	public static final String EXTRA_CODBARRAS = "CODBARRAS";
	public static final String EXTRA_CODBARRAS_NUMERO44 = "CODBARRASIMGNUMERO44";
	public static final String EXTRA_VENCIMENTO = "VENCIMENTO";
	public static final String EXTRA_MOEDA = "MOEDA";
	public static final String EXTRA_TOTAL = "TOTAL";
	public static final String EXTRA_MINIMO = "MINIMO";
	public static final String EXTRA_NOMECARTAO = "NOMECARTAO";
	public static final String EXTRA_CARTAOIMG = "CARTAOIMG";
	public static final String EXTRA_CARTAOFINAL = "CARTAOFINAL";
	private ProgressDialog loading;
	/**
	 * Set by the success callback off the UI thread and read by the timeout runnable on the UI
	 * thread; once true it stays true, so a timeout that fires later does nothing.
	 */
	private boolean decryptionDidFinish;
	private View mainView;
	/**
	 * Kept in a field so the timeout runnable can cancel the background request.
	 */
	private AsyncTask task;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.codigobarras_activity);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mainView = findViewById(R.id.codigobarras);

		Log.i("ITAU", "[Activity] Codigo barras");
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("&cd", "CodigodeBarras");
		GoogleAnalyticsUtils.sendTracker(map, this);

		// Only screens with density above 1 (for example 1.5 or 2.0) request the image; at density
		// 1.0 or below the layout is made visible with no barcode request.
		if (getResources().getDisplayMetrics().density > 1) {

			// The spinner covers the wait, and the image view stays invisible until the success
			// callback makes it and mainView visible.
			showProgress();
			((ImageView) findViewById(R.id.imgcodbarras))
					.setVisibility(View.INVISIBLE);
			getBarCodeImage(getIntent().getStringExtra(
					CodigoBarrasActivity.EXTRA_CODBARRAS_NUMERO44));

			// trim() throws if the extra is missing; the catch only hides the spinner, and the
			// request started on the line above keeps running.
			try {
				((TextView) findViewById(R.id.codbarras_valor)).setText(
						getIntent().getStringExtra(
								CodigoBarrasActivity.EXTRA_CODBARRAS).trim());
			} catch (Exception e) {
				hideProgress();
			}

			ImageView imageView = (ImageView) findViewById(R.id.imv_cards_dropdown);
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					EasyTracker.getInstance(getApplicationContext()).send(
							MapBuilder.createEvent("ui_action", "button_press",
									"CodigoDeBarras_Sair", null).build());
					finish();
				}
			});
		} else {
			mainView.setVisibility(View.VISIBLE);
		}
	}

	protected void showProgress() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The null check keeps repeated calls from stacking dialogs; hideProgress resets
				// the field so a later call can show a new one.
				if (loading == null) {
					try {
						loading = ProgressDialog.show(
								CodigoBarrasActivity.this, null,
								getString(R.string.aguarde), false, false);
					} catch (Exception e) {
					}
				}
			}
		});
	}

	protected void hideProgress() {
		// Does nothing when no dialog is showing, so every error path can call it without checking
		// first.
		if (loading != null && loading.isShowing()) {
			loading.dismiss();
			loading = null;
		}
	}

	private final void getBarCodeImage(String barCodeNumero44) {
		task = new AsyncTask() {
			@Override
			protected Object doInBackground(Object... params) {
				try {

					// The trimmed card-final extra is sent as userId and is also passed to
					// CryptoHandler.
					String cpf = getIntent().getStringExtra(EXTRA_CARTAOFINAL)
							.trim();
					String userAgent = Configuracao.getUserAgent();

					DisplayMetrics metrics = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(metrics);

					// Requested image width is the screen width less 80 px, so a 1080 px wide
					// screen asks for 1000; the height is fixed at 130 in the JSON.
					int width = metrics.widthPixels - 80;
					// The barcode number is passed to StringUtils.rightPad with length 48 and pad
					// character '0' before it goes into the request.
					String userBarcode = StringUtils.rightPad(params[0] + "",
							48, '0');

					String deviceID = Utilities.getDeviceID(getApplicationContext());
					// The JSON is built by string concatenation, and every field, including the
					// numeric width, height and quality, is sent as a JSON string.
					String json = "{\"deviceId\":\"" + deviceID
							+ "\",\"userId\":\"" + cpf + "\","
							+ "\"barCode\":\"" + userBarcode + "\","
							+ "\"width\":\"" + width + "\","
							+ "\"height\":\"130\"," + "\"quality\":\"0\"}";

					ApplicationGeral.serviceSessionCalled();

					RequestProperties requestProperties = new RequestProperties(
							json, "Barcode", userAgent);

					CryptoHandler cryptoHandler = new CryptoHandler(
							requestProperties, cpf, "Barcode");
					// The listener is registered before start() so the result callbacks have a
					// receiver when the handler runs.
					cryptoHandler
							.addCryptoHandlerListener(new CryptoHandlerListener() {
								@Override
								public void decryptionDidFinish(
										CryptoHandlerEvent event) {
									// The flag is set before decoding, so the timeout stays off
									// even if the Base64 or bitmap decoding fails afterwards.
									decryptionDidFinish = true;
									String base64 = event.getResult();

									byte[] imagemCodBarrasBytes = Base64
											.decode(base64, Base64.DEFAULT);

									final Bitmap img = BitmapFactory
											.decodeByteArray(
													imagemCodBarrasBytes, 0,
													imagemCodBarrasBytes.length);

									// Views may only be changed on the UI thread, so the bitmap is
									// posted there.
									runOnUiThread(new Runnable() {
										public void run() {
											((ImageView) findViewById(R.id.imgcodbarras))
													.setImageBitmap(img);
											((ImageView) findViewById(R.id.imgcodbarras))
													.setVisibility(View.VISIBLE);
											mainView.setVisibility(View.VISIBLE);
										}
									});

									hideProgress();
								}

								@Override
								public void decryptionDidFailWithException(
										CryptoHandlerEvent event) {
									// On failure the screen closes without a message, unlike the
									// timeout path, which shows an alert first.
									Log.printStackTrace(event.getException());
									hideProgress();
									finish();
								}
							});
					cryptoHandler.start();
					// The timeout is armed right after the request starts, from the background
					// thread.
					startAliveTask();
				} catch (Exception e) {
					Log.printStackTrace(e);
					hideProgress();
					finish();
				}
				return null;
			}
		};
		task.execute(barCodeNumero44);
	}

	private void startAliveTask() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The Handler is created inside runOnUiThread so it is bound to the main looper; a
				// Handler created on the AsyncTask thread would need a looper of its own.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						// If no decrypted result has arrived within 30000 ms and the screen is
						// still open, the task is cancelled and a timeout alert is shown.
						if (!decryptionDidFinish && !isFinishing()) {
							task.cancel(true);
							showAlertErrorTimeout();
						}
					}
				}, 30000);
			}
		});
	}

	private void showAlertErrorTimeout() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				CodigoBarrasActivity.this);
		builder.setTitle(Configuracao.getAppName());
		builder.setMessage(R.string.erroServidorCartoes);
		builder.setCancelable(true);
		// OK dismisses the alert and closes the activity, while setCancelable(true) lets Back
		// dismiss only the alert and leave the screen open.
		builder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						finish();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Reports a conversion event tagged with this screen's label on every resume.
		AdWordsUtils.reportWithConversionId(this.getApplicationContext(),
				"CodigoBarasActivity");
	}

}
