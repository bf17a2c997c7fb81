package com.drarorel.android.auth;

import android.util.Base64;

/**
 * 权限验证接口
 */
public class Auth {

    static {
        // Runs on first use of Auth, so even createEncodedRequest fails if this library cannot
        // load.
        System.loadLibrary("auth");
    }

    /**
     * 生成请求报文并以 Base64 (NO_WRAP) 编码
     * @param context 上下文
     * @return 编码后的请求报文；native 返回 null 时为 null
     */
    public static String createEncodedRequest(Object context, String securityKey, long userId) {
        byte[] request = nativeCreateRequest(context, securityKey, userId);
        if (request != null) {
            // NO_WRAP keeps the result on one line, without line breaks.
            return Base64.encodeToString(request, Base64.NO_WRAP);
        }
        return null;
    }

    /**
     * 在 native 层生成请求报文（未编码的 byte[]）
     * @param context 上下文
     * @return 请求报文，可能为 null
     */
    public native static byte[] nativeCreateRequest(Object context, String securityKey, long userId);

}
