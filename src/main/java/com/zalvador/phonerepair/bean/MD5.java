/*
 * Turns bytes into a hex MD5 string, returning null rather than throwing when no MD5 provider is
 * found.
 */
package com.zalvador.phonerepair.bean;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    /**
     * The MD5 digest of buffer as 32 lowercase hex digits.
     */
    public static String getMessageDigest(byte[] buffer) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(buffer)) {
                // Masking stops sign extension: byte -1 becomes 255 and prints "ff", while byte 5
                // prints "05".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
