/*
 * Hashes strings to lowercase hex with MD5 or SHA-1; both routes share hash().
 */
package com.elneren.we.kewoword.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class MD5Util {

    /** Lowercase hex MD5 of the UTF-8 bytes. */
    public static String encrypt(String str) {
        return hash("MD5", str);
    }

    public static String sha1(String str) {
        return hash("SHA-1", str);
    }

    private static String hash(String algorithm, String str) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(str.getBytes(StandardCharsets.UTF_8))) {
                // Masking with 0xff stops negative bytes from sign-extending, so -1 prints as ff.
                // Any failure, including null input, returns "".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
