/*
 * Opens one SQLiteDatabase on the file at Common.DB. It creates the version table and the DBTable
 * schema when the version table is absent, then compares the stored version string with
 * dbaseVersion. The constructor runs these steps in order: resolve the file, create the tables
 * (which opens the connection), then check the version, which closes the connection at the end. On
 * a mismatch the file is deleted and the tables are rebuilt, and when the version table is empty
 * the current version is inserted. getDbBase reopens the shared connection on demand after it has
 * been closed.
 */
package com.ralvetro;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garbera.common.Common;

import java.io.File;
import java.io.IOException;
import java.util.List;

// 数据文件帮助类
// 1.确保程序运行完成之前数据库已经创建,SQL已经执行(execSQL())
// 2.保证有且仅有一个SQLiteDatabase 对象,防止数据库泄露

public class DBHelper {

	/**
	 * 数据库版本说明： 每次数据表结少变动必需更改 dbaseVersion 用于判断当前数据表是否又升级
	 */
	private String dbaseVersion = "1.6";// 数据版本号修改版本
	private SQLiteDatabase sqliteDB;
	private String versionTable = "create TABLE IF NOT EXISTS versionTable"
			+ "(version varchar(128))";
	private String dbPath = Common.DB;
	
	private File dbFile;

	public DBHelper() {
		dbFile = getDataBaseFile();
		createTable();
		checkDBUpgrade();
	}

	/**
	 * Creates an empty file at dbPath when none exists; an IOException is only printed, so the
	 * returned File may still not exist.
	 */
	public File getDataBaseFile() {
		File file_db = new File(dbPath);
		if (!file_db.exists()) {
			try {
				file_db.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return file_db;
	}

	/**
	 * Reuses the cached connection while it is open and otherwise opens a new one on dbFile, so it
	 * can be called again after checkDBUpgrade has closed the database.
	 */
	public synchronized SQLiteDatabase getDbBase() {
		if (sqliteDB != null && sqliteDB.isOpen()) {
			return sqliteDB;
		}

		sqliteDB = SQLiteDatabase.openOrCreateDatabase(dbFile, null);

		return sqliteDB;
	}

	/**
	 * 判断tableName对应的表是否存在
	 */
	public boolean tabbleIsExist(String tableName) {
		boolean result = false;
		if (tableName == null) {
			return false;
		}
		// Queries sqlite_master through sqliteDB directly, so getDbBase must have opened the
		// connection first, as createTable does.
		try {
			String sql = "select count(*) as c from Sqlite_master  where type ='table' and name = ? ";
			Cursor cursor = sqliteDB.rawQuery(sql, new String[] { tableName.trim() });
			if (cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					result = true;
				}
			}
			cursor.close();
		} catch (Exception e) {
			// 查询失败时按表不存在处理
		}
		return result;
	}

	// 一个创建数据库文件 && 创建表
	// 判断表是否存在,false 创建表
	private void createTable() {
		getDbBase();
		// The version table works as the marker: if it exists, the rest of the schema is taken as
		// created and nothing runs.
		if (!tabbleIsExist("versionTable")) {
			sqliteDB.execSQL(versionTable);

			DBTable dbTable = new DBTable(true);
			List<String> tableList = dbTable.getTableList();
			if (tableList != null && tableList.size() >= 1) {
				for (String sql : tableList) {
					sqliteDB.execSQL(sql);
				}
			}
		}
	}

	/**
	 * Deletes the file and rebuilds the schema; createTable's call to getDbBase opens a fresh
	 * database because the caller already closed the old one.
	 */
	private void deleteDBBase() {
		dbFile = getDataBaseFile();
		if (dbFile != null) {
			dbFile.delete();
		}
		createTable();
	}

	// 检查数据是否需要更新
	private void checkDBUpgrade() {
		String sql = "Select version From versionTable";
		try {
			Cursor cursor = sqliteDB.rawQuery(sql, null);
			if (cursor == null)
				return;
			if (cursor.moveToNext()) {
				String version = cursor.getString(cursor
						.getColumnIndex("version"));
				cursor.close();
				// Any stored value other than dbaseVersion, such as "1.5" against "1.6", triggers
				// the rebuild, and the early return skips the final close.
				if (!dbaseVersion.equals(version)) {// 比较版本是否匹配
					sqliteDB.close();// 关闭数据库
					deleteDBBase();// 先删除旧版本数据库 再加入新的版本数据库
					return;
				}
			} else {// 为空的情况下更新版本号
				cursor.close();

				sql = "INSERT INTO versionTable  VALUES ( ?)";
				sqliteDB.execSQL(sql, new String[] { dbaseVersion });

			}
		} catch (Exception ex) {
			System.err.println(ex.getMessage());
		}
		sqliteDB.close();// 关闭数据库
	}

}
