/*
 * Keeps one application-wide instance, created by open(); until then getDefaultInstace() returns
 * null and DataProvider keeps the session id in memory only. The session table holds at most one
 * row, because saving deletes all rows before inserting, and a read takes the newest row. Access
 * methods are synchronized on the instance, so a read can't interleave with a replace.
 */
package com.lorranix.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's SQLite database. Its session table holds the id of the backend session: DataProvider
 * reads it before each request and opens a new session when there is none.
 */
public class DBhelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "lorranix.db";
	private static final int DB_VERSION = 1;

	private static DBhelper defaultInstance = null;

	private DBhelper(Context ctx) {
		super(ctx, DB_NAME, null, DB_VERSION);
	}

	/** Creates the default instance; the launcher calls it once at start. */
	public static synchronized void open(Context ctx) {
		if (defaultInstance == null) {
			// The application context is used, so the helper never holds on to the activity that
			// opened it.
			defaultInstance = new DBhelper(ctx.getApplicationContext());
		}
	}

	/** The default instance, or null before open. */
	public static DBhelper getDefaultInstace() {
		return defaultInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE session (_id INTEGER PRIMARY KEY AUTOINCREMENT, jsessionid TEXT NOT NULL, created INTEGER NOT NULL)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade drops the stored session, so the next request opens a new one.
		db.execSQL("DROP TABLE IF EXISTS session");
		onCreate(db);
	}

	/** The stored session id, or null when there is none. */
	public synchronized String getSessionId() {
		// The newest row by _id, limited to one.
		Cursor c = getReadableDatabase().query("session", new String[] { "jsessionid" }, null, null,
				null, null, "_id DESC", "1");
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	/** Replaces the stored session id. */
	public synchronized void saveSessionId(String sessionId) {
		SQLiteDatabase db = getWritableDatabase();
		// Deleting first keeps the table at a single row.
		db.delete("session", null, null);
		ContentValues values = new ContentValues();
		values.put("jsessionid", sessionId);
		values.put("created", System.currentTimeMillis());
		db.insert("session", null, values);
	}

	/** Drops the stored session, so the next request opens a new one. */
	public synchronized void clearOldSession() {
		getWritableDatabase().delete("session", null, null);
	}
}
