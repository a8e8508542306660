package com.ixtezo.tool;

import java.security.MessageDigest;

public class MD5 {

    /** The MD5 of the string's UTF-8 bytes as 32 lower-case hex digits; null if it can't be made. */
    public static String getMessageDigest(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
