package com.game.server;

import java.security.MessageDigest;

public class MD5 {

    /**
     * The MD5 digest as 32 lower-case hex digits, or null when MD5 is not available.
     */
    public static String getMessageDigest(byte[] buffer) {
        try {
            byte[] md = MessageDigest.getInstance("MD5").digest(buffer);
            StringBuilder sb = new StringBuilder();
            for (byte b : md) {
                // %02x pads each byte to two digits and prints a negative byte unsigned: 10 gives
                // "0a", -1 gives "ff".
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
