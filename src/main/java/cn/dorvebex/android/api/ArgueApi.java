/*
 * Calls the debate endpoints under API_ROOT/argue/. Each method starts from the token-and-app-name
 * map built by params and adds its own fields. Reads go out as GET, while submit and support are
 * posted through HttpUtil.postWithCookie. Every call carries the user id cookie.
 */
package cn.dorvebex.android.api;

import cn.dorvebex.android.common.util.HttpUtil;
import cn.dorvebex.android.discuss.model.DebateComment;

import java.util.HashMap;

/**
 * 医辩到底相关的api
 */
public class ArgueApi extends BaseApi {

    private static final String baseUrl = API_ROOT + "/argue/";

    /**
     * A call with one String resolves to this method rather than BaseApi's varargs params, because
     * non-varargs matches are chosen first. Both versions add app_name.
     */
    private static HashMap<String, Object> params(String token) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("app_name", APP_NAME);
        return params;
    }

    /** 辩题列表 */
    public static String getArgueList(String token, long start, int size) throws Exception {
        HashMap<String, Object> params = params(token);
        params.put("start", start);
        params.put("size", size);
        return HttpUtil.getWithParamsAndCookie(baseUrl + "list", params, getUserId());
    }

    /** 辩题详情 */
    public static String getArgueView(String token, long argueId) throws Exception {
        HashMap<String, Object> params = params(token);
        params.put("id", argueId);
        return HttpUtil.getWithParamsAndCookie(baseUrl + "view", params, getUserId());
    }

    /** 评论列表 */
    public static String getComments(String token, long argueId, int start, int size) throws Exception {
        HashMap<String, Object> params = params(token);
        params.put("id", argueId);
        params.put("start", start);
        params.put("size", size);
        return HttpUtil.getWithParamsAndCookie(baseUrl + "comments", params, getUserId());
    }

    /** 投票（选择立场）并评论 */
    public static String submitArgue(String token, DebateComment comment) throws Exception {
        HashMap<String, Object> params = params(token);
        // A comment with no debateInfo sends a null id instead of throwing.
        params.put("id", comment.debateInfo == null ? null : comment.debateInfo.id);
        // The chosen stance is carried in comment.extra and sent as agree.
        params.put("agree", comment.extra);
        params.put("comment", comment.comment);
        return HttpUtil.postWithCookie(baseUrl + "submit", params, getUserId());
    }

    /** 评论点赞 */
    public static String supportComment(String token, long commentId, String agree) throws Exception {
        HashMap<String, Object> params = params(token);
        params.put("comment_id", commentId);
        params.put("agree", agree);
        return HttpUtil.postWithCookie(baseUrl + "support", params, getUserId());
    }
}
