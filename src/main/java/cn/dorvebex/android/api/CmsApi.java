/*
 * Wraps the content (cms) endpoints for listing, detail, like, comment and image-reading answers
 * as static methods. Each method builds a fresh HashMap of query fields, adds APP_NAME in every
 * method except fetchDetailInfo, and passes the map with a URL and getUserId() to HttpUtil. Reads
 * use getWithParamsAndCookie. Likes, comment changes and answer submissions use postWithCookie.
 * Optional object arguments are either left out of the map when null or, for branch id lists,
 * replaced by an empty string. The raw response text is returned unparsed, and any HttpUtil
 * exception goes straight to the caller.
 */
package cn.dorvebex.android.api;

import cn.dorvebex.android.common.util.HttpUtil;

import java.util.HashMap;

/**
 * 资讯、研究、病例、读片（cms）相关的api
 */
public class CmsApi extends BaseApi {

    /**
     * Keep this declaration above the URL constants. They read it by simple name while the class
     * initializes, and Java rejects that forward reference. Reassigning this field later does not
     * change the constants, because they were already built from its first value.
     */
    private static String cmsBaseUrl = API_ROOT + "/cms/";
    // 列表：data_list[]
    private static final String listInfoUrl = cmsBaseUrl + "list";
    private static final String listInfoV3Url = cmsBaseUrl + "list_v3";
    private static final String listByBranchsUrl = cmsBaseUrl + "list_by_branchs";
    private static final String branchInfoListUrl = cmsBaseUrl + "branch_info_list";
    private static final String contentListUrl = cmsBaseUrl + "content_list";
    private static final String recommendListUrl = cmsBaseUrl + "recommend_list";
    // 详情
    private static final String detailInfoUrl = cmsBaseUrl + "detail";
    private static final String detailExtUrl = cmsBaseUrl + "detail_ext";
    private static final String detailAdUrl = cmsBaseUrl + "detail_ad";
    private static final String relateUrl = cmsBaseUrl + "relate";
    private static final String tagUrl = cmsBaseUrl + "tag";
    private static final String zanLogUrl = cmsBaseUrl + "zan";
    // 评论
    private static final String commentListUrl = cmsBaseUrl + "comment/list";
    private static final String commentRepliesUrl = cmsBaseUrl + "comment/replies";
    private static final String addCommentUrl = cmsBaseUrl + "comment/add";
    private static final String deleteCommentUrl = cmsBaseUrl + "comment/delete";
    private static final String likeCommentUrl = cmsBaseUrl + "comment/like";
    // 读片作答
    private static final String judgeImageologyUrl = cmsBaseUrl + "imageology/judge";

