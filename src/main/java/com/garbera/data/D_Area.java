/*
 * Stores area records in the local SQLite table E_Area and reads them back as E_Area objects. Each
 * operation wraps its SQL in a DBManager.DBHandler and runs it through executeReadableDBase, then
 * casts the returned Object to the method's result type. Queries share toModel, which turns a
 * cursor into a list and closes it; single-row lookups return the first element or null. add
 * replaces rows by AddID, so importing the same area again does not add duplicates.
 */
package com.garbera.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralvetro.DBManager;
import com.ralvetro.SpellCommon;
import com.garbera.entityjson.E_Area;

import java.util.ArrayList;
import java.util.List;

/**
 * 地域 数据库层.
 *
 */
public class D_Area
{
	/**
	 * Column names of the table. AID is read by toModel but never written by add.
	 */
	private final String Items = "AID,ID,AddID,AddName,Letter,Father,Selected,A_Type,Mark,Remark";
	private Context mContext;
	private final String TBName = "E_Area";

	/**
	 * With this constructor mContext stays null and is passed as null to DBManager.Instance.
	 */
	public D_Area()
	{

	}

	public D_Area(Context context)
	{
		this.mContext = context;
	}

	/**
	 * 批量添加 地域
	 * @param models 地域
	 * @return
	 */
	public boolean add(final List<E_Area> models)
	{
		// Null or empty input returns false without touching the database. Otherwise the method
		// returns true whatever the inserts did.
		if (models == null || models.size() < 1)
		{
			return false;
		}
		DBManager.DBHandler handler = new DBManager.DBHandler()
		{
			@Override
			public Object onHandler(SQLiteDatabase dbase)
			{
				for (int i = 0; i < models.size(); i++)
				{
					ContentValues values = new ContentValues();
					E_Area model = models.get(i);
					// Deleting by AddID before inserting makes AddID act as a unique key:
					// importing the same area twice leaves one row with the newer values.
					pDeleteByID(dbase, model.AddID);
					values.put("AddName", model.AddName);
					// Letter is recomputed from AddName and written back into the caller's model,
					// so the passed objects change too.
					model.Letter = SpellCommon.getFirstLetter(model.AddName);
					values.put("Letter", model.Letter);
					values.put("Mark", model.Mark);
					values.put("Remark", model.Remark);
					values.put("A_Type", model.A_Type);
					values.put("AddID", model.AddID);
					// The model fields father, id and selected go to the columns Father, ID and
					// Selected; AID is left for the table to fill.
					values.put("Father", model.father);
					values.put("ID", model.id);
					values.put("Selected", model.selected);
					dbase.insert(TBName, null, values);
				}
				return null;

			}
		};
		DBManager.Instance(mContext).executeReadableDBase(handler);
		return true;
	}

	/**
	 * Returns true when at least one row has the given AddID; a null cursor gives false.
	 */
	private boolean checkExists(final int AddID)
	{
		DBManager.DBHandler handler = new DBManager.DBHandler()
		{
			@Override
			public Object onHandler(SQLiteDatabase dbase)
			{
				String sql = "Select count(*) From E_Area Where AddID=? ";
				Cursor cursor = dbase.rawQuery(sql, new String[] { AddID + "" });
				if (cursor == null)
				{
					return false;
				}
				int count = 0;
				if (cursor.moveToNext())
				{
					count = cursor.getInt(0);
				}
				return (Object) (count > 0 ? true : false);
			}
		};
		/**
		 * 执行操作.
		 */
		Boolean success = (Boolean) DBManager.Instance(mContext).executeReadableDBase(handler);
		return success;
	}

	/**
	 * 删除 地域
	 * @param AddID
	 * @return
	 */
	private boolean pDeleteByID(SQLiteDatabase sqliteDB, int AddID)
	{
		// Works on the database passed in by the enclosing handler, so it runs as part of that
		// handler's work rather than through DBManager again.
		int count = sqliteDB.delete(TBName, "AddID=?", new String[] { AddID + "" });
		return count > 0;
	}

	/**
	 * 查询所有 地域记录数.
	 * @return
	 */
	public int selectCount()
	{
		DBManager.DBHandler handler = new DBManager.DBHandler()
		{
			@Override
			public Object onHandler(SQLiteDatabase dbase)
			{
				String sql = "Select count(*) From E_Area ";
				Cursor cursor = dbase.rawQuery(sql, new String[] {});
				int count = 0;
				// The result is 0 when the cursor is null or has no row; the cursor is closed
				// before returning.
				if (cursor != null && cursor.moveToNext())
				{
					count = cursor.getInt(0);
				}
				if (cursor != null)
				{
					cursor.close();
				}
				return (Object) (count);
			}
		};
		/**
		 * 执行操作.
		 */
		int c = (Integer) DBManager.Instance(mContext).executeReadableDBase(handler);
		return c;
	}

