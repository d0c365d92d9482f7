/*
 * SQLiteOpenHelper for the named database at schema version 8, which runs each DBTable statement
 * when the database is created and again on upgrade. Every statement uses IF NOT EXISTS, so an
 * upgrade adds missing tables but leaves existing tables and their columns unchanged.
 */
package com.ralvetro;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

public class DBSqliteHelper extends SQLiteOpenHelper {
	public static final String DATABASE_NAME = "mich_an_tech";
	public static final int DATABASE_VERSION = 8;
	private Context mContext;

	public DBSqliteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase) {
		createTable(sqLiteDatabase);
	}

	private void createTable(SQLiteDatabase dbase) {
		DBTable dbTable = new DBTable(true);
		List<String> tableList = dbTable.getTableList();
		if (tableList != null && tableList.size() >= 1) {
			for (String sql : tableList) {
				dbase.execSQL(sql);
			}

		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
		// Raising DATABASE_VERSION, for example from 8 to 9, makes this run and create any tables
		// that DBTable now lists.
		if (newVersion > oldVersion) {
			createTable(sqLiteDatabase);
		}
	}
}
