/*
 * Reads CODIGO and MENSAGEM from a security-code XML reply in one pull-parser pass, and reports
 * success only when CODIGO is exactly "1".
 */
package com.norlevik.activity.token.model;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.StringReader;

/**
 * Resposta dos serviços do código de segurança do iToken (GERARCODIGOSEGURANCA e
 * VALIDACODIGOSEGURANCA): {@code <RESPOSTA><DADOS><CODIGO>1</CODIGO><MENSAGEM>...</MENSAGEM>}.
 */
public class CodigoResult {

	public static final String CODIGO_SUCESSO = "1";

	private final String codigo;
	private final String mensagem;

	public CodigoResult(String codigo, String mensagem) {
		this.codigo = codigo;
		this.mensagem = mensagem;
	}

	/** Uma resposta sem CODIGO (um menu JSON, por exemplo) não é desta forma: lança exceção. */
	public static CodigoResult fromXml(String xml) throws XmlPullParserException, IOException {
		XmlPullParser xpp = XmlPullParserFactory.newInstance().newPullParser();
		xpp.setInput(new StringReader(xml));
		String codigo = null;
		String mensagem = null;
		// Tags are matched by name at any depth. If a tag repeats, the last one wins.
		for (int evento = xpp.getEventType(); evento != XmlPullParser.END_DOCUMENT; evento = xpp.next()) {
			if (evento == XmlPullParser.START_TAG && "CODIGO".equals(xpp.getName())) {
				// nextText returns the element's text unchanged, so " 1" or "01" later fail
				// isSuccessCode.
				codigo = xpp.nextText();
			} else if (evento == XmlPullParser.START_TAG && "MENSAGEM".equals(xpp.getName())) {
				mensagem = xpp.nextText();
			}
		}
		// A missing MENSAGEM is allowed and stays null.
		if (codigo == null) {
			throw new XmlPullParserException("Resposta sem CODIGO");
		}
		return new CodigoResult(codigo, mensagem);
	}

	public boolean isSuccessCode() {
		// The constant goes first, so a null codigo from the constructor gives false instead of
		// throwing.
		return CODIGO_SUCESSO.equals(codigo);
	}

	public String getMensagem() {
		return mensagem;
	}
}
