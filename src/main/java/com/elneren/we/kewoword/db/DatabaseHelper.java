/*
 * Opens the database file named by strPathName at version 1 without creating or migrating
 * anything.
 */
package com.elneren.we.kewoword.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class DatabaseHelper extends SQLiteOpenHelper
{
	DatabaseHelper(Context context, String strPathName)
	{
		super(context, strPathName, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// DBUtil.Open() has already created the tables in this file
	}

	/**
	 * Empty, so a later version bump changes no tables.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}
}
