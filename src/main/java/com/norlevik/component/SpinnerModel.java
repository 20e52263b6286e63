package com.norlevik.component;

/**
 * Entries of a SpinnerFloatHint / SpinnerAnimationHint: value[i] is the label shown in the list
 * and key[i] the code selected with it. key may stay null when the label itself is the value.
 */
public class SpinnerModel {

	private String[] key;
	private String[] value;

	public String[] getKey() {
		return key;
	}

	public void setKey(String[] key) {
		this.key = key;
	}

	public String[] getValue() {
		return value;
	}

	public void setValue(String[] value) {
		this.value = value;
	}
}
