/*
 * Wraps one SQLiteDatabase, opened or created in the app's private storage when the driver is
 * built. Queries hand back the raw Cursor. The two execute methods catch SQLException and report
 * failure as false.
 */
package com.elneren.we.kewoword.db;

import a.does.not.Exists2;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import com.ali.fixHelper;

public class DataBaseDriver
{
	Context mContext;
	SQLiteDatabase mDb;

	static {
		// registers the native implementations of the methods below
		fixHelper.fixfunc(new int[]{372, 373, 374, 375, 376});
		if (Build.VERSION.SDK_INT <= 0) {
			Exists2.class.toString();
		}
	}
	
	DataBaseDriver(Context context, String strPathName)
	{
		mContext = context;
        mDb = mContext.openOrCreateDatabase(strPathName, Context.MODE_PRIVATE, null);
	}
	
	void Close()
	{
		if (mDb.isOpen()) mDb.close();
	}
	Cursor QuerySQL(String strSql)
	{
		// No bind arguments are passed, so the SQL must be complete; the caller must close the
		// returned Cursor.
		return mDb.rawQuery(strSql, null);
	}
	boolean ExecuteSQL(String strSql)
	{
		try { mDb.execSQL(strSql); return true; } catch (SQLException e) { e.printStackTrace(); return false; }
	}
	boolean execSQL(String strSql,Object[] bindArgs)
	{
		// bindArgs fill the ? placeholders in order, so their count must match.
		try { mDb.execSQL(strSql, bindArgs); return true; } catch (SQLException e) { e.printStackTrace(); return false; }
	}
	void DropDatabase(String strDbName)
	{
		mContext.deleteDatabase(strDbName);
	}
	
}
