package com.elneren.we.kewoword.db;

import a.does.not.Exists2;

import android.content.Context;
import android.database.Cursor;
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
	
	native void Close();
	native Cursor QuerySQL(String strSql);
	native boolean ExecuteSQL(String strSql);
	native boolean execSQL(String strSql,Object[] bindArgs);
	native void DropDatabase(String strDbName);
	
}
