/*
 * Builds MD5 hex digests and random lowercase alphanumeric strings.
 */
package cn.dorvebex.android.common.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

/**
 * 加密工具类
 */

public class CryptoUtil {

    /**
     * md5加密
     */
    public static String md5(String input) {
        StringBuffer sb = new StringBuffer();
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // The digest covers the text's bytes in the platform default charset.
            digest.update(input.getBytes());
            byte[] messageDigest = digest.digest();

            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF turns a negative byte into 0 to 255, and values under 16 get a
                // leading "0". For example, byte 0x0A becomes "0a", so the 16 digest bytes always
                // give 32 lowercase characters.
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                if (h.length() == 1) {
                    sb.append("0");
                    sb.append(h);
                } else {
                    sb.append(h);
                }
            }
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
        return sb.toString();
    }

    public static String randomString(int len) {
        String valid = "abcdefghijklmnopqrstuvwxyz0123456789";
        Random r = new Random();

        StringBuffer sb = new StringBuffer();

        // Each of the len characters is drawn on its own from the 36 letters and digits, and a len
        // of 0 or less gives "".
        for (int i = 0; i < len; ++i) {
            sb.append(valid.charAt(r.nextInt(valid.length())));
        }

        return sb.toString(); }
}