	/**
	 * 分页查询 选中的城市.
	 * @param pageIndex 页数 1 开始.
	 * @param count 每页条数.
	 * @return
	 */
	public List<E_Area> selectCityOnSelected(final int pageIndex, final int count)
	{
		DBManager.DBHandler handler = new DBManager.DBHandler()
		{
			@Override
			public Object onHandler(SQLiteDatabase dbase)
			{
				// Only rows with A_Type=2 and Selected=1, highest AddID first. The offset is
				// (pageIndex - 1) * count, so pageIndex 2 with count 20 gives Limit 20 Offset 20.
				String sql = "Select * From E_Area where  A_Type=2 AND Selected=1 order by AddID desc Limit ? Offset ? ";
				Cursor cursor = dbase.rawQuery(sql, new String[] { count + "", ((pageIndex - 1) * count) + "" });
				List<E_Area> models = toModel(cursor);
				return models;
			}
		};
		/**
		 * 执行操作.
		 */
		Object obj = DBManager.Instance(mContext).executeReadableDBase(handler);
		// Any result from DBManager that is not a list becomes null.
		if (obj instanceof List<?>)
		{
			obj = (List<E_Area>) obj;
		}
		else
		{
			obj = null;
		}
		return (List<E_Area>) obj;
	}

	/**
	 * 查询某父 地域ID 下的所有的 区域记录.
	 * @param fatherID 父地域ID
	 * @param pageIndex 页数 1 开始.
	 * @param count 每页条数.
	 * @return
	 */
	public List<E_Area> selectByFatherID(final int fatherID,
		final int pageIndex, final int count)
	{
		DBManager.DBHandler handler = new DBManager.DBHandler()
		{
			@Override
			public Object onHandler(SQLiteDatabase dbase)
			{
				// Same paging as selectCityOnSelected, limited to children of fatherID. With
				// pageIndex 0 and count 1000 the offset is -1000, which SQLite treats as zero.
				String sql = "Select * From E_Area Where Father=? order by AddID desc Limit ? Offset ? ";
				Cursor cursor = dbase.rawQuery(sql, new String[] { fatherID + "", count + "", ((pageIndex - 1) * count) + "" });
				List<E_Area> models = toModel(cursor);
				return models;
			}
		};
		/**
		 * 执行操作.
		 */
		Object obj = DBManager.Instance(mContext).executeReadableDBase(handler);
		if (obj instanceof List<?>)
		{
			obj = (List<E_Area>) obj;
		}
		else
		{
			obj = null;
		}
		return (List<E_Area>) obj;
	}

	/**
	 * Reads each column by name, so the column order in the table doesn't matter. A null cursor
	 * gives null, and the cursor is closed after the last row.
	 */
	private List<E_Area> toModel(Cursor cursor)
	{
		if (cursor == null)
		{
			return null;
		}
		List<E_Area> models = new ArrayList<E_Area>();
		while (cursor.moveToNext())
		{
			E_Area item = new E_Area();
			int index = cursor.getColumnIndex("A_Type");
			item.A_Type = cursor.getInt(index);
			index = cursor.getColumnIndex("AddID");
			item.AddID = cursor.getInt(index);
			index = cursor.getColumnIndex("AddName");
			item.AddName = cursor.getString(index);
			index = cursor.getColumnIndex("AID");
			item.AID = cursor.getInt(index);
			index = cursor.getColumnIndex("Father");
			item.father = cursor.getInt(index);
			index = cursor.getColumnIndex("ID");
			item.id = cursor.getInt(index);
			index = cursor.getColumnIndex("Letter");
			item.Letter = cursor.getString(index);
			index = cursor.getColumnIndex("Mark");
			item.Mark = cursor.getString(index);
			index = cursor.getColumnIndex("Remark");
			item.Remark = cursor.getString(index);
			index = cursor.getColumnIndex("Selected");
			item.selected = cursor.getInt(index);
			models.add(item);
		}
		cursor.close();
		return models;
	}

