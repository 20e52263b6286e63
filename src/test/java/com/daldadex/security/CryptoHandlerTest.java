/*
 * Runs CryptoHandler against a local HttpServer that opens and answers its envelope with the
 * library's own Cryptor, so both directions of the scheme are checked together. The handler
 * records the request path, the User-Agent and the decrypted JSON in fields. The first test
 * asserts these after getData returns the decrypted reply. The second test checks that JSON
 * without a deviceId makes getData fail with a cause naming deviceID.
 */
package com.daldadex.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.util.Base64;

import com.daldadex.securityi.Configuration;
import com.daldadex.securityi.RequestProperties;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import javax.crypto.Cipher;

/**
 * Ida e volta pelo CryptoHandler até um servidor local que abre o envelope com o próprio Cryptor.
 */
@RunWith(RobolectricTestRunner.class)
public class CryptoHandlerTest {

	/**
	 * Written on the server thread and read by the test after getData returns.
	 */
	private String recebidoPath, recebidoAgente, recebidoJson;

	private static String b64(byte[] b) {
		return Base64.encodeToString(b, Base64.NO_WRAP);
	}

	/** O lado do servidor: abre o pedido com a chave da data e fecha a resposta com aparelho+usuário. */
	private String atender(String envelope) throws Exception {
		JSONObject pedido = new JSONObject(envelope);
		// The envelope's date selects both the key index and the IV index; the request key is the
		// first 16 characters of the digest.
		String date = pedido.getString("date");
		String dateKey = Cryptor.digest(date, Cryptor.getIndexKey(date)).substring(0, 16);
		int iv = Cryptor.getIndexIV(date);
		// The sort field holds the per-request key, encrypted under the date key; that key then
		// decrypts hash, which is the JSON itself.
		byte[] uuid = Cryptor.crypt(Cipher.DECRYPT_MODE, Base64.decode(pedido.getString("sort"), Base64.NO_WRAP), dateKey, iv);
		recebidoJson = new String(Cryptor.crypt(Cipher.DECRYPT_MODE, Base64.decode(pedido.getString("hash"), Base64.NO_WRAP), uuid, iv), "UTF-8");
		JSONObject interno = new JSONObject(recebidoJson);

		String d2 = "20240131235959";
		// The reply key is derived from the deviceId and userId inside the request plus a fixed
		// date, so the client must derive the same value from its own data to open the reply.
		String key = Cryptor.digest(interno.getString("deviceId") + interno.getString("userId") + d2, Cryptor.getIndexKey(d2)).substring(0, 16);
		// A fresh key from getUUID encrypts the text, and sort carries that key encrypted under
		// the derived one, mirroring the request.
		String k = Cryptor.getUUID();
		int iv2 = Cryptor.getIndexIV(d2);
		return "{\"date\":\"" + d2 + "\",\"hash\":\"" + b64(Cryptor.crypt(Cipher.ENCRYPT_MODE, "resposta ção " + interno.getString("numero"), k, iv2))
				+ "\",\"sort\":\"" + b64(Cryptor.crypt(Cipher.ENCRYPT_MODE, k, key, iv2)) + "\"}";
	}

	@Test
	public void pedidoChegaAbertoERespostaVoltaDecifrada() throws Exception {
		// Port 0 lets the system pick a free port, which is read back for Configuration below.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", troca -> {
			try {
				recebidoPath = troca.getRequestURI().getPath();
				recebidoAgente = troca.getRequestHeaders().getFirst("User-Agent");
				InputStream in = troca.getRequestBody();
				ByteArrayOutputStream corpo = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) != -1; ) corpo.write(buf, 0, n);
				byte[] resposta = atender(corpo.toString("UTF-8")).getBytes("UTF-8");
				troca.sendResponseHeaders(200, resposta.length);
				OutputStream out = troca.getResponseBody();
				out.write(resposta);
				out.close();
			} catch (Exception e) {
				// Any failure answers 500 with no body (-1), so the client gets an error instead
				// of waiting for a reply.
				troca.sendResponseHeaders(500, -1);
				troca.close();
			}
		});
		server.start();
		try {
			Configuration.setServer("http://127.0.0.1:" + server.getAddress().getPort());
			String deviceId = Utilities.getDeviceID(RuntimeEnvironment.getApplication());
			String json = "{\"deviceId\":\"" + deviceId + "\",\"userId\":\"5678\",\"numero\":\"42\"}";

			// getData encrypts, posts and decrypts; the asserts below then compare what each end
			// saw.
			String resposta = new CryptoHandler(new RequestProperties(json, "ConsultaTeste", "Agente/1"), "5678", "teste").getData();

			// The operation name becomes the request path.
			assertEquals("/ConsultaTeste", recebidoPath);
			assertEquals("Agente/1", recebidoAgente);
			assertEquals(json, recebidoJson);
			// The reply comes back with its non-ASCII characters intact and with the numero taken
			// from the request.
			assertEquals("resposta ção 42", resposta);
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void jsonSemODeviceIdNaoESaiDoAparelho() {
		// Uses the same device setup as the first test, so only the JSON differs.
		Utilities.getDeviceID(RuntimeEnvironment.getApplication());
		try {
			new CryptoHandler(new RequestProperties("{\"userId\":\"5678\"}", "ConsultaTeste", "Agente/1"), "5678", "teste").getData();
			fail();
		} catch (Exception e) {
			// The failure must carry a cause whose message names deviceID; if there is no cause,
			// this line throws instead.
			assertTrue(e.getCause().getMessage().contains("deviceID"));
		}
	}
}
