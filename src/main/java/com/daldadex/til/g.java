/*
 * Lists the serial number of each token the library holds, as UTF-8 bytes, in the order the
 * library enumerates them.
 */
package com.daldadex.til;

import android.content.Context;

import com.rsa.securidlib.exceptions.SecurIDLibException;
import com.rsa.securidlib.tokenstorage.TokenMetadata;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;

/**
 * Números de série dos tokens guardados, em bytes.
 */
public class g {

	public static ArrayList<byte[]> b(Context context) throws SecurIDLibException {
		ArrayList<byte[]> series = new ArrayList<byte[]>();
		// d.b attaches the app context and creates the library on first use, so this works even
		// before any other token call.
		Enumeration tokens = d.b(context).getTokenList();
		while (tokens.hasMoreElements()) {
			series.add(((TokenMetadata) tokens.nextElement()).getSerialNumber().getBytes(StandardCharsets.UTF_8));
		}
		return series;
	}
}
