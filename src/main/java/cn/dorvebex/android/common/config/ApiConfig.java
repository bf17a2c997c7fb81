/*
 * Shared request constants: the resend delay for verification codes, the WeChat app id, and the
 * app name under several aliases.
 */
package cn.dorvebex.android.common.config;

import cn.dorvebex.android.analytics.AppConstants;

/**
 * 接口公共参数
 */
public class ApiConfig {
    /** 验证码重新发送的等待秒数 */
    public static final int AUTH_CODE_WAIT_SECONDS = 60;
    /** 微信开放平台 app id */
    public static final String APP_ID = "YOUR_WX_APP_ID";
    /** 接口的 app_name 参数 */
    public static final String APP_NAME = AppConstants.appName;
    /**
     * APP_KEY and the three names below all hold AppConstants.appName, the same value as APP_NAME.
     */
    public static final String APP_KEY = AppConstants.appName;
    public static final String appName = AppConstants.appName;
    public static final String app_name = AppConstants.appName;
    public static final String appSource = AppConstants.appName;
}
