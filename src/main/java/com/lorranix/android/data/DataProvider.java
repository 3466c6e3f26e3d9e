/*
 * Every request goes through read(). It builds the URL from _baseUrl, the path, the encoded
 * parameters and, for session requests, SERVER_PARAMS. It sends the session cookie, stores any new
 * JSESSIONID the answer sets, and parses the body into a Response with Simple XML. get() first
 * makes sure a session exists by requesting "session" without a cookie; the Set-Cookie of that
 * answer fills the store. The session id is shared state guarded by the class lock. It is read
 * from DBhelper when the database is open, otherwise from _jsessionid.
 */
package com.lorranix.android.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lorranix.android.db.DBhelper;
import com.lorranix.android.xml.Response;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.simpleframework.xml.core.Persister;

/**
 * The HTTP side of the backend: sends GET requests to _baseUrl and reads the XML answers. The
 * session id travels as the JSESSIONID cookie; it is kept in the database (and mirrored in
 * _jsessionid), and a request without one first opens a new session on the server.
 */
public class DataProvider {
	/**
	 * Replaced at launch when a "base_url" preference is stored.
	 */
	public static String _baseUrl = "http://localhost:18765/";
	/** The current session id; never null, "" when there is none. */
	public static String _jsessionid = "";
	/** Set by a secure login screen outside this program; null never equals a session id. */
	public static String SECURE_LOGIN_SESSION_ID = null;
	/** Query parameters of the chosen menu item, sent with every request in a session. */
	public static String SERVER_PARAMS = "";

	private static final String SESSION_COOKIE = "JSESSIONID";
	/**
	 * Milliseconds: 15 s to connect, 30 s between reads; running past either surfaces as an
	 * exception from the request.
	 */
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;

	/** A request in the current session, opening a session first when none is stored. */
	static Response get(String path, Map<String, String> params) throws Exception {
		String sessionId = currentSession();
		if (sessionId.length() == 0) {
			// The answer body of the session request is parsed and dropped; only its Set-Cookie
			// matters. If it sets no cookie, sessionId stays "" and the request goes out with
			// "JSESSIONID=".
			read("session", null, null);
			sessionId = currentSession();
		}
		return read(path, params, sessionId);
	}

	/** A request outside any session; login uses it, the server opens a new session for it. */
	static Response getWithoutSession(String path, Map<String, String> params) throws Exception {
		return read(path, params, null);
	}

	/** Loads an image from a URL. */
	static Bitmap getBitmap(String url) throws IOException {
		HttpURLConnection con = open(url);
		// getInputStream throws on a 4xx or 5xx answer, so a failed image load ends in an
		// exception; decodeStream returns null for data it can't decode.
		InputStream in = con.getInputStream();
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			in.close();
			con.disconnect();
		}
	}

	/** The stored session id, read from the database when there is one. */
	private static synchronized String currentSession() {
		DBhelper db = DBhelper.getDefaultInstace();
		// While the database is open its value wins over _jsessionid; an empty table makes the id
		// "".
		if (db != null) {
			String stored = db.getSessionId();
			_jsessionid = (stored != null ? stored : "");
		}
		return _jsessionid;
	}

	private static synchronized void storeSession(String sessionId) {
		_jsessionid = sessionId;
		DBhelper db = DBhelper.getDefaultInstace();
		if (db != null) {
			db.saveSessionId(sessionId);
		}
	}

	private static Response read(String path, Map<String, String> params, String sessionId)
			throws Exception {
		// SERVER_PARAMS goes only into session requests, so login and the session request never
		// carry them.
		HttpURLConnection con = open(buildUrl(path, params, sessionId != null));
		try {
			if (sessionId != null) {
				con.setRequestProperty("Cookie", SESSION_COOKIE + "=" + sessionId);
			}
			int code = con.getResponseCode();
			// The cookie is checked before the body for every answer, error answers included, so
			// any request can replace the stored session.
			String newSession = sessionFromCookie(con.getHeaderField("Set-Cookie"));
			if (newSession != null) {
				storeSession(newSession);
			}
			// Error answers (4xx, 5xx) carry the error element in their body.
			InputStream in = (code >= 400 ? con.getErrorStream() : con.getInputStream());
			if (in == null) {
				throw new IOException("HTTP " + code + " without an answer");
			}
			try {
				// strict false lets the XML carry elements and attributes that Response does not
				// map, without failing the read.
				return new Persister().read(Response.class, in, false);
			} finally {
				in.close();
			}
		} finally {
			con.disconnect();
		}
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		con.setConnectTimeout(CONNECT_TIMEOUT);
		con.setReadTimeout(READ_TIMEOUT);
		return con;
	}

	private static String buildUrl(String path, Map<String, String> params, boolean withServerParams)
			throws IOException {
		StringBuilder sb = new StringBuilder(_baseUrl);
		if (!_baseUrl.endsWith("/")) {
			sb.append('/');
		}
		sb.append(path);
		char sep = '?';
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				// Parameters with a null value are left out entirely, while "" is sent. Example:
				// {guid:"", sigId:"5"} gives base/login?guid=&sigId=5.
				if (e.getValue() != null) {
					sb.append(sep).append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(e.getValue(), "UTF-8"));
					sep = '&';
				}
			}
		}
		String extra = SERVER_PARAMS;
		if (withServerParams && extra != null) {
			// Leading separators are stripped, so "?a=1&b=2" becomes "a=1&b=2". The rest is
			// appended without encoding, so it must already be a valid query string.
			while (extra.startsWith("?") || extra.startsWith("&")) {
				extra = extra.substring(1);
			}
			if (extra.length() > 0) {
				sb.append(sep).append(extra);
			}
		}
		return sb.toString();
	}

	/** The session id of a "JSESSIONID=...; Path=/" cookie, or null. */
	private static String sessionFromCookie(String cookie) {
		if (cookie != null && cookie.startsWith(SESSION_COOKIE + "=")) {
			// Example: "JSESSIONID=abc; Path=/" has ';' at 14, giving substring(11, 14) = "abc".
			// Without a ';' the rest of the header is taken.
			int end = cookie.indexOf(';');
			return cookie.substring(SESSION_COOKIE.length() + 1, end > 0 ? end : cookie.length());
		}
		return null;
	}
}
