/*
 * Reports push delivery and push-open events by sending a parameter map built by the caller to one
 * of two paths under the push base URL, through HttpUtil.postWithCookie, and returns the raw
 * response.
 */
package cn.dorvebex.android.api;

import cn.dorvebex.android.common.util.HttpUtil;

import java.util.HashMap;

/**
 * 推送日志：送达、点击打开
 */
public class PushLogApi extends BaseApi {

    private static final String pushLogUrl = API_ROOT + "/push/";

    /**
     * 推送送达
     */
    public static String addDeliveryLog(HashMap<String, Object> params) throws Exception {
        // The caller's map is sent exactly as given; no app name or other key is added here.
        return HttpUtil.postWithCookie(pushLogUrl + "delivery_log", params, getUserId());
    }

    /**
     * 推送打开（info 为加密后的 app_id、user_id、task_id）
     */
    public static String addOpenLog(HashMap<String, Object> params) throws Exception {
        return HttpUtil.postWithCookie(pushLogUrl + "open_log", params, getUserId());
    }
}
