/*
 * An SQLite open helper for the database file "sharesdk.db" at schema version 1. Creating,
 * opening, upgrading and closing the database are all native methods, so only the constructor's
 * arguments can be read here.
 */
package cn.sharesdk.framework.b.a;

import a.does.not.Exists2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import com.ali.fixHelper;

public class a extends SQLiteOpenHelper
{
	static
	{
		fixHelper.fixfunc(new int[]{615, 616, 617, 618});
		if (Build.VERSION.SDK_INT <= 0)
		{
			Exists2.class.toString();
		}
	}

	public a(Context context)
	{
		// It passes the application context so the helper does not keep a caller's activity alive,
		// and a null cursor factory so the default cursors are used.
		super(context.getApplicationContext(), "sharesdk.db", null, 1);
	}

	@Override
	public native void close();

	@Override
	public native void onCreate(SQLiteDatabase db);

	@Override
	public native void onOpen(SQLiteDatabase db);

	@Override
	public native void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
