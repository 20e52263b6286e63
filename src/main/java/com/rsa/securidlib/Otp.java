package com.rsa.securidlib;

/**
 * The <code>Otp</code> class represents a RSA SecurID OTP value. You never
 * create an object of this class yourself; rather you obtain one from the
 * SecurIdEngine.generateOtp() method.
 * @see com.rsa.securidlib.SecurIdEngine#generateOtp
 */
public final class Otp {
	/**
	 * timeRemaining is in seconds. The private constructor marks an unset value with -1 and an
	 * empty code.
	 */
	private String otp;
	private int timeRemaining;
	
	/**
	 * For internal use only.  Use <code>getOtp()</code>.
	 * @see #getOtp
	 */
	private Otp() {
		otp = "";
		timeRemaining = -1;
	}

	/**
	 * This constructor is for internal use only.  Use <code>getOtp()</code>.
	 * @see com.rsa.securidlib.SecurIdEngine#generateOtp
	 */
	Otp(String token, int timeRemaining) {
		// A null code is rejected, so getOtp never returns null for objects built here.
		if (token == null) {
			throw new NullPointerException();
		}
		otp=token;
		this.timeRemaining = timeRemaining;
	}

	/**
	 * Provides access to the OTP value.
	 * @return A <code>String</code> containing the OTP value.
	 */
	public String getOtp() {
		return otp;
	}

	/**
	 * Returns the amount of time left (<code>int</code> seconds) before
	 * the OTP value expires.
	 * @return The amount of time remaining before the OTP expires.
	 */
	public int getTimeRemaining() {
		return timeRemaining;
	}
}
