package util;

import android.util.Base64;

import java.net.URLEncoder;
import java.security.MessageDigest;

/**
 * Encodes the request parameters and the package keys of the reader.
 */
public class ParamEncoder {
    /**
     * text (the JSON of a request) as URL-safe Base64, ready for a query string. key, when not
     * empty, is put before the text.
     */
    public static String encode(String text, String key) throws Exception {
        String base64 = Base64.encodeToString((key + text).getBytes("UTF-8"), Base64.NO_WRAP | Base64.URL_SAFE);
        return URLEncoder.encode(base64, "UTF-8");
    }

    /**
     * The key of a content's package: MD5 (hex) of the content id and salt.
     */
    public static String encodeKey(String contentId, String salt) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest((contentId + salt).getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) sb.append(String.format("%02x", b));
        return sb.toString();
    }
}
