/*
 * A lazily created singleton holds the application context and one helper of class a, and the
 * native table methods act on that helper.
 */
package cn.sharesdk.framework.b.a;

import a.does.not.Exists2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;

import com.ali.fixHelper;

/**
 * Process-wide access point that owns one helper of class a. Its query, insert and delete methods are
 * native.
 */
public class b
{
	private static b c;
	private Context a;
	private a b;

	static
	{
		fixHelper.fixfunc(new int[]{829, 830, 831, 832});
		__clinit__();
		if (Build.VERSION.SDK_INT <= 0)
		{
			Exists2.class.toString();
		}
	}

	static void __clinit__()
	{
		// The static initializer calls this before anything else can run, so the instance slot
		// starts as null.
		c = null;
	}

	private b(Context context)
	{
		// It keeps the application context rather than the caller's context, because the singleton
		// outlives any activity passed in.
		a = context.getApplicationContext();
		b = new a(a);
	}

	/**
	 * The method is synchronized, so concurrent first calls build only one instance. Later calls
	 * ignore their context argument and return the instance built by the first call.
	 */
	public static synchronized b a(Context context)
	{
		if (c == null)
		{
			c = new b(context);
		}
		return c;
	}

	public native int a(String table);

	public native int a(String table, String whereClause, String[] whereArgs);

	public native long a(String table, ContentValues values);

	public native Cursor a(String table, String[] columns, String selection, String[] selectionArgs, String orderBy);
}
