/*
 * Builds the addresses of web pages opened from the personal centre, all under one base address.
 */
package i3;

import android.content.Context;

/**
 * 个人中心等处打开的网页地址
 */
public class WebUrls {

    private static final String mBaseUrl = "https://m.clinic-portal.example";

    // 我的课程
    public static String courseUrl = mBaseUrl + "/class/my_course";
    // 卡券中心
    public static String cardUrl = mBaseUrl + "/card/center";
    // 认证说明
    public static final String CERTIFY_URL = mBaseUrl + "/certify/intro";

    // 帮助中心
    public static String helpUrl(Context context) {
        // Appends the app name as the app_name query parameter, in the same form as consultUrl.
        return mBaseUrl + "/help/index?app_name=" + cn.dorvebex.android.api.BaseApi.APP_NAME;
    }

    // 会员客服咨询
    public static String consultUrl(Context context) {
        return mBaseUrl + "/help/consult?app_name=" + cn.dorvebex.android.api.BaseApi.APP_NAME;
    }
}
