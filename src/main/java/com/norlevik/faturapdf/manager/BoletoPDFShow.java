/*
 * Decodes a base64 string into a PDF file and asks Android to open it in any app that handles
 * application/pdf. The public show(String) decodes first and starts the viewer only when a regular
 * file came back. A decode error is logged and nothing is shown, and a device with no PDF viewer
 * gets a short toast instead.
 */
package com.norlevik.faturapdf.manager;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.daldadex.util.Log;
import com.norlevik.activity.R;
import com.norlevik.utils.Utils;

import java.io.File;

public class BoletoPDFShow {

	private static final String TAG = BoletoPDFShow.class.getSimpleName();
	private static final String FATURA = "FATURA";
	private Context context;

	public BoletoPDFShow(Context context) {
		this.context = context;
	}

	public void show(String base64Value) {
		File file = parseBoletoToFile(base64Value);
		if (file != null && file.isFile()) {
			this.show(file);
		}
	}

	private void show(File file) {
		Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
		pdfIntent.setDataAndType(Uri.fromFile(file), "application/pdf");
		// Needed because context may not be an Activity, and starting an activity from a
		// non-Activity context without this flag throws.
		pdfIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(pdfIntent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, R.string.app_pdf_indisponivel_msg,
					Toast.LENGTH_SHORT).show();
		}
	}

	private File parseBoletoToFile(String base64Value) {
		File file = null;
		try {
			// Any exception from decoding is caught here and leaves file null, which show(String)
			// treats as nothing to display.
			file = Utils.decodeStrToFile(base64Value, FATURA, ".pdf");
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
		return file;
	}

}
