/*
 * Builds one "[SHR]" record as a single pipe-delimited line. The parent's string comes first, then
 * a, b, c, the tags as a JSON-style array, the AES-128 encrypted and Base64 encoded text of d, the
 * inherited m, and the encrypted n. The static p and q are shared by all instances: f() counts up
 * p and a(long) stores q, and the overridden getters read them back.
 */
package cn.sharesdk.framework.b.b;

import a.does.not.Exists2;

import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.ali.fixHelper;
import com.mob.tools.utils.Data;

import java.util.ArrayList;
import java.util.HashMap;

public class f extends c
{

	private static int p;
	private static long q;
	public int a;
	public String b;
	public String c;
	public String n;
	public String[] o;
	public a d = new a();

	@Override
	protected String a() {
		return "[SHR]";
	}

	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder(super.toString());
		builder.append('|').append(a);
		builder.append('|').append(b);
		builder.append('|').append(TextUtils.isEmpty(c) ? "" : c);
		// Given o = {"x","y"}, this yields ["x","y"]. A null or empty array gives an empty field,
		// so the column count stays fixed.
		String tagsJson = o != null && o.length > 0 ? "[\"" + TextUtils.join("\",\"", o) + "\"]" : "";
		builder.append('|').append(tagsJson);
		builder.append('|');
		if (d != null)
		{
			String contentText = d.toString();
			try
			{
				// The key is the first 16 characters of the inherited string f, which is the key
				// length AES-128 needs. Base64 flag 0 wraps its output with line breaks.
				String encodedContent = Base64.encodeToString(Data.AES128Encode(f.substring(0, 16), contentText), 0);
				// The line breaks are stripped so the encoded text cannot split the single-line,
				// pipe-delimited record.
				builder.append(encodedContent.contains("\n") ? encodedContent.replace("\n", "") : encodedContent);
			}
			catch (Throwable e)
			{
				// On failure the error is logged and the field stays empty between its pipes, so
				// the later fields keep their positions.
				cn.sharesdk.framework.utils.d.a().d(e);
			}
		}
		builder.append('|');
		if (!TextUtils.isEmpty(m))
		{
			builder.append(m);
		}
		builder.append('|');
		if (!TextUtils.isEmpty(n))
		{
			try
			{
				String encodedNote = Base64.encodeToString(Data.AES128Encode(f.substring(0, 16), n), 0);
				builder.append(!TextUtils.isEmpty(encodedNote) && encodedNote.contains("\n") ? encodedNote.replace("\n", "") : encodedNote);
			}
			catch (Throwable e)
			{
				cn.sharesdk.framework.utils.d.a().w(e);
			}
		}
		return builder.toString();
	}

	@Override
	protected int b() {
		return 5000;
	}

	@Override
	protected int c() {
		return 30;
	}

	@Override
	protected long d() {
		return p;
	}

	@Override
	protected long e() {
		return q;
	}

	@Override
	protected void f() {
		// p is static, so this counter is shared across all f instances rather than kept per
		// record.
		p++;
	}

	@Override
	protected void a(long time) {
		q = time;
	}

	/**
	 * Holds the content of a share. Its lists start empty and a starts as "". The native toString
	 * gives the text that the outer toString encrypts.
	 */
	public static class a
	{
		public String b;
		public HashMap<String, Object> g;
		public String a = "";
		public ArrayList<String> c = new ArrayList<String>();
		public ArrayList<String> d = new ArrayList<String>();
		public ArrayList<String> e = new ArrayList<String>();
		public ArrayList<Bitmap> f = new ArrayList<Bitmap>();

		static
		{
			fixHelper.fixfunc(new int[]{1103, 1});
			if (Build.VERSION.SDK_INT <= 0)
			{
				Exists2.class.toString();
			}
		}

		@Override
		public native String toString() ;
	}

}
