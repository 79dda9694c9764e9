// Stand-in for the code protector's runtime (com.ali.fixHelper): does nothing.
package com.ali;

public class fixHelper {
	public static void fixfunc(int[] ids) {
	}
}
