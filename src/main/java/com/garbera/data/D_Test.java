/*
 * Exercises DBManager under concurrent load. Test starts eight threads: four run run, which goes
 * through zsg and executeWriteableDBase, and four run run1, which goes through search and
 * executeReadableDBase. Both handlers insert IDs 1 to 999 into TestTable, sleep 3 seconds, log a
 * row count, sleep again, run an update and log. The two sleeps keep each handler busy for at
 * least six seconds, so the threads overlap.
 */
package com.garbera.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ralvetro.DBManager;

public  class D_Test {
	
	
	private final String TBName = "TestTable";
	private Context context;
	/**
	 * Counters for writer and reader threads; each is incremented under the D_Test monitor, so
	 * every thread logs a distinct number from 1 to 4.
	 */
	int iw=0;
	int ir=0;
	private Runnable run=new Runnable() {
		
		@Override
		public void run() {
			int n;
			// The lock makes the increment and read of iw one step across the four writer threads.
			synchronized (D_Test.this) {
				n = ++iw;
			}
			Log.d("Run_w", "c:"+n);
			zsg();
		}
	};
	private Runnable run1=new Runnable() {
		
		@Override
		public void run() {
			int n;
			synchronized (D_Test.this) {
				n = ++ir;
			}
			Log.d("Run_r", "c:"+n);
			search();
			
		}
	};
	
	public void search(){
		DBManager.Instance(context).executeReadableDBase(		new DBManager.DBHandler() {
			public Object onHandler(SQLiteDatabase dbase) {
				// i runs from 1 to 999, so each call inserts 999 rows, even through the readable
				// handler.
				for (int i = 1; i < 1000; i++) {
					ContentValues values = new ContentValues();
					values.put("ID", i);
					values.put("Name", "Test_"+i);					
					dbase.insert(TBName, null, values);					
				}
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				String sql = "Select count(*) From " + TBName;
				Cursor cursor = dbase.rawQuery(sql, new String[]{});
				int count = 0;
				if (cursor != null && cursor.moveToNext()) {
					count = cursor.getInt(0);
				}
				if (cursor != null) cursor.close();
				Log.i("Test wriateable_dbase", "select count:"+count);
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				sql = "update "+ TBName +" set name='ststststs'";
				// The update goes through rawQuery; if its cursor has no row, count keeps the
				// earlier select value, so the update log can repeat that number.
				cursor = dbase.rawQuery(sql, new String[]{});
				if (cursor != null && cursor.moveToNext()) {
					count = cursor.getInt(0);
				}
				if (cursor != null) cursor.close();
				Log.i("Test wriateable_dbase", "update count:"+count);
				return null;
			}

		});
		
	}
	
	public void zsg(){
		
		
		// Same body as search, differing only in the DBManager entry point, so any difference in
		// their logs comes from how DBManager treats the two calls.
		DBManager.Instance(context).executeWriteableDBase(new DBManager.DBHandler() {
		
			public Object onHandler(SQLiteDatabase dbase) {
				for (int i = 1; i < 1000; i++) {
					ContentValues values = new ContentValues();
					values.put("ID", i);
					values.put("Name", "Test_"+i);					
					dbase.insert(TBName, null, values);					
				}
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				String sql = "Select count(*) From " + TBName;
				Cursor cursor = dbase.rawQuery(sql, new String[]{});
				int count = 0;
				if (cursor != null && cursor.moveToNext()) {
					count = cursor.getInt(0);
				}
				if (cursor != null) cursor.close();
				Log.i("Test wriateable_dbase", "select count:"+count);
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				sql = "update "+ TBName +" set name='ststststs'";
				cursor = dbase.rawQuery(sql, new String[]{});
				if (cursor != null && cursor.moveToNext()) {
					count = cursor.getInt(0);
				}
				if (cursor != null) cursor.close();
				Log.i("Test wriateable_dbase", "update count:"+count);
				return null;
			}

		});
	}
	
	public void Test(Context context){
		// context is set before any thread starts, and Thread.start makes this write visible to
		// the threads that read it.
		this.context=context;
		new Thread(run).start();
		new Thread(run1).start();
		new Thread(run).start();
		new Thread(run1).start();
		new Thread(run).start();
		new Thread(run1).start();
		new Thread(run).start();
		new Thread(run1).start();
		
	}
}
