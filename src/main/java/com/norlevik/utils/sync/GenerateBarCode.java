/*
 * Fetches a barcode image from the server and shows it in an ImageView. startBarCode saves the
 * activity and the view in fields, then starts an AsyncTask. That task shows a progress dialog,
 * builds a JSON body from the device, the user, the padded code and the screen width, and sends it
 * encrypted as the "Barcode" operation. The reply is decoded from Base64 into a Bitmap. On the UI
 * thread the dialog is hidden, and the view is filled and made visible only when decoding produced
 * an image.
 */
package com.norlevik.utils.sync;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.daldadex.security.CryptoHandler;
import com.daldadex.security.Utilities;
import com.daldadex.securityi.RequestProperties;
import com.daldadex.util.HockeyAppTracker;
import com.daldadex.util.Log;
import com.norlevik.activity.LoginActivity;
import com.norlevik.configuration.Configuracao;
import com.norlevik.utils.ApplicationGeral;
import com.norlevik.utils.DialogUtis;
import com.norlevik.utils.StringUtils;

import java.io.IOException;

public class GenerateBarCode {
	private static final String TAG = GenerateBarCode.class.getSimpleName();

	private Activity ctx;
	private ImageView img;

	/**
	 * The fields are read later by the background task, so calling this again before the first
	 * task finishes makes both tasks use the newest activity and view.
	 */
	public void startBarCode(String codigo_barras, Activity ctx, ImageView img) {
		this.ctx = ctx;
		this.img = img;
		new GenerateBarCodeAsync().execute(codigo_barras);

	}

	class GenerateBarCodeAsync extends AsyncTask<String, String, Bitmap> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogUtis.showProgress(ctx);
		}

		@Override
		protected Bitmap doInBackground(String... params) {

			// This local shadows the outer ImageView field; the field is only used in
			// onPostExecute.
			Bitmap img = null;
			try {

				String userID = LoginActivity.getFinalCartaoLogado().trim();
				String userAgent = Configuracao.getUserAgent();

				DisplayMetrics displaymetrics = new DisplayMetrics();
				ctx.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
				// The image is requested 80 pixels narrower than the screen, so a display 1080
				// pixels wide asks for 1000.
				int width = (displaymetrics.widthPixels) - 80;

				// String concatenation turns a null code into the text "null" rather than
				// throwing.
				String barcode = "" + params[0];
				// The code is padded with '0' up to 48 characters before it is sent.
				barcode = StringUtils.rightPad(barcode, 48, '0');
				String deviceID = Utilities.getDeviceID(ctx);
				String body = "{\"deviceId\":\"" + deviceID + "\",\"userId\":\"" + userID + "\",\"barCode\":\"" + barcode + "\",\"width\":\""
						+ width + "\",\"height\":\"" + 130 + "\",\"quality\":\"" + 0 + "\"}";

				ApplicationGeral.serviceSessionCalled();

				RequestProperties requestProperties = new RequestProperties(body, "Barcode", userAgent);
				CryptoHandler ch = new CryptoHandler(requestProperties, userID, "Barcode");

				String base64 = ch.getData();
				byte[] imagemCodBarrasBytes = Base64.decode(base64, Base64.DEFAULT);

				// decodeByteArray returns null when the bytes are not a readable image, and that
				// null reaches onPostExecute like a failed request.
				img = BitmapFactory.decodeByteArray(imagemCodBarrasBytes, 0, imagemCodBarrasBytes.length);

			} catch (IOException ioException) {
				Log.e(TAG, ioException.getMessage(), ioException);

			} catch (Exception exception) {
				HockeyAppTracker.saveException("Erro ao requisitar serviço gerar código de barras", exception);
			}

			return img;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			DialogUtis.hideProgress();
			// On any failure the progress dialog is still hidden, but the ImageView keeps its
			// earlier content and visibility.
			if (null != result) {
				img.setImageBitmap(result);
				img.setVisibility(View.VISIBLE);
			}
		}
	}

}
