/*
 * Holds one immutable one-time code string that the token screens read.
 */
package com.daldadex.profilemanager;

/**
 * Um código do iToken.
 */
public class Otp {

	private final String token;

	public Otp(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}
}
