/*
 * Encrypts text with AES in ECB mode with PKCS5 padding and returns Base64 without line breaks.
 * encryptText makes a random 16-character hex key and puts it in front of the ciphertext, while
 * encryptTextWithKey uses the caller's key and returns the Base64 alone. Both go through
 * encryptEcb, then encryptWithMode, then doEncrypt, which wraps the raw key bytes in an AES key
 * spec and runs a single doFinal.
 */
package cn.dorvebex.android.common.util;

import android.util.Base64;

import java.security.Key;
import java.security.SecureRandom;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {
    /**
     * There are 16 entries, so nextInt(16) picks each hex digit with equal chance.
     */
    public static final char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    private static Key createKey(byte[] key) {
        return new SecretKeySpec(key, "AES");
    }

    public static byte[] encryptEcb(byte[] src, byte[] encryptKey) throws Exception {
        return encryptWithMode(src, encryptKey, "AES/ECB/PKCS5Padding");
    }

    public static byte[] encryptWithMode(byte[] src, byte[] encryptKey, String mode) throws Exception {
        Key key = createKey(encryptKey);
        return doEncrypt(src, key, mode);
    }

    /**
     * method is a full cipher transformation string. init gets no IV, which matches the ECB mode
     * that encryptEcb passes.
     */
    public static byte[] doEncrypt(byte[] src, Key key, String method) throws Exception {
        Cipher cipher = Cipher.getInstance(method);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(src);
    }

    /**
     * 随机生成16位密钥，返回 密钥 + Base64(密文)
     */
    public static String encryptText(String text) {
        if(text == null) {
            return null;
        }
        try {
            // Null input returns null and blank input returns "". Any exception during encryption
            // is swallowed and also returns "".
            if(text.trim().length() == 0) {
                return "";
            }
            StringBuffer keyBuffer = new StringBuffer();
            Random random = new SecureRandom();
            int i = HEX_DIGITS.length;
            // Sixteen ASCII hex characters become 16 UTF-8 bytes, which is an AES-128 key.
            for(int j = 0; j < 16; j++) {
                keyBuffer.append(HEX_DIGITS[random.nextInt(i)]);
            }
            String key = keyBuffer.toString();

            String encryptBase64 = new String(Base64
                    .encode(encryptEcb(text.getBytes("utf-8"), key
                                .getBytes("utf-8")), Base64.NO_WRAP), "utf-8");
            // The key fills the first 16 characters of the result. For example, "hello" pads to
            // one 16-byte block, which is 24 Base64 characters, so the output is 40 characters
            // long.
            return key + encryptBase64;
        } catch(Exception e) {
            return "";
        }
    }

    /**
     * setKey's UTF-8 bytes must be 16, 24 or 32 long for AES. Otherwise the cipher throws and the
     * method returns "".
     */
    public static String encryptTextWithKey(String text, String setKey) {
        if(text == null) {
            return null;
        }
        try {
            if(text.trim().length() == 0) {
                return "";
            }
            StringBuffer keyBuffer = new StringBuffer();
            Random random = new Random();
            int i = HEX_DIGITS.length;
            for(int j = 0; j < 16; j++) {
                keyBuffer.append(HEX_DIGITS[random.nextInt(i)]);
            }

            String encryptBase64 = new String(Base64
                    .encode(encryptEcb(text.getBytes("utf-8"), setKey
                            .getBytes("utf-8")), Base64.NO_WRAP), "utf-8");
            return encryptBase64;
        } catch(Exception e) {
            return "";
        }
    }
}
