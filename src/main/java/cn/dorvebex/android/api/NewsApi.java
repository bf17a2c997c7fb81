/*
 * Builds parameter maps for the news-list and slide-list endpoints under the CMS base URL and
 * returns HttpUtil's raw response string. Branch-based and tagged lists are forwarded to CmsApi
 * instead. Each request built here adds APP_NAME and passes BaseApi.getUserId() as the cookie
 * argument. Optional values such as token and cursor are left out of the map when null.
 */
package cn.dorvebex.android.api;

import cn.dorvebex.android.common.util.HttpUtil;

import java.util.HashMap;

/**
 * 资讯列表相关的api
 */
public class NewsApi extends BaseApi {

    private static String newsBaseUrl = API_ROOT + "/cms/";
    // 资讯列表：data_list[]
    private static final String newsListUrl = newsBaseUrl + "news_list";
    // 按分支的列表
    private static final String listByBranchsUrl = newsBaseUrl + "list_by_branchs";
    private static final String listUrl = newsBaseUrl + "list";
    // 轮播图
    private static final String slideListUrl = newsBaseUrl + "slide_list";

    /**
     * 栏目资讯列表
     */
    public static String getNewsList(String columnId, String token, int start, int number, String cursor) throws Exception {
        // The overload is chosen by the fifth argument: a String cursor selects this column
        // version and an int selects the category version below. For example, getNewsList("5",
        // tok, 0, 20, null) resolves here, because null cannot be an int.
        HashMap<String, Object> params = new HashMap<>();
        params.put("column_id", columnId);
        // Only null omits the token; an empty string is still put and sent.
        if (token != null) {
            params.put("token", token);
        }
        params.put("start", start);
        params.put("number", number);
        // A null cursor is left out, so the request then carries only start and number for paging.
        if (cursor != null) {
            params.put("cursor", cursor);
        }
        params.put("app_name", APP_NAME);
        return HttpUtil.getWithParamsAndCookie(newsListUrl, params, getUserId());
    }

    /**
     * 分类资讯列表
     */
    public static String getNewsList(String token, String category, int categoryId, int start, int number) throws Exception {
        // Uses the same list URL as the column overload, but identifies the list by category and
        // categoryId instead of a column id, and never sends a cursor.
        HashMap<String, Object> params = new HashMap<>();
        if (token != null) {
            params.put("token", token);
        }
        params.put("category", category);
        params.put("category_id", categoryId);
        params.put("start", start);
        params.put("number", number);
        params.put("app_name", APP_NAME);
        return HttpUtil.getWithParamsAndCookie(newsListUrl, params, getUserId());
    }

    /**
     * Forwards all arguments unchanged to CmsApi.fetchListInfo; nothing is added to them in this
     * class.
     */
    public static String fetchNews(String token, String category, int branchId, Long tagId, int start, int number) throws Exception {
        return CmsApi.fetchListInfo(token, category, branchId, tagId, start, number);
    }

    /**
     * fetchBranchNews, getList and getContentList all make the identical CmsApi.fetchListByBranchs
     * call, so a change to one of these requests has to be made in all three.
     */
    public static String fetchBranchNews(String category, String branchIds, Long cursor, int start, int number) throws Exception {
        return CmsApi.fetchListByBranchs(category, branchIds, cursor, start, number);
    }

    public static String getList(String category, String branchIds, Long cursor, int start, int number) throws Exception {
        return CmsApi.fetchListByBranchs(category, branchIds, cursor, start, number);
    }

    public static String getContentList(String category, String branchIds, Long cursor, int start, int number) throws Exception {
        return CmsApi.fetchListByBranchs(category, branchIds, cursor, start, number);
    }

    /**
     * The slide list has no paging; only the optional token and the app name are sent.
     */
    public static String getSlideList(String token) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        if (token != null) {
            params.put("token", token);
        }
        params.put("app_name", APP_NAME);
        return HttpUtil.getWithParamsAndCookie(slideListUrl, params, getUserId());
    }
}
