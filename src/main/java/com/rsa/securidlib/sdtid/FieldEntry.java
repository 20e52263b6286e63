package com.rsa.securidlib.sdtid;

/**
 * One leaf element of a .sdtid document: the dotted path of its parents, its name and its text.
 */
public class FieldEntry {

	private final String path;
	private final String name;
	private final String value;

	public FieldEntry(String path, String name, String value) {
		this.path = path;
		this.name = name;
		this.value = value;
	}

	public String getPath() {
		return path;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
