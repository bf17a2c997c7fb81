/*
 * Wraps the live-course endpoints: subscribed branches, labels, course lists, recommendations,
 * banners, appointments, topics and replays, plus booking and follow changes. Reads go through the
 * private get helper, and the two state changes post straight to HttpUtil.postWithCookie. No
 * method in this class adds APP_NAME. Every call sends getUserId() alongside its own token
 * parameter.
 */
package cn.dorvebex.android.api;

import cn.dorvebex.android.common.util.HttpUtil;

import java.util.HashMap;

/**
 * e脉播：直播、回放、专题、预约与关注
 */
public class EclassApi extends BaseApi {

    /**
     * Every endpoint constant below is built from this prefix during class initialization.
     */
    private static final String eclassBaseUrl = API_ROOT + "/eclass/";
    private static final String branchListUrl = eclassBaseUrl + "branch_list";          //用户订阅的学科
    private static final String labelsUrl = eclassBaseUrl + "labels";                   //学科标签
    private static final String branchContentsUrl = eclassBaseUrl + "branch_contents";  //学科下的课程
    private static final String recommendsUrl = eclassBaseUrl + "recommends";           //编辑推荐
    private static final String bannersUrl = eclassBaseUrl + "banners";                 //顶部banner
    private static final String appointmentsUrl = eclassBaseUrl + "my_appointments";    //我的预约
    private static final String recentLivesUrl = eclassBaseUrl + "recent_lives";        //近期直播
    private static final String projectsUrl = eclassBaseUrl + "projects";               //精选专题
    private static final String reviewsUrl = eclassBaseUrl + "reviews";                 //精彩回顾
    private static final String orderUrl = eclassBaseUrl + "order";                     //预约/取消预约
    private static final String attentionUrl = eclassBaseUrl + "attention";             //关注/取消关注专题

    /**
     * Every read in this class goes through this helper. It takes an already filled map and only
     * adds getUserId(), with no app name or other common fields.
     */
    private static String get(String url, HashMap<String, Object> params) throws Exception {
        return HttpUtil.getWithParamsAndCookie(url, params, getUserId());
    }

    public static String getBranchList(String token) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", token);
        return get(branchListUrl, params);
    }

    public static String getLabels(int branchId) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("branch_id", branchId);
        return get(labelsUrl, params);
    }

    /**
     * Sends both offset paging (start, number) and a page number, plus day, type and conceptId.
     * The strings are placed even when null.
     */
    public static String getBranchContents(String token, int start, int number, int branchId, int page, String day, String type, String conceptId) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("start", start);
        params.put("number", number);
        params.put("branch_id", branchId);
        params.put("page", page);
        params.put("day", day);
        params.put("type", type);
        params.put("concept_id", conceptId);
        return get(branchContentsUrl, params);
    }

    public static String getRecommends(String token, int branchId, int offset) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("branch_id", branchId);
        params.put("offset", offset);
        return get(recommendsUrl, params);
    }

    public static String getBanners() throws Exception {
        // The banner request has no fields, so an empty map is passed rather than null.
        return get(bannersUrl, new HashMap<String, Object>());
    }

    public static String getMyAppointments(String token) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", token);
        return get(appointmentsUrl, params);
    }

    public static String getRecentLives(String token) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", token);
        return get(recentLivesUrl, params);
    }

    public static String getProjects(String token) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", token);
        return get(projectsUrl, params);
    }

    /**
     * Arguments come in the order start, number, token, while the map is keyed by name, so the
     * request does not depend on the order of insertion.
     */
    public static String getReviews(int start, int number, String token) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("start", start);
        params.put("number", number);
        return get(reviewsUrl, params);
    }

    /**
     * 预约直播；cancel 为 1 时取消预约
     */
    public static String order(int classId, String token, int cancel) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("class_id", classId);
        params.put("token", token);
        params.put("cancel", cancel);
        // Posted directly rather than through get, with the class id, token and cancel flag.
        return HttpUtil.postWithCookie(orderUrl, params, getUserId());
    }

    /**
     * 关注专题；state 为当前状态（1 已关注时取消关注）
     */
    public static String changeAttention(int state, int projectId, String token) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        // The caller sends the current follow state, not the desired one, and the server side is
        // expected to flip it.
        params.put("state", state);
        params.put("project_id", projectId);
        params.put("token", token);
        return HttpUtil.postWithCookie(attentionUrl, params, getUserId());
    }
}
