package com.daldadex.profilemanager;

/**
 * O código do iToken da vez (Helper.loadProfile), com os segundos que ainda vale e a duração do
 * intervalo. Intervalo zero: não houve token para gerar código.
 */
public class UserProfile extends Otp {

	private final int segundosRestantes;
	private final int intervalo;

	public UserProfile(String codigo, int segundosRestantes, int intervalo) {
		super(codigo);
		this.segundosRestantes = segundosRestantes;
		this.intervalo = intervalo;
	}

	public String getCode() {
		return getToken();
	}

	public String getTokenValue() {
		return getToken();
	}

	public String getOtp() {
		return getToken();
	}

	public long getRemainingSeconds() {
		return segundosRestantes;
	}

	public long getRemainingTime() {
		return segundosRestantes;
	}

	public long getInterval() {
		return intervalo;
	}

	public long getPeriodSeconds() {
		return intervalo;
	}

	public long getTotalTime() {
		return intervalo;
	}

	/** Segundos já passados do intervalo. */
	public long getTime() {
		return intervalo - segundosRestantes;
	}

	/** Parte já passada do intervalo, de 0 a 100. */
	public float getProgress() {
		return intervalo == 0 ? 0 : getTime() * 100f / intervalo;
	}
}
