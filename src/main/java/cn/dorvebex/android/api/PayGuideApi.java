/*
 * Builds signed requests for the paid-guide endpoints: a VIP check, a purchase choice, an order
 * list and a download check. Each method fills a fresh map and adds a timestamp in whole seconds.
 * It then puts the result of DocumentHelper.signParams under sign as the last entry, before
 * calling HttpUtil with the URL and getUserId(). Optional values are left out when they are empty
 * or not positive. Failures are logged under logTag and rethrown.
 */
package cn.dorvebex.android.api;

import android.text.TextUtils;
import android.util.Log;

import cn.dorvebex.android.analytics.AppConstants;
import cn.dorvebex.android.common.util.HttpUtil;
import cn.dorvebex.android.document.DocumentHelper;

import java.util.HashMap;

/**
 * 指南付费接口
 */
public class PayGuideApi extends BaseApi {

    private static final String logTag = PayGuideApi.class.getCanonicalName();
    private static String guideBaseUrl = API_ROOT + "/serv/pay/guide/";
    private static final String vipCheckUrl = guideBaseUrl + "vip/check";
    private static final String orderCheckUrl = guideBaseUrl + "order/check";
    private static final String orderListUrl = guideBaseUrl + "order/list";
    private static final String downloadCheckUrl = guideBaseUrl + "download/check";
    private static final String chooseUrl = guideBaseUrl + "choose";

    public static String checkVip(long userId) throws Exception {
        try {
            HashMap<String, Object> params = new HashMap<String, Object>();

            params.put("user_id", userId);

            // Integer division gives whole seconds, so 12,999 ms becomes 12.
            long currentTimestamp = System.currentTimeMillis() / 1000L;
            params.put("timestamp", currentTimestamp);

            //sign
            params.put("sign", DocumentHelper.signParams(params));

            // By now sign holds the value computed while the map held only user_id and timestamp.
            // A parameter added after the signParams call would be sent but would not be part of
            // what signParams received.
            String result = HttpUtil.getWithParamsAndCookie(vipCheckUrl, params, getUserId());
            return result;
        } catch (Exception e) {
            Log.e(logTag, e.toString());
            throw e;
        }
    }

    /**
     * 付费选择
     * @param userId        必传
     * @param guideId       非必传, 大于0时才传
     * @param guideType     非必传, 大于0时才传
     */
    public static String getGuideChoose(long userId, long guideId, int guideType) throws Exception {
        try {
            HashMap<String, Object> params = new HashMap<String, Object>();

            params.put("user_id", userId);
            // guideId and guideType are sent only when positive, so 0 means not specified.
            if (guideId > 0) {
                params.put("guide_id", guideId);
            }
            if (guideType > 0) {
                params.put("guide_type", guideType);
            }
            // resource and app_name go in before signing, so they are in the map signParams sees;
            // checkVip and checkDownload send neither.
            params.put("resource", "app");
            params.put("app_name", AppConstants.appName);

            long currentTimestamp = System.currentTimeMillis() / 1000L;
            params.put("timestamp", currentTimestamp);

            //sign
            params.put("sign", DocumentHelper.signParams(params));


            String result = HttpUtil.getWithParamsAndCookie(chooseUrl, params, getUserId());
            return result;
        } catch (Exception e) {
            Log.e(logTag, e.toString());
            throw e;
        }
    }
    /**
     * Each optional value is left out when it is empty or not positive. A start of 0 is therefore
     * never sent, so start=0 and an absent start produce the same request.
     */
    public static String getOrderList(long userId, String orderType, int start, int limit) throws Exception {
        try {
            HashMap<String, Object> params = new HashMap<String, Object>();

            params.put("user_id", userId);

            long currentTimestamp = System.currentTimeMillis() / 1000L;
            params.put("timestamp", currentTimestamp);

            if (!TextUtils.isEmpty(orderType)){
                params.put("order_type", orderType);
            }
            if (start > 0){
                params.put("start", start);
            }
            if (limit > 0){
                params.put("limit", limit);
            }


            params.put("resource", "app");
            params.put("app_name", AppConstants.appName);

            //sign
            params.put("sign", DocumentHelper.signParams(params));

            String result = HttpUtil.getWithParamsAndCookie(orderListUrl, params, getUserId());
            return result;
        } catch (Exception e) {
            Log.e(logTag, e.toString());
            throw e;
        }
    }

    /**
     * 检查下载是否需要付款
     * @param userId    必填
     * @param guideId   文档或者转码id
     * @param guideType 文档类型或转码类型
     */
    public static String checkDownload(long userId, long guideId, int guideType) throws Exception {
        try {
            HashMap<String, Object> params = new HashMap<String, Object>();

            params.put("user_id", userId);
            // Unlike getGuideChoose, guide_id and guide_type are sent even when 0 or negative.
            params.put("guide_id", guideId);
            params.put("guide_type", guideType);

            long currentTimestamp = System.currentTimeMillis() / 1000L;
            params.put("timestamp", currentTimestamp);

            //sign
            params.put("sign", DocumentHelper.signParams(params));

            String result = HttpUtil.getWithParamsAndCookie(downloadCheckUrl, params, getUserId());
            return result;
        } catch (Exception e) {
            Log.e(logTag, e.toString());
            throw e;
        }
    }
}
