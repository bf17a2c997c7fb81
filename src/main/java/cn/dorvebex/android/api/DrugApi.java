/*
 * Reads drug category trees and the drugs in a leaf category from a separate drug host. Each call
 * builds a parameter map with tree_code and APP_NAME and sends it through HttpUtil with
 * getUserId().
 */
package cn.dorvebex.android.api;

import cn.dorvebex.android.common.util.HttpUtil;

import java.util.HashMap;

/**
 * 用药参考：药品分类（返回内容经AES加密，由调用方解密）
 */
public class DrugApi extends BaseApi {

    /**
     * This host is not built from API_ROOT, so changes to API_ROOT do not reach these URLs.
     */
    private static final String drugsBaseUrl = "https://drugs.clinic-portal.example";
    private static final String cateUrl = drugsBaseUrl + "/api/drug/cate";
    private static final String cateLastUrl = drugsBaseUrl + "/api/drug/cate_last";

    /**
     * 分类树：H 化学药，Z02 中成药，或其下级分类编码
     */
    public static String fetchDrugCate(String treeCode) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("tree_code", treeCode);
        params.put("app_name", APP_NAME);
        return HttpUtil.getWithParamsAndCookie(cateUrl, params, getUserId());
    }

    /**
     * 末级分类下的药品，page从1开始
     */
    public static String fetchDrugCateLast(String treeCode, int page, int limit) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("tree_code", treeCode);
        // Pages by page and limit. For example, page 2 with limit 20 asks for the second block of
        // twenty drugs.
        params.put("page", page);
        params.put("limit", limit);
        params.put("app_name", APP_NAME);
        return HttpUtil.getWithParamsAndCookie(cateLastUrl, params, getUserId());
    }
}
