/*
 * Sends the two knowledge-base requests under API_ROOT /wiki/: the list is fetched with GET, and a
 * browsing record is written with POST. Both put the given userId and app_name into a new map and
 * also pass BaseApi's getUserId() to HttpUtil, so the user is identified both in the parameters
 * and alongside them.
 */
package cn.dorvebex.android.api;

import cn.dorvebex.android.common.util.HttpUtil;

import java.util.HashMap;

/**
 * 知识库（百科）相关的api
 */
public class YmtApi extends BaseApi {

    private static String ymtBaseUrl = API_ROOT + "/wiki/";
    // 知识库列表：data_list[]
    private static final String wikiListUrl = ymtBaseUrl + "list";
    // 浏览记录
    private static final String browserRecordUrl = ymtBaseUrl + "browser_record";

    public static String getWikiList(int userId) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userid", userId);
        params.put("app_name", APP_NAME);
        return HttpUtil.getWithParamsAndCookie(wikiListUrl, params, getUserId());
    }

    public static String addBrowserRecord(int userId, int page) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userid", userId);
        params.put("page", page);
        params.put("app_name", APP_NAME);
        return HttpUtil.postWithCookie(browserRecordUrl, params, getUserId());
    }
}
