/*
 * A lazily created singleton over a SharePrefrenceHelper store named "share_sdk". The constructor
 * opens the store once, and every typed getter and setter is native and works through that helper.
 * Overloads share the names a through i, so a call site is told apart only by its parameter types.
 */
package cn.sharesdk.framework.b.a;

import a.does.not.Exists2;

import android.content.Context;
import android.os.Build;

import com.ali.fixHelper;
import com.mob.tools.utils.SharePrefrenceHelper;

public class e {

	private static e c;
	private Context a;
	private SharePrefrenceHelper b;

	static {
		fixHelper.fixfunc(new int[]{769, 770, 771, 772, 773, 774, 775, 776, 777, 778, 779, 780, 781, 782, 783, 784, 785,
				786, 787, 788, 789, 790, 791, 792, 793});
		if (Build.VERSION.SDK_INT <= 0) {
			Exists2.class.toString();
		}
	}

	private e(Context context) {
		// It keeps the application context so the singleton holds no reference to a shorter-lived
		// context.
		a = context.getApplicationContext();
		b = new SharePrefrenceHelper(a);
		// The store must be opened at version 1 here, before any native accessor reads or writes
		// it.
		b.open("share_sdk", 1);
	}

	/**
	 * The first call's context decides which store is opened; every later call returns that same
	 * instance.
	 */
	public static e a(Context context) {
		if (c == null) {
			c = new e(context.getApplicationContext());
		}
		return c;
	}

	public native long a() ;

	public native void a(long value) ;

	public native void a(String value) ;

	public native void a(String key, int value) ;

	public native void a(String key, Long value) ;

	public native void a(String key, Object value) ;

	public native void a(String key, String value) ;

	public native void a(boolean value) ;

	public native void b(long value) ;

	public native void b(String value) ;

	public native void b(boolean value) ;

	public native boolean b() ;

	public native void c(String value) ;

	public native boolean c() ;

	public native void d(String value) ;

	public native boolean d() ;

	public native int e() ;

	public native String e(String key) ;

	public native long f(String key) ;

	public native Long f() ;

	public native int g(String key) ;

	public native boolean g() ;

	public native Long h() ;

	public native Object h(String key) ;

	public native boolean i() ;

}
