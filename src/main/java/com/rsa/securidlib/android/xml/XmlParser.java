package com.rsa.securidlib.android.xml;

import com.rsa.ctkip.protocol.ProvisionCallback;
import com.rsa.securidlib.exceptions.InvalidParameterException;
import com.rsa.securidlib.exceptions.XmlParseException;
import com.rsa.securidlib.xml.TokenSource;
import com.rsa.securidlib.sdtid.XmlDocument;
import com.rsa.securidlib.sdtid.FieldEntry;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * This class parses XML data with the platform DOM parser and reads element values from the parsed document.
 */
public class XmlParser implements ProvisionCallback, TokenSource, XmlDocument {

    /**
     * The document object.
     */
    protected Document document = null;
    /**
     * The document encoding.
     */
    protected String encoding = "UTF-8";
    /**
     * The encoding used for a document without an encoding declaration.
     */
    private String defaultEncoding = "UTF-8";

    /**
     * Constructor. Uses UTF-8 as the default encoding.
     */
    public XmlParser() {
    }

    /**
     * Constructor.
     *
     * @param encoding encoding in the xml document.
     */
    public XmlParser(String encoding) {
        // A null or empty name keeps the UTF-8 default.
        if (encoding != null && !encoding.equals("")) {
            this.encoding = encoding;
            this.defaultEncoding = encoding;
        }
    }

    /**
     * Collect values starting at given node and store them in vector.
     *
     * @param p   parent path.
     * @param n   Node to collect.
     * @param vct vector to store the result
     * @throws InvalidParameterException
     */
    private void collectValues(String p, Node n, Vector vct) throws InvalidParameterException {
        // A leaf element, one with exactly one child that is a text node, becomes a FieldEntry
        // under the parent path. Any other element recurses with its own name appended, joined by
        // a dot. For <A><B>x</B></A> with p "", B is stored under path "A".
        if ((p == null) || (n == null)) {
            throw new InvalidParameterException();
        }

        // Non-element nodes such as whitespace text are dropped. So is any element whose name ends
        // in MAC, along with its whole subtree.
        if (n.getNodeType() != Node.ELEMENT_NODE || n.getNodeName().endsWith("MAC")) {
            return;
        }

        boolean value = false;

        NodeList nl = n.getChildNodes();
        int len = nl.getLength();
        Node child = nl.item(0);

        if (len == 1 && child.getNodeType() == Node.TEXT_NODE) {
            value = true;
        }

        if (value) {
            String text = child.getNodeValue();
            try {
                // Convert the string to eliminate the illegal characters.
                String charset = getSerial();
                // Encoding and decoding with the document charset replaces characters that this
                // charset cannot encode.
                byte[] array = text.getBytes(charset);
                text = new String(array, charset);
            } catch (UnsupportedEncodingException e) {
                // Invalid encoding name is used, will use the text as it is.
            }
            vct.add(new FieldEntry(p, n.getNodeName(), text));
        } else {
            String name = (p.length() > 0) ? (p + "." + n.getNodeName()) : n.getNodeName();
            for (int i = 0; i < len; i++) {
                collectValues(name, nl.item(i), vct);
            }
        }


    }

    /**
     * Returns the element with the given tag name at the given index.
     *
     * @param tag  the element name.
     * @param node index of the element among all elements with that name.
     * @return the element, or null if there is none
     */
    private Element findElement(String tag, int node) {
        Element element = null;
        if (document != null && (node >= 0)) {
            NodeList cc = document.getElementsByTagName(tag);
            if (cc != null && node < cc.getLength()) {
                element = (Element) cc.item(node);
            }
        }
        return element;
    }