    /**
     * Pages by offset, using start and number rather than a page index. A null token or tagId
     * leaves that key out of the request instead of sending an empty value.
     */
    public static String fetchListInfo(String token, String category, int branchId, Long tagId, int start, int number) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        if (token != null) {
            params.put("token", token);
        }
        params.put("category", category);
        params.put("branch", branchId);
        if (tagId != null) {
            params.put("tag_id", tagId);
        }
        params.put("start", start);
        params.put("number", number);
        params.put("app_name", APP_NAME);
        return HttpUtil.getWithParamsAndCookie(listInfoUrl, params, getUserId());
    }

    /**
     * Pages by a page number instead of an offset, and identifies the reader with an explicit
     * userid.
     */
    public static String fetchListInfoV3(long userId, String category, int page) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userid", userId);
        params.put("category", category);
        params.put("page", page);
        params.put("app_name", APP_NAME);
        return HttpUtil.getWithParamsAndCookie(listInfoV3Url, params, getUserId());
    }

    /**
     * @param branchIds 分支id，逗号分隔
     */
    public static String fetchListByBranchs(String category, String branchIds, Long cursor, int start, int number) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("category", category);
        // A null branchIds becomes "", so the branch_ids key is always sent. A null cursor is left
        // out instead. For example, (category, null, null, 0, 20) sends branch_ids "", start 0 and
        // number 20, with no cursor key.
        params.put("branch_ids", branchIds == null ? "" : branchIds);
        if (cursor != null) {
            params.put("cursor", cursor);
        }
        params.put("start", start);
        params.put("number", number);
        params.put("app_name", APP_NAME);
        return HttpUtil.getWithParamsAndCookie(listByBranchsUrl, params, getUserId());
    }

    public static String fetchBranchInfoList(long userId, int branchId, int page) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userid", userId);
        params.put("branch", branchId);
        params.put("page", page);
        params.put("app_name", APP_NAME);
        return HttpUtil.getWithParamsAndCookie(branchInfoListUrl, params, getUserId());
    }

    /**
     * Has the same field set as getRecommendList, with page-number paging and the same
     * empty-string default for branchIds. Only the endpoint differs.
     */
    public static String getContentList(long userId, String branchIds, int page) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userid", userId);
        params.put("branch_ids", branchIds == null ? "" : branchIds);
        params.put("page", page);
        params.put("app_name", APP_NAME);
        return HttpUtil.getWithParamsAndCookie(contentListUrl, params, getUserId());
    }

    public static String getRecommendList(long userId, String branchIds, int page) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userid", userId);
        params.put("branch_ids", branchIds == null ? "" : branchIds);
        params.put("page", page);
        params.put("app_name", APP_NAME);
        return HttpUtil.getWithParamsAndCookie(recommendListUrl, params, getUserId());
    }

    public static String fetchDetailInfo(long userId, String category, long contentId, String appName, String from,
                                         Integer fromListPos, String recommendType, int page) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userid", userId);
        params.put("category", category);
        params.put("id", contentId);
        // This is the only method in this class that takes app_name from its caller rather than
        // from APP_NAME.
        params.put("app_name", appName);
        if (from != null) {
            params.put("from", from);
        }
        // fromListPos is a boxed Integer so the caller can pass null and have the from_list_pos
        // key omitted. A primitive int could not express "not given".
        if (fromListPos != null) {
            params.put("from_list_pos", fromListPos);
        }
        if (recommendType != null) {
            params.put("recommend_type", recommendType);
        }
        params.put("page", page);
        return HttpUtil.getWithParamsAndCookie(detailInfoUrl, params, getUserId());
    }

    /**
     * Sends only the content id and app name. The caller's identity travels only through the
     * getUserId() argument.
     */
    public static String fetchDetailExt(long contentId) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", contentId);
        params.put("app_name", APP_NAME);
        return HttpUtil.getWithParamsAndCookie(detailExtUrl, params, getUserId());
    }

    public static String fetchDetailAd(String token, long contentId) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        // The token is stored even when null, unlike in fetchListInfo, which skips a null token.
        params.put("token", token);
        params.put("id", contentId);
        params.put("app_name", APP_NAME);
        return HttpUtil.getWithParamsAndCookie(detailAdUrl, params, getUserId());
    }

    public static String fetchRelate(long userId, int type, long contentId, String category, int number) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userid", userId);
        params.put("type", type);
        params.put("id", contentId);
        // A null category omits the key. type, id and number are always sent.
        if (category != null) {
            params.put("category", category);
        }
        params.put("number", number);
        params.put("app_name", APP_NAME);
        return HttpUtil.getWithParamsAndCookie(relateUrl, params, getUserId());
    }

    public static String fetchTag(long userId, int typeId) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userid", userId);
        params.put("type_id", typeId);
        params.put("app_name", APP_NAME);
        return HttpUtil.getWithParamsAndCookie(tagUrl, params, getUserId());
    }

    /**
     * @param support 1 赞，0 取消
     */
    public static String addZanLog(long userId, String category, long contentId, int support) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userid", userId);
        params.put("category", category);
        params.put("id", contentId);
        params.put("support", support);
        params.put("app_name", APP_NAME);
        // This is a POST, unlike the reads above. It carries the support flag, so the same call
        // both likes and unlikes.
        return HttpUtil.postWithCookie(zanLogUrl, params, getUserId());
    }

    public static String fetchCommentList(long userId, long contentId, int start, int number, String sortOrder) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userid", userId);
        params.put("id", contentId);
        params.put("start", start);
        params.put("number", number);
        // A null sortOrder omits the sort key. Paging is by offset, as in fetchListInfo.
        if (sortOrder != null) {
            params.put("sort", sortOrder);
        }
        params.put("app_name", APP_NAME);
        return HttpUtil.getWithParamsAndCookie(commentListUrl, params, getUserId());
    }

    /**
     * Replies are paged under a single comment, so both the content id and comment_id are sent,
     * along with the same start/number/sort fields as fetchCommentList.
     */
    public static String fetchCommentReplies(long userId, long contentId, long commentId, int start, int number, String sortOrder) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userid", userId);
        params.put("id", contentId);
        params.put("comment_id", commentId);
        params.put("start", start);
        params.put("number", number);
        if (sortOrder != null) {
            params.put("sort", sortOrder);
        }
        params.put("app_name", APP_NAME);
        return HttpUtil.getWithParamsAndCookie(commentRepliesUrl, params, getUserId());
    }

    /**
     * @param parentId 回复的评论id，0 为直接评论
     */
    public static String addComment(String token, long contentId, long parentId, String content) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("id", contentId);
        params.put("parent_id", parentId);
        params.put("content", content);
        params.put("app_name", APP_NAME);
        // Posted together with the caller's token, with parentId passed through unchanged as
        // parent_id.
        return HttpUtil.postWithCookie(addCommentUrl, params, getUserId());
    }

    public static String deleteComment(String token, long commentId) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("comment_id", commentId);
        params.put("app_name", APP_NAME);
        // Identifies the comment only by comment_id and token, not by the content it belongs to.
        return HttpUtil.postWithCookie(deleteCommentUrl, params, getUserId());
    }

    public static String likeComment(String token, String itemCode, long itemId) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("item_code", itemCode);
        // itemId is sent under the key comment_id, and itemCode is sent as item_code beside it.
        params.put("comment_id", itemId);
        params.put("app_name", APP_NAME);
        return HttpUtil.postWithCookie(likeCommentUrl, params, getUserId());
    }

    public static String judgeImageology(String token, long contentId, String answer) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("id", contentId);
        params.put("answer", answer);
        params.put("app_name", APP_NAME);
        // The answer string is posted as given, and the response text is returned for the caller
        // to read.
        return HttpUtil.postWithCookie(judgeImageologyUrl, params, getUserId());
    }
}
