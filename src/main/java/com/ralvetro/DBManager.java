/*
 * Runs callbacks against a database from DBSqliteHelper, opening it before each callback and
 * closing it afterwards. A shared counter creates the static helper when the count goes from zero
 * to one, and closes and discards it when the count returns to zero. Both execute methods are
 * synchronized on the instance, so calls through one DBManager run one at a time.
 */
package com.ralvetro;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.concurrent.atomic.AtomicInteger;

public class DBManager {
	private static DBManager dbManager;
	private static DBSqliteHelper sqlHelper;
	private AtomicInteger dbHelperCounter = new AtomicInteger();
	private SQLiteDatabase readableDBase;
	private SQLiteDatabase writeableDBase;
	private String tag = DBManager.class.getName();
	private Context mContext;

	public interface DBHandler {
		public Object onHandler(SQLiteDatabase db);
	};

	public DBManager(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * Lazily creates one shared instance; later calls return it and ignore their Context argument.
	 */
	public static DBManager Instance(Context mContext) {
		if (dbManager == null)
			dbManager = new DBManager(mContext);

		return dbManager;
	}

	public synchronized Object executeReadableDBase(DBHandler handler) {
		Object obj = null;
		if (handler != null) {
			singleLine(true);
			try {
				readableDBase = sqlHelper.getReadableDatabase();
				obj = handler.onHandler(readableDBase);
			} finally {
				if (readableDBase != null)
					readableDBase.close();
				readableDBase = null;
				singleLine(false);
			}
		}

		return obj;
	}

	public synchronized Object executeWriteableDBase(DBHandler handler) {
		Object obj = null;
		if (handler != null) {
			singleLine(true);
			try {
				writeableDBase = sqlHelper.getWritableDatabase();
				obj = handler.onHandler(writeableDBase);
			} finally {
				if (writeableDBase != null)
					writeableDBase.close();
				writeableDBase = null;
				singleLine(false);
			}
		}

		return obj;
	}

	/**
	 * Calls must come in pairs, true before use and false after; if a false is missing, the count
	 * stays above zero and the helper is never closed.
	 */
	private synchronized void singleLine(boolean isIn) {
		if (isIn) {
			if (dbHelperCounter.incrementAndGet() == 1) {
				Log.i(tag, "Database Execute In;");
				if (sqlHelper == null)
					sqlHelper = new DBSqliteHelper(mContext);
			}
		} else {
			if (dbHelperCounter.decrementAndGet() == 0) {
				sqlHelper.close();
				sqlHelper = null;
				Log.i(tag, "Database Execute Out;");
			}
		}

		Log.i(tag, "Database Execute count:" + dbHelperCounter.get());
	}

}
