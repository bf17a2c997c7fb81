/*
 * Fetches and saves the branches a user subscribes to under API_ROOT/branch/. Both calls send the
 * token and app name with the user id cookie.
 */
package cn.dorvebex.android.api;

import cn.dorvebex.android.common.util.HttpUtil;

import org.json.JSONArray;

import java.util.HashMap;

/**
 * 用户订阅分支（志趣）相关的api
 */
public class BranchApi extends BaseApi {

    /**
     * Not final, but both URLs below are built from it once when the class loads, so changing it
     * later does not move them.
     */
    private static String branchBaseUrl = API_ROOT + "/branch/";
    // 用户订阅的分支：data_list[{id, name, subscribed}]
    private static final String subscribedBranchesUrl = branchBaseUrl + "subscribed";
    // 保存用户订阅的分支
    private static final String editBranchesUrl = branchBaseUrl + "edit";

    public static String getSubscribedBranches(String token) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("app_name", APP_NAME);
        return HttpUtil.getWithParamsAndCookie(subscribedBranchesUrl, params, getUserId());
    }

    /**
     * @param branchIds 选中的分支id，如 [12,7]
     */
    public static String editBranches(String token, JSONArray branchIds) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", token);
        // The whole array goes as its JSON text in a single branch_ids field.
        params.put("branch_ids", branchIds.toString());
        params.put("app_name", APP_NAME);
        return HttpUtil.postWithCookie(editBranchesUrl, params, getUserId());
    }
}
