/*
 * Wraps the electronic-signature steps, each sent as a POST under the signature base URL.
 * params(token) builds the shared token and app-name map, and each step adds its own fields to it.
 * post then appends the step name and sends the map with the current user id as the cookie
 * argument. startSignature and bindCert both take a preNo and a pin, and signValue submits a bizSn
 * with its signature value.
 */
package cn.dorvebex.android.api;

import cn.dorvebex.android.common.util.HttpUtil;

import java.util.HashMap;

/**
 * 电子签名：初始化、短信验证、开始签名、绑定证书、查询待签内容、提交签名值
 */
public class SignatureApi extends BaseApi {

    private static final String signUrl = API_ROOT + "/signature/";

    public static String initSignature(String token) throws Exception {
        return post("init", params(token));
    }

    public static String requestCode(String token) throws Exception {
        return post("code", params(token));
    }

    public static String verifyCode(String token, String code, boolean adminPin) throws Exception {
        HashMap<String, Object> params = params(token);
        params.put("code", code);
        // The flag is sent as an integer: true becomes 1 and false becomes 0.
        params.put("admin_pin", adminPin ? 1 : 0);
        return post("verify", params);
    }

    public static String startSignature(String preNo, String token, String pin) throws Exception {
        HashMap<String, Object> params = params(token);
        params.put("preNo", preNo);
        params.put("pin", pin);
        return post("start", params);
    }

    public static String bindCert(String preNo, String token, String pin, String cert) throws Exception {
        HashMap<String, Object> params = params(token);
        params.put("preNo", preNo);
        params.put("pin", pin);
        params.put("cert", cert);
        return post("cert", params);
    }

    public static String loadSignature(String token) throws Exception {
        return post("load", params(token));
    }

    public static String signValue(String bizSn, String signValue, String token) throws Exception {
        HashMap<String, Object> params = params(token);
        params.put("bizSn", bizSn);
        params.put("signValue", signValue);
        return post("sign", params);
    }

    /**
     * Returns a new map on every call, so one step adding keys never affects another step's map.
     */
    private static HashMap<String, Object> params(String token) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("app_name", APP_NAME);
        return params;
    }

    /**
     * path is a bare step name such as "init", joined directly to a base that already ends in "/".
     */
    private static String post(String path, HashMap<String, Object> params) throws Exception {
        return HttpUtil.postWithCookie(signUrl + path, params, getUserId());
    }
}
