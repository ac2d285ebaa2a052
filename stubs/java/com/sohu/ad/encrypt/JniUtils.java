/*
 * Stands in for the product's native signing library (com.sohu.ad.encrypt.JniUtils, a JNI .so that is not
 * available). e1 here is a plain deterministic transform: the lower-case MD5 hex of the argument. It never throws.
 */
package com.sohu.ad.encrypt;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class JniUtils {

    public static String e1(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(String.valueOf(s).getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            return "";
        }
    }
}
