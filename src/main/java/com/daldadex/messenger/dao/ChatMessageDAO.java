/*
 * Stores chat messages in a local SQLite table scoped to one customer id taken from the params,
 * and reads them back newest first, one page at a time. Every public method is synchronized on the
 * DAO and works through the nested helper, which the constructor gets once per application
 * context. toValues and fromCursor map a message to columns and back: the device date is kept as
 * text and the server date as epoch milliseconds. save inserts a message or updates it by primary
 * key, the list variant wraps many saves in one transaction, and the two update methods change
 * status fields on rows found by client control id or by key.
 */
package com.daldadex.messenger.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.daldadex.messenger.entity.ChatMessage;
import com.daldadex.messenger.entity.ModelParams;
import com.daldadex.messenger.util.Const;
import com.daldadex.messenger.util.FormatUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mensagens do chat gravadas no SQLite do aparelho, separadas pelo cpf do cliente (ModelParams).
 * A data do aparelho fica no formato Const.Pattern.FULL_DB, que ordena como texto.
 */
public class ChatMessageDAO {

	private static final String TABELA = "chat_message";

	private final Banco banco;
	private final String cpf;

	public ChatMessageDAO(Context context, ModelParams params) {
		this.banco = Banco.getInstance(context);
		// A missing params object or a missing id falls back to Const.EMPTY, so the id bound in
		// every query and insert is never null.
		this.cpf = params == null || params.getCpf() == null ? Const.EMPTY : params.getCpf();
	}

	/**
	 * Sem pkey a mensagem é inserida e recebe a pkey nova; com pkey, a linha é atualizada.
	 */
	public synchronized void save(ChatMessage message) {
		SQLiteDatabase db = banco.getWritableDatabase();
		ContentValues values = toValues(message);
		// A key above zero means the row may already exist, so it tries an update first; if no row
		// matched, the code falls through to an insert that keeps that same key.
		if (message.getPkey() > 0) {
			int linhas = db.update(TABELA, values, "pkey = ?", new String[]{String.valueOf(message.getPkey())});
			if (linhas > 0) {
				return;
			}
			values.put("pkey", message.getPkey());
		}
		long pkey = db.insert(TABELA, null, values);
		// SQLiteDatabase.insert returns -1 on failure, and in that case the message keeps its
		// previous key.
		if (pkey > 0) {
			message.setPkey(pkey);
		}
	}

