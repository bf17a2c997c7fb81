/*
 * Holds fixed addresses of in-app web pages on the mobile site; the constants ending in "=" or "/"
 * expect an id appended after them.
 */
package cn.dorvebex.android.api;

/**
 * app内网页地址（AI搜索、专科内容、直播、专家主页）
 */
public class ApiUrls {

    private static final String M_ROOT = "https://m.clinic-portal.example";

    // AI搜索
    public static final String AI_SEARCH_URL = M_ROOT + "/ai/search";
    // 专科内容详情（?id=）
    public static final String ITEM_URL = M_ROOT + "/specialty/item?id=";
    /**
     * Same ?id= form as ITEM_URL, but under the mdk path.
     */
    public static final String MDK_ITEM_URL = M_ROOT + "/mdk/item?id=";
    // 专题页（id.html）
    public static final String PAGE_URL = M_ROOT + "/specialty/page/";
    public static final String CONTENT_PAGE_URL = M_ROOT + "/specialty/content/";
    // 信使用户主页
    public static final String EMR_USER_URL = M_ROOT + "/emr/user/";
    // 专家主页
    public static final String EXPERT_HOME_URL = M_ROOT + "/expert/home/";
    // 直播
    public static final String LIVE_URL = M_ROOT + "/live/index";
    public static final String MDK_LIVE_URL = M_ROOT + "/mdk/live/index";
}
