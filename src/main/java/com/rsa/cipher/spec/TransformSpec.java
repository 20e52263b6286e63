package com.rsa.cipher.spec;

/**
 * Describes one side of a crypto transform: a cipher (its JCA transformation name) or a key (its
 * algorithm name and the key material, e.g. RSA modulus and exponent).
 */
public class TransformSpec {

	private final String name;
	private final byte[][] parts;

	public TransformSpec(String name, byte[]... parts) {
		this.name = name;
		this.parts = parts;
	}

	public String getName() {
		return name;
	}

	public byte[] getPart(int index) {
		return parts[index];
	}
}