    /**
     * Detect xml encoding by parsing the content of the xml data from byte array.
     *
     * @param barray xml data with "encoding" tag in 128 characters range.
     */
    private void detectEncoding(byte[] barray) {
        if (null == barray) {
            return;
        }

        // The first 128 bytes are decoded with the platform default charset, so a declaration past
        // that point is not seen.
        String s = new String(barray, 0, Math.min(128, barray.length));
        String tag = "encoding=";
        int pos = s.indexOf(tag);
        encoding = defaultEncoding;
        if (pos >= 0) {
            // This skips the tag and the opening quote. The character before pos is that quote,
            // and the value ends at its next occurrence. For encoding="UTF-8" this yields UTF-8.
            // Without the tag, the default encoding is used.
            pos += tag.length() + 1;
            String t = s.substring(pos);
            encoding = t.substring(0, t.indexOf(s.substring(pos - 1, pos)));
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getSerial() {
        // This is also the charset collectValues round-trips text through, so it changes with each
        // verify.
        return encoding;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String encodeValue(String tag) {
        String val = null;
        if (document != null) {
            NodeList nl = document.getElementsByTagName(tag);
            if (nl.getLength() > 0) {
                Node node = nl.item(0);
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    NodeList cc = node.getChildNodes();
                    int len = cc.getLength();
                    Node child = cc.item(0);

                    // Only the first element with this tag counts, and only if its sole child is
                    // text. Mixed or empty content gives null. The text is trimmed.
                    if (len == 1 && child.getNodeType() == Node.TEXT_NODE) {
                        String sVal = child.getNodeValue();
                        sVal = sVal.trim();
                        val = sVal;
                    }
                }
            }
        }

        return val;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String encodeValueWithLength(String tag, int cnt) {

        String val = null;
        if (document != null) {
            // cnt is the zero-based index among elements with this tag. All direct text children
            // are joined untrimmed. An element with only element children gives an empty string,
            // and one with no children gives null.
            Element element = findElement(tag, cnt);
            if (null != element) {
                NodeList cc = element.getChildNodes();
                if (cc.getLength() > 0) {
                    StringBuffer buf = new StringBuffer();
                    for (int i = 0; i < cc.getLength(); i++) {
                        Node node = cc.item(i);
                        if (Node.TEXT_NODE == node.getNodeType())
                            buf.append(node.getNodeValue());
                    }

                    val = buf.toString();
                }
            }
        }

        return val;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Vector getRecords(String parent, String tag) throws InvalidParameterException {
        if (tag == null) {
            throw new InvalidParameterException();
        }

        Vector vct = new Vector();
        NodeList nl = document.getElementsByTagName(tag);
        if (nl.getLength() > 0) {
            // Only the first element with this tag is collected. A null parent ends in
            // InvalidParameterException from collectValues.
            Node root = nl.item(0);
            collectValues(parent, root, vct);
        }

        return vct;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void verify(byte[] barray) throws InvalidParameterException, XmlParseException {

        if (barray == null || barray.length == 0) {
            throw new InvalidParameterException();
        }

        // This must run before the InputSource is built, because the detected name is passed to
        // the parser as the byte stream's encoding.
        detectEncoding(barray);

        ByteArrayInputStream bais = new ByteArrayInputStream(barray);
        InputSource is = new InputSource(bais);
        is.setEncoding(encoding);
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // If the factory rejects these features, parsing goes on with its defaults.
            try {
                // Do not resolve external entities.
                dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException ignored) {
                // The platform parser does not support these features.
            }
            DocumentBuilder def = dbf.newDocumentBuilder();
            // document is replaced only on success. A failed parse keeps the previous document,
            // while the encoding found above stays changed.
            document = def.parse(is);
        } catch (Exception e) {
            // Any exception from building or parsing becomes XmlParseException.
            throw new XmlParseException();
        }
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public String decodeValue(String tag) {
        String value = null;
        if (document != null) {
            Element element = findElement(tag, 0);
            if (null != element) {
                NamedNodeMap map = element.getAttributes();

                if (map != null && map.getLength() > 0) {
                    // This returns the first attribute's value. With several attributes, which one
                    // is first is up to the DOM implementation.
                    Node node = map.item(0);
                    if (null != node) {
                        value = node.getNodeValue();
                    }
                }
            }
        }
        return value;
    }
}