	/**
	 * 查询 地域 根据地域ID.
	 * @param id 地域ID
	 * @return
	 */
	public E_Area selectByID( final int id)
	{
		DBManager.DBHandler handler = new DBManager.DBHandler()
		{
			@Override
			public Object onHandler(SQLiteDatabase dbase)
			{
				// Matches AddID, not AID (selectByAID covers that key); only the first matching
				// row is returned.
				String sql = "Select * From E_Area Where AddID=? ";
				Cursor cursor = dbase.rawQuery(sql, new String[] { id + "" });
				List<E_Area> models = toModel(cursor);
				if (models != null && models.size() > 0) { return (Object) models.get(0); }
				return null;
			}
		};
		/**
		 * 执行操作.
		 */
		E_Area model = (E_Area) DBManager.Instance(mContext).executeReadableDBase(handler);
		return model;
	}

	/**
	 * 查询 地域 根据中心表 主键ID.
	 * @param aid 根据中心表 主键ID.
	 * @return
	 */
	public E_Area selectByAID( final int aid)
	{
		DBManager.DBHandler handler = new DBManager.DBHandler()
		{
			@Override
			public Object onHandler(SQLiteDatabase dbase)
			{
				// Same lookup as selectByID but keyed on the AID column.
				String sql = "Select * From E_Area Where AID=? ";
				Cursor cursor = dbase.rawQuery(sql, new String[] { aid + "" });
				List<E_Area> models = toModel(cursor);
				if (models != null && models.size() > 0) { return (Object) models.get(0); }
				return null;
			}
		};
		/**
		 * 执行操作.
		 */
		E_Area model = (E_Area) DBManager.Instance(mContext).executeReadableDBase(handler);
		return model;
	}

	/**
	 * 查询 地域 根据名称.
	 * @param add 地域名称.
	 * @return
	 */
	public E_Area selectByAdd( final String add)
	{
		DBManager.DBHandler handler = new DBManager.DBHandler()
		{
			@Override
			public Object onHandler(SQLiteDatabase dbase)
			{
				// Null or empty names return null without running a query.
				if (add == null || "".equals(add))
				{
					return null;
				}
				// Only rows with Selected=1 match, so an unselected area with this name yields
				// null.
				String sql = "Select * From E_Area Where AddName=? AND Selected=1 ";
				Cursor cursor = dbase.rawQuery(sql, new String[] { add + "" });
				List<E_Area> models = toModel(cursor);
				if (models != null && models.size() > 0) { return (Object) models.get(0); }
				return null;
			}
		};
		/**
		 * 执行操作.
		 */
		E_Area model = (E_Area) DBManager.Instance(mContext).executeReadableDBase(handler);
		return model;
	}

	/**
	 * 删除 地域
	 * @param AddID
	 * @return
	 */
	public boolean deleteByID( final int AddID)
	{
		DBManager.DBHandler handler = new DBManager.DBHandler()
		{
			@Override
			public Object onHandler(SQLiteDatabase dbase)
			{
				// True when at least one row was removed; an AddID with no rows gives false.
				int count = dbase.delete(TBName, "AddID=?", new String[] { AddID + "" });
				return count > 0 ? (Object) true : (Object) false;
			}
		};
		/**
		 * 执行操作.
		 */
		Boolean success = (Boolean) DBManager.Instance(mContext).executeReadableDBase(handler);
		return success;
	}

	/**
	 * 删除 地域 根据 中心表 主键ID.
	 * @param AID
	 * @return
	 */
	public boolean deleteByaAID( final int AID)
	{
		DBManager.DBHandler handler = new DBManager.DBHandler()
		{
			@Override
			public Object onHandler(SQLiteDatabase dbase)
			{
				// Same as deleteByID but keyed on AID.
				int count = dbase.delete(TBName, "AID=?", new String[] { AID + "" });
				return count > 0 ? (Object) true : (Object) false;
			}
		};
		/**
		 * 执行操作.
		 */
		Boolean success = (Boolean) DBManager.Instance(mContext).executeReadableDBase(handler);
		return success;
	}

	/**
	 * 删除所有.
	 * @return
	 */
	public boolean deleteAll()
	{
		DBManager.DBHandler handler = new DBManager.DBHandler()
		{
			@Override
			public Object onHandler(SQLiteDatabase dbase)
			{
				// True only if rows were removed, so an already empty table gives false.
				int count = dbase.delete(TBName, "", null);
				return count > 0 ? (Object) true : (Object) false;
			}
		};
		/**
		 * 执行操作.
		 */
		Boolean success = (Boolean) DBManager.Instance(mContext).executeReadableDBase(handler);
		return success;
	}
}
