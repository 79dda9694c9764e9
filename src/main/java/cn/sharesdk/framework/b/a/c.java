/*
 * A plain holder that pairs one string with a list of strings; each new instance starts with its
 * own empty list, never null.
 */
package cn.sharesdk.framework.b.a;

import a.does.not.Exists2;

import android.os.Build;

import java.util.ArrayList;

public class c
{
	public String a;
	public ArrayList<String> b = new ArrayList<String>();

	public c()
	{
		if (Build.VERSION.SDK_INT <= 0)
		{
			Exists2.class.toString();
		}
	}
}
