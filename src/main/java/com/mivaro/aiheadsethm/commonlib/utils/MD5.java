/*
 * Hashes text to lower-case hex with MD5; toHex is package-private so HMACSHA1 can share it.
 */
package com.mivaro.aiheadsethm.commonlib.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    /** Lower-case hex MD5 of the UTF-8 bytes. */
    public static String getMD5(String source) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return toHex(digest.digest(source.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this path is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    static String toHex(byte[] bytes) {
        // Two characters per byte, so the 16-byte MD5 digest gives 32 characters.
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // b & 0xff lifts the signed byte into 0 to 255 as an int, so -1 becomes 255 and prints
            // ff; %02x pads 10 to 0a.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
