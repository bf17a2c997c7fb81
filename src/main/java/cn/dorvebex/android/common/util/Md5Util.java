/*
 * Turns a string or byte array into a 32-character uppercase MD5 hex string, unlike the lowercase
 * form in CryptoUtil. It returns null for null or empty input, or when MD5 is not available.
 */
package cn.dorvebex.android.common.util;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * md5加密
 */
public class Md5Util {

    // Hex 数字
    private static final char[] HEX_DIGITS =
            new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E',
                    'F'};

    /**
     * 获取String md5
     */
    public static String md5Hex(String string) {
        if (TextUtils.isEmpty(string)) {
            return null;
        }
        // Text is encoded in the platform default charset, and an empty string has already
        // returned null instead of the digest of zero bytes.
        return md5Hex(string.getBytes());
    }

    /**
     * 获取byte[] md5
     */
    public static String md5Hex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        MessageDigest md5;
        try {
            md5 = MessageDigest.getInstance("MD5");
            bytes = md5.digest(bytes);
            char[] chars = new char[2 * bytes.length];
            for (int i = 0; i < bytes.length; ++i) {
                // Each byte, taken as 0 to 255, splits into high and low halves by / 16 and % 16.
                // For example, 0xAB (171) gives 10 and 11, which print as "A" and "B".
                chars[2 * i] = HEX_DIGITS[((bytes[i] & 0xFF) / 16)];
                chars[2 * i + 1] = HEX_DIGITS[((bytes[i] & 0xFF) % 16)];
            }
            return new String(chars);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return null;
    }
}
