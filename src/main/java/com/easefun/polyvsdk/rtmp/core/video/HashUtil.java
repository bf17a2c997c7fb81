/*
 * Returns the lowercase hexadecimal SHA-256 digest of a string, or an empty string when SHA-256 is
 * unavailable.
 */
package com.easefun.polyvsdk.rtmp.core.video;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class HashUtil {
    static String sha256Hex(String data) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
        // getBytes uses the platform default charset; a null argument throws.
        byte[] hashed = digest.digest(data.getBytes());
        StringBuilder sb = new StringBuilder();
        for (byte b : hashed) {
            // OR-ing 256 forces three hex digits, and dropping the first leaves a zero-padded
            // pair: byte 0x0A gives 266, then "10a", then "0a".
            sb.append(Integer.toHexString(b & 255 | 256).substring(1, 3));
        }
        return sb.toString();
    }
}
