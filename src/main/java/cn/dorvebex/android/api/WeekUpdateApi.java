/*
 * Builds GET requests for the weekly-update endpoints under API_ROOT /week/ and returns the raw
 * response text. Every request builds a fresh HashMap of query parameters and always adds
 * app_name. It then sends the map through HttpUtil.getWithParamsAndCookie together with BaseApi's
 * getUserId(). The two guide lists share guides(), which adds a week and category filter plus
 * start and number. Entries and drugs share range(), which sends a date window and no token
 * instead. The week list and branch calls carry only the token, plus the week id for branches.
 */
package cn.dorvebex.android.api;

import cn.dorvebex.android.common.util.HttpUtil;

import java.util.HashMap;

/**
 * 每周更新相关的api：周列表、本周指南（按科室）、推荐指南、词条与用药更新
 */
public class WeekUpdateApi extends BaseApi {

    /**
     * This field is not final, but the URL constants below are computed from it once during class
     * initialization, so reassigning it later would leave them unchanged.
     */
    private static String weekBaseUrl = API_ROOT + "/week/";
    // 周列表：data_list[{week_id, week_start, week_end}]
    private static final String weekListUrl = weekBaseUrl + "list";
    // 本周指南：data_list[], total
    private static final String weekGuidesUrl = weekBaseUrl + "guides";
    // 推荐指南：data_list[]
    private static final String recommendGuidesUrl = weekBaseUrl + "recommend_guides";
    // 本周指南涉及的科室：data_list[{category_id, category_name}]
    private static final String weekBranchesUrl = weekBaseUrl + "branches";
    // 词条更新：data_list[], total
    private static final String weekEntriesUrl = weekBaseUrl + "entries";
    // 用药更新：data_list[], total
    private static final String weekDrugsUrl = weekBaseUrl + "drugs";

    public static String getWeekList(String token) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("app_name", APP_NAME);
        return HttpUtil.getWithParamsAndCookie(weekListUrl, params, getUserId());
    }

    public static String getWeekGuides(String weekId, String categoryId, String token, int start, int number) throws Exception {
        return guides(weekGuidesUrl, weekId, categoryId, token, start, number);
    }

    /**
     * Sends the same parameters as getWeekGuides to recommend_guides; the weekIds string goes out
     * unchanged under the single key week_id.
     */
    public static String getRecommendGuides(String weekIds, String categoryId, String token, int start, int number) throws Exception {
        return guides(recommendGuidesUrl, weekIds, categoryId, token, start, number);
    }

    /**
     * Both guide lists go through this method, so they differ only in URL; weekId and categoryId
     * are put into the map exactly as given, null included.
     */
    private static String guides(String url, String weekId, String categoryId, String token, int start, int number) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("week_id", weekId);
        params.put("category_id", categoryId);
        params.put("token", token);
        params.put("start", start);
        params.put("number", number);
        params.put("app_name", APP_NAME);
        return HttpUtil.getWithParamsAndCookie(url, params, getUserId());
    }

    /**
     * Takes weekId as an int, while the guide calls take it as a String; either way the value is
     * sent under week_id.
     */
    public static String getWeekBranches(int weekId, String token) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("week_id", weekId);
        params.put("token", token);
        params.put("app_name", APP_NAME);
        return HttpUtil.getWithParamsAndCookie(weekBranchesUrl, params, getUserId());
    }

    public static String getEntries(String start, String end) throws Exception {
        return range(weekEntriesUrl, start, end);
    }

    public static String getDrugs(String start, String end) throws Exception {
        return range(weekDrugsUrl, start, end);
    }

    /**
     * Unlike the other requests, this one sends no token; start and end are sent as start_date and
     * end_date in whatever format the caller supplies.
     */
    private static String range(String url, String start, String end) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("start_date", start);
        params.put("end_date", end);
        params.put("app_name", APP_NAME);
        return HttpUtil.getWithParamsAndCookie(url, params, getUserId());
    }
}