	public synchronized void save(List<ChatMessage> messages) {
		SQLiteDatabase db = banco.getWritableDatabase();
		// The nested save calls are re-entrant on this DAO's lock and join this transaction. If
		// any of them throws, setTransactionSuccessful is skipped and endTransaction rolls back
		// the whole batch.
		db.beginTransaction();
		try {
			for (ChatMessage message : messages) {
				save(message);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * As mensagens mais novas primeiro, anteriores a date (todas quando date é vazio). Um limite
	 * de zero ou menos vale uma página (Const.PAGINATION_LIMIT).
	 */
	public synchronized List<ChatMessage> selectByDateWithLimit(String date, int limit) {
		List<String> args = new ArrayList<String>();
		args.add(cpf);
		String where = "cpf = ?";
		// With an empty date only the customer filter applies. With a date, only rows strictly
		// earlier are returned, so the oldest row of the previous page is not read again.
		if (!TextUtils.isEmpty(date)) {
			where += " AND date_device < ?";
			args.add(date);
		}
		// For example, a limit of 0 or -5 becomes Const.PAGINATION_LIMIT, while a limit of 20
		// stays 20.
		String limite = String.valueOf(limit > 0 ? limit : Const.PAGINATION_LIMIT);
		List<ChatMessage> result = new ArrayList<ChatMessage>();
		Cursor c = banco.getReadableDatabase().query(TABELA, null, where, args.toArray(new String[args.size()]),
				null, null, "date_device DESC, pkey DESC", limite);
		try {
			while (c.moveToNext()) {
				result.add(fromCursor(c));
			}
		} finally {
			c.close();
		}
		return result;
	}

	public synchronized void updateStatusAndMsgIdByClientControl(ChatMessage message) {
		ContentValues values = new ContentValues();
		values.put("status", message.getStatus());
		values.put("msg_id", message.getMsgId());
		values.put("date_server", message.getDateServer() == null ? null : message.getDateServer().getTime());
		// Every row of this customer with that client control id gets the server's id, status and
		// date. A null control id is bound as Const.EMPTY.
		banco.getWritableDatabase().update(TABELA, values, "client_ctrl = ? AND cpf = ?",
				new String[]{message.getClientControl() == null ? Const.EMPTY : message.getClientControl(), cpf});
	}

	public synchronized void updateStatusByPKey(ChatMessage message) {
		ContentValues values = new ContentValues();
		values.put("status", message.getStatus());
		banco.getWritableDatabase().update(TABELA, values, "pkey = ?", new String[]{String.valueOf(message.getPkey())});
	}

	private ContentValues toValues(ChatMessage m) {
		if (TextUtils.isEmpty(m.getCpf())) {
			// Writes the DAO's id onto the caller's message object, so the message still carries
			// it after save.
			m.setCpf(cpf);
		}
		ContentValues v = new ContentValues();
		v.put("cpf", m.getCpf());
		v.put("type", m.getType());
		v.put("from_user", m.getFrom());
		v.put("client_ctrl", m.getClientControl());
		v.put("msg_id", m.getMsgId());
		v.put("agent_name", m.getAgentName());
		v.put("date_device", m.getDateDevice() == null ? null : FormatUtils.formatFullDB(m.getDateDevice()));
		v.put("date_server", m.getDateServer() == null ? null : m.getDateServer().getTime());
		v.put("text", m.getText());
		v.put("user_type", m.getUserType());
		v.put("status", m.getStatus());
		// The data map is stored as the text of a JSON object, and mapa turns it back into a
		// string map.
		v.put("data", m.getData() == null ? null : new JSONObject(m.getData()).toString());
		return v;
	}

	private ChatMessage fromCursor(Cursor c) {
		ChatMessage m = new ChatMessage();
		m.setPkey(c.getLong(c.getColumnIndexOrThrow("pkey")));
		m.setCpf(texto(c, "cpf"));
		m.setType(texto(c, "type"));
		m.setFrom(texto(c, "from_user"));
		m.setClientControl(texto(c, "client_ctrl"));
		m.setMsgId(texto(c, "msg_id"));
		m.setAgentName(texto(c, "agent_name"));
		String dataAparelho = texto(c, "date_device");
		m.setDateDevice(dataAparelho == null ? null : FormatUtils.strToDate(dataAparelho, Const.Pattern.FULL_DB));
		int iServidor = c.getColumnIndexOrThrow("date_server");
		m.setDateServer(c.isNull(iServidor) ? null : new Date(c.getLong(iServidor)));
		m.setText(texto(c, "text"));
		m.setUserType(texto(c, "user_type"));
		m.setStatus(texto(c, "status"));
		m.setData(mapa(texto(c, "data")));
		return m;
	}

	private static String texto(Cursor c, String coluna) {
		int i = c.getColumnIndexOrThrow(coluna);
		return c.isNull(i) ? null : c.getString(i);
	}

	/**
	 * A null column stays null. Text that is not a JSON object gives an empty map, and non-string
	 * values come back as their text through optString.
	 */
	private static Map<String, String> mapa(String json) {
		if (json == null) {
			return null;
		}
		Map<String, String> map = new HashMap<String, String>();
		try {
			JSONObject o = new JSONObject(json);
			Iterator<String> keys = o.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				map.put(key, o.optString(key));
			}
		} catch (JSONException e) {
		}
		return map;
	}

	private static class Banco extends SQLiteOpenHelper {
		private static Banco instance;
		private final Context app;

		private Banco(Context app) {
			super(app, "messenger.db", null, 1);
			this.app = app;
		}

		/** One helper (one connection) per application, shared by every DAO. */
		static synchronized Banco getInstance(Context context) {
			Context app = context.getApplicationContext();
			// A different application context replaces the helper, so the shared instance always
			// belongs to the most recent context it was given.
			if (instance == null || instance.app != app) {
				instance = new Banco(app);
			}
			return instance;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABELA + " (pkey INTEGER PRIMARY KEY AUTOINCREMENT, cpf TEXT, type TEXT,"
					+ " from_user TEXT, client_ctrl TEXT, msg_id TEXT, agent_name TEXT, date_device TEXT,"
					+ " date_server INTEGER, text TEXT, user_type TEXT, status TEXT, data TEXT)");
			// The index on (cpf, date_device) matches the per-customer filter and date order of
			// the page query.
			db.execSQL("CREATE INDEX chat_message_cpf_data ON " + TABELA + " (cpf, date_device)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
