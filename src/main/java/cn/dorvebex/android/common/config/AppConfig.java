package cn.dorvebex.android.common.config;

import cn.dorvebex.android.analytics.AppConstants;

/**
 * 应用公共参数
 */
public class AppConfig {
    /** 接口的 app_name 参数 */
    public static final String APP_NAME = AppConstants.appName;
}
