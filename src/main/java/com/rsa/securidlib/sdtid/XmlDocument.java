package com.rsa.securidlib.sdtid;

import com.rsa.securidlib.exceptions.InvalidParameterException;
import com.rsa.securidlib.xml.TokenSource;

import java.util.Vector;

/**
 * A parsed XML document (see TokenSource for parsing and single values) that also lists the leaf
 * fields under an element.
 */
public interface XmlDocument extends TokenSource {

	/**
	 * The leaf fields (FieldEntry) of the first element named tag, in document order, with paths
	 * starting at parent. Elements whose name ends in MAC are left out.
	 */
	Vector getRecords(String parent, String tag) throws InvalidParameterException;
}
