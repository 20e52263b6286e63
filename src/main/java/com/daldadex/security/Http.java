/*
 * Sends one request body by POST to the configured server and returns the reply text. The URL is
 * the server address plus the operation name, with a slash added when the address lacks one; for
 * example, a server "api" and operation "x" give "api/x". A missing server and any status other
 * than 200 both become an IOException, and the finally block releases the connection on every
 * path.
 */
package com.daldadex.security;

import com.daldadex.securityi.Configuration;
import com.daldadex.securityi.RequestProperties;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Transporte do CryptoHandler: POST de <servidor>/<operação> com o envelope como corpo e o user
 * agent no cabeçalho; devolve o corpo da resposta.
 */
class Http {

	static String getContent(RequestProperties properties) throws IOException {
		String server = Configuration.getServer();
		if (server == null) {
			throw new IOException("Servidor não configurado");
		}
		if (!server.endsWith("/")) {
			server = server + "/";
		}

		HttpURLConnection connection = (HttpURLConnection) new URL(server + properties.getOperation()).openConnection();
		try {
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			// Allows 30 s to connect and 60 s between reads; if either runs out, the call throws.
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(60000);
			connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			if (properties.getUserAgent() != null) {
				connection.setRequestProperty("User-Agent", properties.getUserAgent());
			}

			OutputStream out = connection.getOutputStream();
			out.write(properties.getJson().getBytes("UTF-8"));
			out.close();

			int status = connection.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + status);
			}

			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			// Reads the whole body into memory in 4 KB chunks until the end of the stream.
			while ((read = in.read(buffer)) != -1) {
				body.write(buffer, 0, read);
			}
			in.close();
			return body.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}
