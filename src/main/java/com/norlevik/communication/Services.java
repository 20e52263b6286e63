/*
 * Sends an SMS or an email through a remote service and reports whether the service accepted it.
 * Each send method builds a JSON payload from the device id, the logged-in card's user id and the
 * message, then wraps it in a RequestProperties. It hands that to a CryptoHandler for the channel
 * ("icsms" or "icemail"). The reply is read as text, and success means only that it contains
 * "PROCESSAMENTO OK". Any exception, or a null reply, yields false. The constructor's Context is
 * kept for the device id and the email subject resource.
 */
package com.norlevik.communication;

import android.content.Context;

import com.daldadex.security.CryptoHandler;
import com.daldadex.security.Utilities;
import com.daldadex.securityi.Configuration;
import com.daldadex.securityi.RequestProperties;
import com.daldadex.util.HockeyAppTracker;
import com.daldadex.util.Log;
import com.google.gson.JsonPrimitive;
import com.norlevik.activity.LoginActivity;
import com.norlevik.activity.R;
import com.norlevik.configuration.Configuracao;
import com.norlevik.utils.ApplicationGeral;

import java.io.IOException;

public class Services {

	private static final String TAG = Services.class.getSimpleName();

	private Context context;

	public Services(Context context) {
		this.context = context;
	}

	public boolean enviarSMS(String ddd, String telefone, String msg) {

		// The area code is zero-padded to 2 digits and the number to 9, so ddd "11" and telefone
		// "8765432" give "11008765432". Non-numeric input makes parseInt/parseLong throw
		// NumberFormatException, which this method does not catch.
		String numeroFormatado = 
				String.format("%02d", Integer.parseInt(ddd.trim())) + String.format("%09d", Long.parseLong(telefone.trim()));

		String msgFomatada = msg.trim();
		// Strips at most one leading and one trailing "<>" delimiter, so "<>Oi<>" becomes "Oi"
		// while "Oi<>x" is left unchanged.
		msgFomatada = msgFomatada.startsWith("<>") ? msgFomatada.substring(2, msgFomatada.length()) : msgFomatada;
		msgFomatada = msgFomatada.endsWith("<>") ? msgFomatada.substring(0, msgFomatada.length() - 2): msgFomatada;

		String udid = Utilities.getDeviceID(context);

		String protocoloId = LoginActivity.getFinalCartaoLogado();		
		String operacao = "EnviaSMS";

		try {
			// Exceptions from this call are only logged, so the send continues either way.
			Utilities.getServer();
		} catch (Exception e) {
			com.daldadex.util.Log.printStackTrace(e);
		}

		// JsonPrimitive's toString supplies its own quotes and escapes the message, which is why
		// "mensagem" has no quotes in the template, unlike the other fields.
		String pData = String.format("{ \"deviceId\":\"%s\", \"userId\":\"%s\", \"telefone\":\"%s\", \"telefoneCliente\":\"%s\", \"mensagem\":%s }", udid, protocoloId, numeroFormatado, numeroFormatado, new JsonPrimitive(msgFomatada));

		String cryptoBufUserId=LoginActivity.getFinalCartaoLogado();
		String cryptoBufChannel="icsms";

		// Called before the request is built; both send methods follow the same order.
		ApplicationGeral.serviceSessionCalled();

		RequestProperties rp = new RequestProperties(pData,operacao,Configuracao.getUserAgent());
		CryptoHandler ch = new CryptoHandler(rp, cryptoBufUserId, cryptoBufChannel);
		
		String bufRet="";
		try {
			bufRet = ch.getData();
		} catch (IOException   e) 
		{
			Log.e(TAG, e.getMessage(), e);
		}
		catch(Exception e)
		{
			HockeyAppTracker.saveException("Erro ao enviar SMS", e);
		}

		// A failed or null reply collapses to "" so the check below returns false instead of
		// throwing.
		if (bufRet==null) bufRet="";

		return bufRet.toString().trim().contains("PROCESSAMENTO OK");
	}

	public boolean enviarEmail(String emailEnd, String vars[]) {

		String udid = Utilities.getDeviceID(context);

		String protocoloId = LoginActivity.getFinalCartaoLogado();		
		String operacao = "EnviaEmail";
		try {
			Utilities.getServer();
		} catch (Exception e) {
			com.daldadex.util.Log.printStackTrace(e);
		}

		String msgFormatado = ""; 
		StringBuffer buf = new StringBuffer("");

		// Each entry is prefixed with "<>" and one more is appended, so {"a","b"} builds
		// "<>a<>b<>". After stripping it becomes "a<>b". An empty array builds "<>", which the
		// first strip turns into "".
		for (int i = 0; i < vars.length; i++)
		{
			buf.append("<>");
			buf.append(vars[i]);
		}
		
		buf.append("<>");

		msgFormatado = buf.toString();
		msgFormatado = msgFormatado.startsWith("<>") ? msgFormatado.substring(2, msgFormatado.length()) : msgFormatado;
		msgFormatado = msgFormatado.endsWith("<>") ? msgFormatado.substring(0, msgFormatado.length() - 2) : msgFormatado;

		String formatAlgoritm = 
				"{ \"deviceId\":\"%s\", \"userId\":\"%s\", \"chave\":\"%s\", \"template\":\"%s\", \"assunto\":\"%s\", \"remetente\":\"%s\", \"destinatario\":%s, \"mensagem\":%s }";

		String chave = "OQ6";
		String TEMPLATE = "006407";
		String assunto = context.getString(R.string.email_assunto);
		String remetente = "sender@mail.example";
		
		String pData = String.format(formatAlgoritm, udid, protocoloId, chave, TEMPLATE, assunto, remetente, new JsonPrimitive(emailEnd), new JsonPrimitive(msgFormatado));

		String cryptoBufUserId=protocoloId;
		String cryptoBufChannel="icemail";

		// The email path points the server configuration at Configuracao's URL before sending;
		// enviarSMS does not set it here.
		Configuration.setServer(Configuracao.getUrl());

		ApplicationGeral.serviceSessionCalled();
		
		RequestProperties rp = new RequestProperties(pData,operacao,Configuracao.getUserAgent()); 	
		CryptoHandler ch = new CryptoHandler(rp, cryptoBufUserId,cryptoBufChannel);

		String bufRet="";
		try {
			bufRet = ch.getData();
		} catch (IOException   e) 
		{
			Log.e(TAG, e.getMessage(), e);
		}
		catch(Exception e)
		{
			HockeyAppTracker.saveException("Erro ao enviar email", e);
		}
		
		if (bufRet==null) bufRet="";
		
		return bufRet.toString().trim().contains("PROCESSAMENTO OK");

	}

	/**
	 * Pads with trailing spaces up to len, so ("ab", 4) gives "ab  ". A string already at least
	 * len long is returned unchanged.
	 */
	private static final String formatSpacesRight(String str, int len) {
		StringBuffer strbuf = new StringBuffer(str);
		for (int i = str.length(); i < len; i++) {
			strbuf.append(" ");
		}
		return strbuf.toString();
	}

}
