// Stand-in for MobTools' Data: AES-128 encoding.
package com.mob.tools.utils;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class Data {
	public static byte[] AES128Encode(String key, String text) throws Throwable {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key.getBytes("UTF-8"), 16), "AES"));
		return cipher.doFinal(text.getBytes("UTF-8"));
	}
}
