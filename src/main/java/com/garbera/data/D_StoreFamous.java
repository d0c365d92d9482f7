/*
 * Stores and reads E_StoreFamous entries in the SQLite table named by TBName. Every query runs
 * inside a DBManager.DBHandler callback passed to executeReadableDBase, which supplies the
 * SQLiteDatabase. The one-argument add replaces rows by ad_id and then trims the table to the six
 * newest by add_time. The two-argument add instead tags each row with a caller-given source string
 * in ad_name and replaces rows by that source plus ad_url. Reads page newest-first and rebuild
 * entities through toModel, and private helpers take an open SQLiteDatabase so their deletes run
 * inside the same handler as the inserts.
 */
package com.garbera.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralvetro.DBCommon;
import com.ralvetro.DBManager;
import com.garbera.entityjson.E_StoreFamous;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class D_StoreFamous {

	private final String Items = "AID," + "ad_id,"+"ReadStatus," + "Type,"
			+ "Title," + "Subhead," + "ContentType," + "URL,"
			+ "add_time" + ","+"E_StoreFamousFrom";
	/**
	 * Table name shared by every statement here; nothing in this class creates the table.
	 */
	private final String TBName = "E_StoreFamous";

	/**
	 * Passed to DBManager.Instance on each call; the no-argument constructor leaves it null.
	 */
	private Context mContext;

	public D_StoreFamous() {

	}

	public D_StoreFamous(Context context) {
		mContext = context;
	}

	/**
	 * Returns false without touching the database for a null or empty list, otherwise true
	 * whatever the inserts did. Rows with the model's ad_id are deleted first, so re-adding an
	 * ad_id leaves one row for it. Example: with 5 rows stored and 3 new ids added, the table
	 * briefly holds 8, and the final trim keeps the 6 whose add_time sorts highest.
	 */
	public boolean add(final List<E_StoreFamous> models) {
		if (models == null || models.size() < 1)
			return false;

		DBManager.Instance(mContext).executeReadableDBase(new DBManager.DBHandler() {
			public Object onHandler(SQLiteDatabase dbase) {
				for (int i = 0; i < models.size(); i++) {
					ContentValues values = new ContentValues();
					E_StoreFamous model = models.get(i);
					// 如果存在,先删除
					pDeleteByID(dbase, model.ad_id);
					values.put("ad_id", model.ad_id);
		            values.put("ad_name", model.ad_name);
		            values.put("ad_url", model.ad_url);
		            values.put("ad_file_type", model.ad_file_type);
		            values.put("ad_file_size", model.ad_file_size);
		            values.put("ad_type", model.ad_type);
		            values.put("company_id", model.company_id);
		            values.put("link_url", model.link_url);
		            values.put("sort", model.sort);
		            // add_time is the string from DBCommon.dateToString, and the trim and
		            // deleteByTime compare it as text, so they follow time order only as far as
		            // that format sorts chronologically.
		            values.put("add_time", DBCommon.model().dateToString(new Date()));
					dbase.insert(TBName, null, values);
				}
				// Runs once after the loop inside the same handler, so the rows just inserted
				// count toward the six kept.
				deleteWithOutNewSixItem(dbase);
				return null;
			}

		});
		return true;
	} 

	/**
	 * Stores from in ad_name in place of model.ad_name, so ad_name acts as the source tag that
	 * selectByCount(from, ...) filters on. An existing row is replaced only when its ad_name
	 * equals from and its ad_url matches; the same ad_url under another source stays. Nothing is
	 * trimmed here. Like the other add, it returns false for a null or empty list and true
	 * otherwise.
	 */
	public boolean add(final List<E_StoreFamous> models,final String from) {
		if (models == null || models.size() < 1)
			return false;

		DBManager.Instance(mContext).executeReadableDBase(new DBManager.DBHandler() {
			public Object onHandler(SQLiteDatabase dbase) {
				for (int i = 0; i < models.size(); i++) {
					ContentValues values = new ContentValues();
					E_StoreFamous model = models.get(i);
					// 如果存在,先删除
					pDeleteByFrom(dbase, from,model.ad_url);
					values.put("ad_id", model.ad_id);
					values.put("ad_name", from);
		            values.put("ad_url", model.ad_url);
		            values.put("ad_file_type", model.ad_file_type);
		            values.put("ad_file_size", model.ad_file_size);
		            values.put("ad_type", model.ad_type);
		            values.put("company_id", model.company_id);
		            values.put("link_url", model.link_url);
		            values.put("sort", model.sort);
		            values.put("add_time", DBCommon.model().dateToString(new Date()));
					dbase.insert(TBName, null, values);
				}  
				return null;
			}

		});
		return true;
	}
	
	
	/**
	 * Sets ReadStatus on the row whose AID equals aid; true when at least one row changed.
	 */
	public boolean updateStatus(final int aid,final int satus) {
		return (Boolean) 	DBManager.Instance(mContext).executeReadableDBase(new DBManager.DBHandler() {
			public Object onHandler(SQLiteDatabase dbase) {
				ContentValues values = new ContentValues();
				values.put("ReadStatus", satus);
				int i=dbase.update(TBName, values, "AID=?", new String[]{aid+""});  
				return i>0 ? true : false;
			}

		});
	} 
	
	public boolean updateAllStatus(final int satus) {
		return (Boolean) 	DBManager.Instance(mContext).executeReadableDBase(new DBManager.DBHandler() {
			public Object onHandler(SQLiteDatabase dbase) {
				ContentValues values = new ContentValues();
				values.put("ReadStatus", satus);
				// An empty where clause with no arguments applies the new ReadStatus to every row,
				// so this returns false only when no row was updated, as with an empty table.
				int i=dbase.update(TBName, values, "", new String[]{});  //全部更新
				return i>0 ? true : false;
			}

		});
	} 

	/**
	 * True when at least one row matches both ad_id and the E_StoreFamousFrom column; a null
	 * cursor gives false.
	 */
	private boolean checkExists(final int ad_id, final String from) {
		return (Boolean) 	DBManager.Instance(mContext).executeReadableDBase(new DBManager.DBHandler() {
			public Object onHandler(SQLiteDatabase dbase) {
				String sql = "Select count(*) From " + TBName
						+ " Where ad_id=? AND E_StoreFamousFrom=? ";
				Cursor cursor = dbase.rawQuery(sql, new String[] {

				String.valueOf(ad_id), from });

				if (cursor == null)
					return false;
				int count = 0;
				if (cursor.moveToNext()) {
					count = cursor.getInt(0);
				}

				return count > 0 ? true : false;
			}

		});
	}

	/**
	 * Takes the caller's open database so the delete runs in the handler add is already executing;
	 * ad_id is bound as text.
	 */
	private boolean pDeleteByID(SQLiteDatabase sqliteDB, final int ad_id) {
		int c = sqliteDB.delete(TBName, "ad_id=?", new String[] { ad_id + "" });
		return c > 0;
	}
	
	
	/**
	 * Matches ad_name, which the two-argument add fills with the source string, together with
	 * ad_url.
	 */
	private boolean pDeleteByFrom(SQLiteDatabase sqliteDB, final String from,final String ad_url) {
		int c = sqliteDB.delete(TBName, "ad_name=? and ad_url=?", new String[] { from,ad_url });
		return c > 0;
	}

	/**
	 * Total row count, or 0 when the cursor is null or has no row; the cursor is closed before
	 * returning.
	 */
	public int selectCount() {
		return 	 (Integer) DBManager.Instance(mContext).executeReadableDBase(new DBManager.DBHandler() {
			public Object onHandler(SQLiteDatabase dbase) {
				String sql = "Select count(*) From " + TBName;
				Cursor cursor = dbase.rawQuery(sql, new String[] {});
				int count = 0;
				if (cursor != null && cursor.moveToNext()) {
					count = cursor.getInt(0);
				}
				if (cursor != null)
					cursor.close();
				return count;
			}

		});
	}

	/**
	 * status is bound as text against ReadStatus, the column updateStatus and updateAllStatus
	 * write.
	 */
	public int selectCountByStatus(final int status) {
		return 	 (Integer) DBManager.Instance(mContext).executeReadableDBase(new DBManager.DBHandler() {
			public Object onHandler(SQLiteDatabase dbase) {
				String sql = "Select count(*) From " + TBName + " Where ReadStatus=?";
				Cursor cursor = dbase.rawQuery(sql, new String[]{status+""});
				int count = 0;
				if (cursor != null && cursor.moveToNext()) {
					count = cursor.getInt(0);
				}
				if (cursor != null)
					cursor.close();
				return count;
			}

		});
	}
	/**
	 * pageIndex is 1-based and the offset is (pageIndex - 1) * count. Example: pageIndex 3 with
	 * count 10 binds Limit 10 Offset 20, giving rows 21 to 30 in newest-first add_time order.
	 * Returns null when executeReadableDBase yields anything but a List.
	 */
	public List<E_StoreFamous> selectByCount(final int pageIndex, final int count) {
		Object obj = 	DBManager.Instance(mContext).executeReadableDBase(new DBManager.DBHandler() {
			public Object onHandler(SQLiteDatabase dbase) {
				String sql = "Select * From " + TBName + " order by add_time desc Limit ? Offset ? ";
				Cursor cursor = dbase.rawQuery( sql, new String[]{count+"",(pageIndex - 1) * count+""});
				List<E_StoreFamous> models=toModel(cursor);
				return models;
			}

		}); 
		return obj instanceof List ? (List<E_StoreFamous>) obj : null;
	}
	
	/**
	 * Same paging as the other overload, limited to rows whose ad_name equals from, the tag
	 * written by add(models, from).
	 */
	public List<E_StoreFamous> selectByCount(final String from,final int pageIndex, final int count) {
		Object obj = 	DBManager.Instance(mContext).executeReadableDBase(new DBManager.DBHandler() {
			public Object onHandler(SQLiteDatabase dbase) {
				String sql = "Select * From " + TBName + " where ad_name=? order by add_time desc Limit ? Offset ? ";
				Cursor cursor = dbase.rawQuery( sql, new String[]{from,count+"",(pageIndex - 1) * count+""});
				List<E_StoreFamous> models=toModel(cursor);
				return models;
			}

		}); 
		return obj instanceof List ? (List<E_StoreFamous>) obj : null;
	}

	/**
	 * Returns null for a null cursor. Otherwise it returns a list in cursor order that is empty
	 * when no rows matched, and closes the cursor after reading. Columns are looked up by name, so
	 * the query must select each of them.
	 */
	private List<E_StoreFamous> toModel(Cursor cursor) {
		if (cursor == null)
			return null;

		List<E_StoreFamous> models = new ArrayList<E_StoreFamous>();

		

		while (cursor.moveToNext()) {
			    E_StoreFamous item = new E_StoreFamous();
			    item.ad_id=cursor.getInt(cursor.getColumnIndex("ad_id"));
                item.ad_name=cursor.getString(cursor.getColumnIndex("ad_name"));
                item.ad_url=cursor.getString(cursor.getColumnIndex("ad_url"));
                item.ad_file_type=cursor.getString(cursor.getColumnIndex("ad_file_type"));
                item.ad_file_size=cursor.getLong(cursor.getColumnIndex("ad_file_size"));
                item.ad_type=cursor.getInt(cursor.getColumnIndex("ad_type"));
                item.company_id=cursor.getInt(cursor.getColumnIndex("company_id"));
                item.link_url=cursor.getString(cursor.getColumnIndex("link_url"));
                // coupon_id has no column of its own; it is rebuilt from link_url through
                // DBCommon.toInt with -1 passed as the fallback.
                item.coupon_id=DBCommon.model().toInt(item.link_url, -1);
                item.sort=cursor.getInt(cursor.getColumnIndex("sort"));
			models.add(item);
		}
		cursor.close();

		return models;
	}

	/**
	 * Looks up by ad_id, not AID, and returns the first row the query yields or null when none
	 * match.
	 */
	public E_StoreFamous selectByID(final int id) {
		E_StoreFamous model = (E_StoreFamous) DBManager.Instance(mContext).executeReadableDBase(
				new DBManager.DBHandler() {
					public Object onHandler(SQLiteDatabase dbase) {
						String sql = "Select * From " + TBName
								+ " Where ad_id=? ";
						Cursor cursor = dbase.rawQuery(sql, new String[] { id+"" });

						List<E_StoreFamous> models = toModel(cursor);
						return models != null && models.size() > 0 ? models
								.get(0) : null;
					}

				});
		return model;
	}

	/**
	 * Looks up by AID, the key used by updateStatus and deleteByaAID; first match or null.
	 */
	public E_StoreFamous selectByAID(final int aid) {
		E_StoreFamous model = (E_StoreFamous) DBManager.Instance(mContext).executeReadableDBase(
				new DBManager.DBHandler() {
					public Object onHandler(SQLiteDatabase dbase) {
						String sql = "Select * From " + TBName
								+ " Where AID=? ";
						Cursor cursor = dbase.rawQuery(sql, new String[] { aid+"" });

						List<E_StoreFamous> models = toModel(cursor);
						return models != null && models.size() > 0 ? models
								.get(0) : null;
					}

				});
		return model;
	}

    // 只保留最新的6条记录
    public void deleteWithOutNewSixItem(SQLiteDatabase dbase){
    	// Keeps the 6 rows whose add_time sorts highest and deletes the rest; with 6 or fewer rows
    	// nothing is removed. It takes an open database, so it is called from inside a handler, as
    	// add does.
    	String sql=" DELETE FROM "+ TBName + " WHERE aid not in(Select  aid from " + TBName + " order by add_time desc limit 0,?)";
    	// The 6 is bound into the limit 0,? clause, so the kept count is set here.
    	dbase.execSQL(sql, new String[]{6+""});

		}

	/**
	 * Deletes every row with this ad_id; true when at least one was removed.
	 */
	public boolean deleteByID(final int ad_id) {
		return (Boolean) DBManager.Instance(mContext).executeReadableDBase(
				new DBManager.DBHandler() {
					public Object onHandler(SQLiteDatabase dbase) {
						int i = dbase.delete(TBName, "ad_id=?",
								new String[] { ad_id + "" });
						return i > 0 ? true : false;
					}

				});
	}
	
	public boolean deleteByaAID(final int AID) {
		return (Boolean) DBManager.Instance(mContext).executeReadableDBase(
				new DBManager.DBHandler() {
					public Object onHandler(SQLiteDatabase dbase) {
						int i = dbase.delete(TBName, "AID=?",
								new String[] { AID + "" });
						return i > 0 ? true : false;
					}

				});
	}
	
	/**
	 * Removes rows whose add_time is strictly before dateTime, formatted the same way add stamps
	 * rows so the text comparison lines up.
	 */
	public boolean deleteByTime(final Date dateTime) {
		return (Boolean) DBManager.Instance(mContext).executeReadableDBase(
				new DBManager.DBHandler() {
					public Object onHandler(SQLiteDatabase dbase) {
						int i = dbase.delete(TBName, "add_time<?",
								new String[] { DBCommon.model().dateToString(dateTime) });
						return i > 0 ? true : false;
					}
				});
	}

	public boolean deleteAll() {
		return (Boolean) DBManager.Instance(mContext).executeReadableDBase(new DBManager.DBHandler() {
					public Object onHandler(SQLiteDatabase dbase) {
						// An empty where clause deletes all rows; returns false when the table was
						// already empty.
						int i = dbase.delete(TBName, "", null);
						return i > 0 ? true : false;
					}
		});
	}
}
