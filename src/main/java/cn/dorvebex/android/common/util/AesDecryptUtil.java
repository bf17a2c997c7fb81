/*
 * Decrypts Base64 text that was encrypted with AES in CBC mode with PKCS5 padding. Both the key
 * and the IV come from one 22-character Base64 key string, and the plaintext is returned as UTF-8.
 */
package cn.dorvebex.android.common.util;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

public class AesDecryptUtil {

    /**
     * One UTF-8 charset is used both to read the Base64 input and to build the result string.
     */
    private static Charset CHARSET = Charset.forName("utf-8");

    /**
     * 密钥补齐 "==" 后 Base64 解码，前16字节同时作为 IV
     */
    public static  String decryptText(String cipherText, String key) throws Exception {
        // A 22-character key plus "==" makes 24 Base64 characters, which decode to exactly 16
        // bytes, an AES-128 key. Any other length is rejected before decoding.
        if(key == null || key.length() != 22){
            throw new Exception("秘钥长度必须为22个字符。");
        }
        byte[] keyArray = Base64.decodeBase64(
                (key + "==").getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        SecretKeySpec skey = new SecretKeySpec(keyArray, "AES");
        IvParameterSpec iv = new IvParameterSpec(keyArray, 0, 16);
        cipher.init(Cipher.DECRYPT_MODE, skey, iv);
        byte[] enArray = null;
        if (cipherText != null)
            enArray = Base64.decodeBase64(cipherText
                    .getBytes(CHARSET));
        // doFinal strips the PKCS5 padding. Decryption failures propagate to the caller.
        byte[] deArray = cipher.doFinal(enArray);
        return new String(deArray, CHARSET);
    }

    // Other names callers use for decryptText.
    public static String decrypt(String cipherText, String key) throws Exception {
        return decryptText(cipherText, key);
    }
}
