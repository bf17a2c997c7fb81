/*
 * Builds query maps for the search endpoints and sends each as a GET with the user-id cookie
 * argument, returning the raw response text. search adds its optional filters only when they are
 * non-empty or positive. searchEclass reuses search with null and zero values so those filters
 * drop out. guidelineSearch targets a separate guideline endpoint, and showToast fetches the
 * hot-query list.
 */
package cn.dorvebex.android.api;

import android.text.TextUtils;

import cn.dorvebex.android.analytics.AppConstants;
import cn.dorvebex.android.common.util.HttpUtil;
import cn.dorvebex.android.common.util.PhoneValidator;

import java.net.URLEncoder;
import java.util.HashMap;

/**
 * 搜索相关的api
 */
public class SearchApi extends BaseApi {

    private static String searchBaseUrl = API_ROOT + "/search/";
    //搜索接口地址
    private static String searchUrl = searchBaseUrl + "search.php";

    //v3版搜索接口地址
    private static String searchV3Url = searchBaseUrl + "search_v3.php";
    private static String hotQueryUrl = searchBaseUrl + "get_hot_q.ajax.php";

    private static String guidelineSearchUrl = API_ROOT + "/guideline/search_v3.ajax.php";

    /**
     * 搜索接口，使用v3版搜索接口
     * keyword 经 urlencode 后传递，其余为空或不大于0的参数不传
     *
     * @throws Exception
     */
    public static String search(String token,String type, String keyword, int timeRange,
                                String guideType, String groupType,
                                String sort, int page, int pageSize) throws Exception {

        HashMap<String, Object> params = new HashMap<>();
        // keyword is URL-encoded here in UTF-8 before it enters the map; for example "a b" becomes
        // "a+b". A null keyword makes URLEncoder.encode throw a NullPointerException.
        params.put("keyword", URLEncoder.encode(keyword, "utf-8"));
        if (!TextUtils.isEmpty(type)) {
            params.put("type", type);
        }
        // Zero or negative values leave time_range out; page and pagesize below follow the same
        // rule.
        if (timeRange > 0) {
            params.put("time_range", timeRange);
        }
        if (!TextUtils.isEmpty(guideType)) {
            params.put("guide_type", guideType);
        }
        if (!TextUtils.isEmpty(groupType)) {
            params.put("group_type", groupType);
        }
        if (!TextUtils.isEmpty(sort)) {
            params.put("sort", sort);
        }
        if(page>0){
            params.put("page", page);
        }
        if(pageSize>0){
            params.put("pagesize", pageSize);
        }
        // token is always put, even when null, as it is when called from searchEclass.
        params.put("token",token);
        params.put("app_name", AppConstants.appName);

        return HttpUtil.getWithParamsAndCookie(searchV3Url, params, BaseApi.getUserId());
    }

    /**
     * 微课搜索（type 为 school）；offset 不参与分页
     */
    public static String searchEclass(String type, String sort, String keyword, int offset, int page, int pageSize) throws Exception {
        // Passes a null token, a timeRange of 0 and null guide/group types, so only type, sort,
        // page and pageSize can reach the request as filters.
        return search(null, type, keyword, 0, null, null, sort, page, pageSize);
    }

    /**
     * 指南、方案、专家共识搜索，使用v3版搜索接口
     * @throws Exception
     */

    public static String guidelineSearch(String token, String deviceId, String query, String ip, String searchId,
                                         int page, int pageNum) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("device_id", deviceId);
        params.put("ip", ip);
        // search_id is added only when PhoneValidator.isEmpty reports it non-empty.
        if (!PhoneValidator.isEmpty(searchId)) {
            params.put("search_id", searchId);
        }
        // q is put as given, without the URL encoding that search applies to keyword.
        params.put("q", query);
        if (page > 0)
            params.put("page", page);

        if (pageNum > 0)
            params.put("pagenum", pageNum);

        // struct=1 and resource=app are fixed values on every guideline request.
        params.put("struct", 1);
        params.put("resource", "app");

        params.put("app_name", AppConstants.appName);

        params.put("token", token);

        return HttpUtil.getWithParamsAndCookie(guidelineSearchUrl, params, BaseApi.getUserId());
    }

    /**
     * 获得搜索页提示
     */
    public static String showToast(String token) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", token);

        // Sends only the token to the hot-query endpoint.
        return HttpUtil.getWithParamsAndCookie(hotQueryUrl, params, BaseApi.getUserId());
    }
}
