/*
 * Signs a string with HMAC-SHA1 and returns lower-case hex, reusing the hex encoder in MD5.
 */
package com.mivaro.aiheadsethm.commonlib.utils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HMACSHA1 {

    private static final String ALGORITHM = "HmacSHA1";

    /** Lower-case hex HMAC-SHA1 of data (UTF-8) under key (UTF-8). */
    public static String hMacSHA1Encrypt(String data, String key) {
        try {
            Mac mac = Mac.getInstance(ALGORITHM);
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), ALGORITHM));
            // The 20-byte MAC becomes 40 hex characters.
            return MD5.toHex(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            // An unknown algorithm or a rejected key becomes an unchecked error, so callers need
            // no try block.
            throw new IllegalStateException(e);
        }
    }
}
