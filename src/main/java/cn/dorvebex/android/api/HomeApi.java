/*
 * Wraps the home-screen endpoints under API_ROOT + "/home/" as static calls that return the raw
 * response text from HttpUtil. Each method builds a new HashMap, puts APP_NAME under app_name, and
 * sends it with getUserId(). GET is used for reads, and POST is used for check-in, module
 * subscription and branch actions. Optional arguments such as status, city, token and mode are
 * left out of the map when null, while the rest are put as given.
 */
package cn.dorvebex.android.api;

import cn.dorvebex.android.common.util.HttpUtil;

import java.util.HashMap;

/**
 * 首页相关的api：签到、签到奖励任务、热搜词、热榜、用户消息数
 */
public class HomeApi extends BaseApi {

    /**
     * Declared before the URL constants because each of them is built from this prefix as class
     * initialization runs from top to bottom.
     */
    private static String homeBaseUrl = API_ROOT + "/home/";
    // 签到：data.is_check_in, data.msg
    private static final String checkInUrl = homeBaseUrl + "check_in";
    // 签到后的奖励任务：data(task)
    private static final String checkInTaskUrl = homeBaseUrl + "check_in_task";
    // 热搜词：data_list[]
    private static final String hotSearchUrl = homeBaseUrl + "hot_search";
    // 热榜：data_list[]
    private static final String hotListUrl = homeBaseUrl + "hot_list";
    // 用户信息（消息数）：data.msg_count；登录失效时 err_code
    private static final String userInfoUrl = homeBaseUrl + "user_info";
    // 专科相关疾病关键词：data_list[{id,name}]
    private static final String branchKeywordsUrl = homeBaseUrl + "branch_keywords";
    // 专科内容：type 为 index（精选）、recommend、live、meeting、news、expert、guide、case、wiki、brand、formula、column
    private static final String branchContentUrl = homeBaseUrl + "branch_content";
    // 专科操作：预约/取消预约直播、关注/取消关注专家、关注/取消关注品牌
    private static final String branchActionUrl = homeBaseUrl + "branch_action";

    // 导航模块订阅：module_ids 为订阅的模块 id（JSON 数组文本，按排列顺序）
    private static final String moduleSubscribeUrl = homeBaseUrl + "module_subscribe";

    public static String subscribeModules(String token, String moduleIds) throws Exception {
        // moduleIds is passed as one text value, so the order inside it is whatever the caller
        // wrote.
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("module_ids", moduleIds);
        params.put("app_name", APP_NAME);
        return HttpUtil.postWithCookie(moduleSubscribeUrl, params, getUserId());
    }

    /**
     * @param status 签到状态，"N" 表示未签到时发起签到
     */
    public static String checkIn(String token, String status) throws Exception {
        // status is optional: when it is null the request carries only token and app_name.
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", token);
        if (status != null) {
            params.put("status", status);
        }
        params.put("app_name", APP_NAME);
        return HttpUtil.postWithCookie(checkInUrl, params, getUserId());
    }

    public static String getCheckInTask(String token) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("app_name", APP_NAME);
        return HttpUtil.getWithParamsAndCookie(checkInTaskUrl, params, getUserId());
    }

    public static String getHotSearch(String keyword) throws Exception {
        // keyword is put even when null, alongside app_name.
        HashMap<String, Object> params = new HashMap<>();
        params.put("keyword", keyword);
        params.put("app_name", APP_NAME);
        return HttpUtil.getWithParamsAndCookie(hotSearchUrl, params, getUserId());
    }

    public static String getHotList(String city) throws Exception {
        // city is optional and left out when null.
        HashMap<String, Object> params = new HashMap<>();
        if (city != null) {
            params.put("city", city);
        }
        params.put("app_name", APP_NAME);
        return HttpUtil.getWithParamsAndCookie(hotListUrl, params, getUserId());
    }

    public static String getUserInfo(String signKey) throws Exception {
        // This request sends sign_key instead of a token.
        HashMap<String, Object> params = new HashMap<>();
        params.put("sign_key", signKey);
        params.put("app_name", APP_NAME);
        return HttpUtil.getWithParamsAndCookie(userInfoUrl, params, getUserId());
    }

    public static String getBranchKeywords(String branchId) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("branch_id", branchId);
        params.put("app_name", APP_NAME);
        return HttpUtil.getWithParamsAndCookie(branchKeywordsUrl, params, getUserId());
    }

    public static String getBranchContent(String type, int branchId, long userId, int start, int number,
                                          HashMap<String, Object> filters) throws Exception {
        // filters are copied in first so the fixed keys below win on a clash; e.g. filters
        // {type=x, year=2} with type "live" sends type=live and keeps year=2.
        HashMap<String, Object> params = new HashMap<>();
        if (filters != null) {
            params.putAll(filters);
        }
        params.put("type", type);
        params.put("branch_id", branchId);
        params.put("userid", userId);
        params.put("start", start);
        params.put("number", number);
        params.put("app_name", APP_NAME);
        return HttpUtil.getWithParamsAndCookie(branchContentUrl, params, getUserId());
    }

    /**
     * @param action reserve、cancel_reserve、attention、focus
     * @param mode   add 或 cancel（关注类）
     */
    public static String branchAction(String action, String token, long userId, long targetId, String mode) throws Exception {
        // token and mode are each dropped when null, so a call with both null sends only action,
        // userid, target_id and app_name.
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", action);
        if (token != null) {
            params.put("token", token);
        }
        params.put("userid", userId);
        params.put("target_id", targetId);
        if (mode != null) {
            params.put("mode", mode);
        }
        params.put("app_name", APP_NAME);
        return HttpUtil.postWithCookie(branchActionUrl, params, getUserId());
    }
}
