/*
 * Checks the import rules of AndroidSecurIDLib for CTF seeds that BancoIToken.emitirCtf issues for
 * the device id set up here. A CTF with one changed character, a wrong password and an expiry day
 * already past must each throw their own exception. With the right password, the imported seed
 * must give the same six-digit code that BancoIToken.codigo computes.
 */
package com.rsa.securidlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.telephony.TelephonyManager;

import com.norlevik.server.BancoIToken;
import com.rsa.securidlib.android.AndroidSecurIDLib;
import com.rsa.securidlib.ctf.exceptions.CtfPasswordIncorrectException;
import com.rsa.securidlib.ctf.exceptions.CtfTypoChecksumException;
import com.rsa.securidlib.exceptions.ExpiredTokenException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Regras da importação de uma semente CTF que, furadas, passariam sem aviso. Os CTF vêm do emissor
 * do backend substituto (BancoIToken).
 */
@RunWith(RobolectricTestRunner.class)
public class CtfRegrasTest {

	private static final String APARELHO = "358240051111110";
	private static final byte[] SEMENTE = "0123456789abcdef".getBytes();
	private AndroidSecurIDLib biblioteca;
	private int hoje;

	@Before
	public void setUp() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The permission and the device id are set on the shadows so that they match APARELHO, the
		// device each CTF is issued for.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId(APARELHO);
		biblioteca = new AndroidSecurIDLib(app);
		// hoje is a whole-day count: current millis divided by the 86400000 ms of a day, less a
		// fixed offset. The tests issue CTFs that expire at hoje + 100 or at hoje - 1.
		hoje = (int) (System.currentTimeMillis() / 86400000L) - 10957;
	}

	@Test
	public void umDigitoTrocadoFalhaNaVerificacao() throws Exception {
		char[] ctf = BancoIToken.emitirCtf("000000004321", SEMENTE, null, APARELHO, hoje + 100).toCharArray();
		// Position 30 is always changed to a different character: '1' becomes '2' and anything
		// else becomes '1'.
		ctf[30] = ctf[30] == '1' ? '2' : '1';
		assertThrows(CtfTypoChecksumException.class, () -> biblioteca.importTokenFromCtf(new String(ctf), new byte[0]));
	}

	@Test
	public void senhaErradaNaoAbreASementeEACertaDaOMesmoCodigoDoServidor() throws Exception {
		String ctf = BancoIToken.emitirCtf("000000004321", SEMENTE, "senha123", APARELHO, hoje + 100);
		assertThrows(CtfPasswordIncorrectException.class, () -> biblioteca.importTokenFromCtf(ctf, "senha124".getBytes()));

		biblioteca.importTokenFromCtf(ctf, "senha123".getBytes());
		// The code is read between two timestamps. If a time step boundary falls between them, the
		// code for either time is accepted.
		long antes = System.currentTimeMillis();
		String codigo = biblioteca.getOtp("000000004321", new byte[0]).getOtp();
		long depois = System.currentTimeMillis();
		assertEquals(6, codigo.length());
		assertTrue(codigo.equals(BancoIToken.codigo("000000004321", SEMENTE, antes))
				|| codigo.equals(BancoIToken.codigo("000000004321", SEMENTE, depois)));
	}

	@Test
	public void sementeVencidaNaoEntra() {
		String ctf = BancoIToken.emitirCtf("000000004321", SEMENTE, null, APARELHO, hoje - 1);
		assertThrows(ExpiredTokenException.class, () -> biblioteca.importTokenFromCtf(ctf, new byte[0]));
	}
}
