/*
 * Runs global search, combined search and keyword suggestions, and reports clicks on search
 * results. Each method fills a HashMap and sends it with getUserId() through HttpUtil. Searches
 * are GETs and the click report is a POST. Keywords in the three query methods are URL-encoded as
 * UTF-8 before being placed in the map.
 */
package cn.dorvebex.android.api;

import cn.dorvebex.android.common.util.HttpUtil;

import java.util.HashMap;

/**
 * 全局检索（指南、药品、病例、课程等）的api
 */
public class DrugGuideApi extends BaseApi {

    private static final String searchUrl = API_ROOT + "/search/medical_search";
    private static final String searchAllUrl = API_ROOT + "/search/search_all";
    private static final String suggestUrl = API_ROOT + "/search/suggest";
    private static final String reportClickUrl = API_ROOT + "/search/click";

    /**
     * 检索结果，page 从 1 开始
     */
    public static String search(long userId, String keyword, int page, int pageSize, String type, String sortType,
                                String deviceId, String deviceInfo, String scope, String yearRange, String sortBy,
                                String accessType, String appVersion, int sourceType, String category) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        // This endpoint reads the id under user_id and the page size under pagesize, unlike the
        // userid and page_size keys used elsewhere.
        params.put("user_id", userId);
        // URLEncoder.encode turns "a b" into "a+b" and "a&b" into "a%26b", and the map holds this
        // encoded text. A null keyword or deviceInfo throws NullPointerException here.
        params.put("keyword", java.net.URLEncoder.encode(keyword, "utf-8"));
        params.put("page", page);
        params.put("pagesize", pageSize);
        params.put("type", type);
        params.put("sort_type", sortType);
        params.put("device_id", deviceId);
        params.put("device_info", java.net.URLEncoder.encode(deviceInfo, "utf-8"));
        params.put("scope", scope);
        params.put("year_range", yearRange);
        params.put("sort_by", sortBy);
        params.put("access_type", accessType);
        params.put("app_version", appVersion);
        // sourceType is a primitive int and is always sent. The string filters are placed in the
        // map as-is, even when null.
        params.put("source_type", sourceType);
        params.put("category", category);
        params.put("app_name", APP_NAME);
        return HttpUtil.getWithParamsAndCookie(searchUrl, params, getUserId());
    }

    /**
     * 综合检索结果，page 从 1 开始
     */
    public static String searchAll(String keyword, int page, String appVersion, String deviceId) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("keyword", java.net.URLEncoder.encode(keyword, "utf-8"));
        params.put("page", page);
        params.put("app_version", appVersion);
        params.put("device_id", deviceId);
        params.put("app_name", APP_NAME);
        return HttpUtil.getWithParamsAndCookie(searchAllUrl, params, getUserId());
    }

    /**
     * 检索结果点击上报
     */
    public static String reportClick(int typeId, int subType, String resultId, String deviceId, String keyword,
                                     String position, String searchId, String channel) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("typeid", typeId);
        params.put("sub_type", subType);
        params.put("result_id", resultId);
        params.put("device_id", deviceId);
        // Unlike the search methods, the keyword is stored as given here, without URL encoding.
        params.put("keyword", keyword);
        params.put("position", position);
        params.put("search_id", searchId);
        params.put("channel", channel);
        params.put("app_name", APP_NAME);
        return HttpUtil.postWithCookie(reportClickUrl, params, getUserId());
    }

    /**
     * 搜索联想词
     */
    public static String suggest(String keyword) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        // This is the only method in this class that sends no app_name. Only the encoded keyword
        // is sent.
        params.put("keyword", java.net.URLEncoder.encode(keyword, "utf-8"));
        return HttpUtil.getWithParamsAndCookie(suggestUrl, params, getUserId());
    }
}
