/*
 * Queries survey lists, the user's own surveys and survey statistics, and resolves a survey link.
 * Each method builds a parameter map and calls HttpUtil.getWithParamsAndCookie with the current
 * user id as the cookie argument. None of these requests adds APP_NAME.
 */
package cn.dorvebex.android.api;

import cn.dorvebex.android.common.util.HttpUtil;

import java.util.HashMap;

/**
 * 循证调研
 */
public class SurveyApi extends BaseApi {

    private static final String surveyBaseUrl = API_ROOT + "/survey/";
    private static final String surveyListUrl = surveyBaseUrl + "list";              //调研列表
    private static final String mySurveyListUrl = surveyBaseUrl + "my_list";         //我的调研
    private static final String surveyLinkUrl = surveyBaseUrl + "link";              //调研链接
    private static final String statisticsUrl = surveyBaseUrl + "statistics";        //我的调研统计

    /**
     * 调研列表：payType 发放筛选（""为全部），status 状态筛选（""为全部）
     */
    public static String fetchSurveyList(String token, String payType, String status, int start, int number) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", token);
        // An empty filter is put as "" rather than omitted, so the key is always present.
        params.put("pay_type", payType);
        params.put("status", status);
        params.put("start", start);
        params.put("number", number);
        return HttpUtil.getWithParamsAndCookie(surveyListUrl, params, getUserId());
    }

    /**
     * 我参与的调研
     */
    public static String fetchMySurveys(String token, String payType, String userStatus, int start, int number) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("pay_type", payType);
        // Filters on user_status rather than on the status key used by fetchSurveyList; the paging
        // keys are the same.
        params.put("user_status", userStatus);
        params.put("start", start);
        params.put("number", number);
        return HttpUtil.getWithParamsAndCookie(mySurveyListUrl, params, getUserId());
    }

    /**
     * 打开调研：返回 data 为调研链接，不可参与时返回 err_msg
     */
    public static String fetchSurvey(String url) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("url", url);
        // No token is sent here; getUserId() supplies both the userid parameter and the cookie
        // argument.
        params.put("userid", getUserId());
        return HttpUtil.getWithParamsAndCookie(surveyLinkUrl, params, getUserId());
    }

    /**
     * 我的调研统计
     */
    public static String fetchSurveyStatistics(String token) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        // Only the token is sent, with no paging or filters.
        params.put("token", token);
        return HttpUtil.getWithParamsAndCookie(statisticsUrl, params, getUserId());
    }
}
