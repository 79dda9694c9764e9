// Stand-in for ShareSDK's internal event record base (parent of cn.sharesdk.framework.b.b.f).
package cn.sharesdk.framework.b.b;

public abstract class c {
	public long e = System.currentTimeMillis();
	public String f = "sharesdk_standin";
	public String m;

	protected abstract String a();

	protected abstract int b();

	protected abstract int c();

	protected abstract long d();

	protected abstract long e();

	protected abstract void f();

	protected abstract void a(long time);

	@Override
	public String toString() {
		return a() + "|" + e;
	}
}
