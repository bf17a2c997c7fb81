/*
 * Wraps the community case endpoints: case lists, details, replies, likes, follows, reports,
 * publishing and media uploads. Every query or action method passes alternating key and value
 * arguments to the local get or post wrapper, which prefixes the community base URL and forwards
 * the array to BaseApi. Uploads take a separate path through HttpUtil.uploadFiles with one file
 * per call. Results come back as unparsed response text.
 */
package cn.dorvebex.android.api;

import cn.dorvebex.android.common.util.HttpUtil;

import org.json.JSONArray;

/**
 * 病例交流相关的api
 */
public class CommunityApi extends BaseApi {

    private static final String baseUrl = API_ROOT + "/community/";

    /**
     * Adds baseUrl in front of the relative path and forwards kv unchanged. Keys sit at even
     * positions and values at odd positions, so an odd-length argument list breaks the pairing.
     */
    protected static String get(String path, Object... kv) throws Exception {
        return BaseApi.get(baseUrl + path, kv);
    }

    protected static String post(String path, Object... kv) throws Exception {
        return BaseApi.post(baseUrl + path, kv);
    }

    /**
     * Sends one file in the first of HttpUtil's three file slots, leaving the other two null, with
     * "file" where FeedbackApi passes "image". userid and source are built into parameters through
     * BaseApi.params.
     */
    private static String upload(String path, int userId, String filePath, String source) throws Exception {
        return HttpUtil.uploadFiles(baseUrl + path, params("userid", userId, "source", source), filePath, null, null, "file", null, null);
    }

    /** 病例列表 */
    public static String getQaList(int userId, Integer branchId, String classify, String sort, int page, int pageSize) throws Exception {
        // branchId is a boxed Integer, so a null value is still placed in the pair list as-is. The
        // list stays at twelve entries in six key/value pairs.
        return get("qa_list", "userid", userId, "branch_id", branchId, "classify", classify, "sort", sort, "page", page, "page_size", pageSize);
    }

    /** 科室置顶 */
    public static String getDeptTop(Integer branchId) throws Exception {
        return get("dept_top", "branch_id", branchId);
    }

    /** 轮播图 */
    public static String getBanner() throws Exception {
        return get("banner");
    }

    /** 发布权限（认证）检查 */
    public static String checkUserPostMsg(String token) throws Exception {
        return get("check_post", "token", token);
    }

    /** 病例作者信息 */
    public static String getGeneUser(int caseId) throws Exception {
        return get("gene_user", "id", caseId);
    }

    /** 小程序用户id */
    public static String getAppletsUserId(int userId) throws Exception {
        return get("applets_user", "userid", userId);
    }

    /** 病例详情 */
    public static String getQaDetail(int userId, int qaId) throws Exception {
        return get("qa_detail", "userid", userId, "qa_id", qaId);
    }

    /** 回复列表 */
    public static String getReplyList(int userId, int qaId, String filter, String sort, int page, int pageSize) throws Exception {
        return get("reply_list", "userid", userId, "qa_id", qaId, "filter", filter, "sort", sort, "page", page, "page_size", pageSize);
    }

    /** 收藏/取消收藏 */
    public static String collectQa(int userId, String action, int qaId) throws Exception {
        // Posted, with the action string deciding whether the case is collected or uncollected.
        // qaId names the target.
        return post("collect", "userid", userId, "action", action, "qa_id", qaId);
    }

    /** 举报 */
    public static String reportContent(int userId, String source, int targetType, int targetId, int reasonId, String content) throws Exception {
        // Sends both targetType and targetId, so one endpoint can report cases, replies or
        // comments, with reasonId and free text.
        return post("report", "userid", userId, "source", source, "target_type", targetType, "target_id", targetId, "reason_id", reasonId, "content", content);
    }

    /** 删除病例/回复/评论 */
    public static String deleteQaItem(int userId, String type, int id) throws Exception {
        // The type string selects which kind of item the id refers to. The same id space is reused
        // across item kinds.
        return post("delete", "userid", userId, "type", type, "id", id);
    }

    /** 点赞状态切换 */
    public static String changeLikeStatus(int userId, String type, int id) throws Exception {
        return post("like", "userid", userId, "type", type, "id", id);
    }

    /** 关注/取消关注 */
    public static String attention(int userId, int id, String token, String action) throws Exception {
        return post("attention", "userid", userId, "id", id, "token", token, "action", action);
    }

    /** 回复病例 */
    public static String addReply(int userId, int qaId, String content) throws Exception {
        return post("add_reply", "userid", userId, "qa_id", qaId, "content", content);
    }

    /** 评论回复 */
    public static String addComment(int userId, int replyId, String content) throws Exception {
        return post("add_comment", "userid", userId, "reply_id", replyId, "content", content);
    }

    /** 话题圈子下的病例 */
    public static String getCircleList(int userId, int circleId, String classify, String sort, int page, int pageSize) throws Exception {
        return get("circle_list", "userid", userId, "circle_id", circleId, "classify", classify, "sort", sort, "page", page, "page_size", pageSize);
    }

    /** 话题圈子 */
    public static String getCircle() throws Exception {
        return get("circle");
    }

    /** 搜索病例 */
    public static String searchList(int userId, String keyword, int page, int pageSize) throws Exception {
        return get("search", "userid", userId, "keyword", keyword, "page", page, "page_size", pageSize);
    }

    /** 搜索标签 */
    public static String searchLabel(String keyword) throws Exception {
        return get("search_label", "keyword", keyword);
    }

    /** 用户的病例（发布/回复/收藏） */
    public static String getUserList(int userId, int nowUserId, String type, int page, int pageSize) throws Exception {
        // Sends two ids: userId is the user whose list is wanted, and nowUserId is passed as
        // now_userid.
        return get("user_list", "userid", userId, "now_userid", nowUserId, "type", type, "page", page, "page_size", pageSize);
    }

    /** 发布病例 */
    public static String addQuestion(int userId, int classify, int releaseType, int circleId, String title, String content, JSONArray tags) throws Exception {
        // tags is turned into JSON text with toString() before sending. A null tags throws
        // NullPointerException before any request is made.
        return post("add_question", "userid", userId, "classify", classify, "release_type", releaseType, "circle_id", circleId,
                "title", title, "content", content, "tags", tags.toString());
    }

    /** 上传图片 */
    public static String uploadPic(int userId, String filePath, String source) throws Exception {
        // The three upload methods differ only in the endpoint path. Each sends one file.
        return upload("upload_pic", userId, filePath, source);
    }

    /** 上传视频 */
    public static String uploadVideo(int userId, String filePath, String source) throws Exception {
        return upload("upload_video", userId, filePath, source);
    }

    /** 上传PDF */
    public static String uploadPdf(int userId, String filePath, String source) throws Exception {
        return upload("upload_pdf", userId, filePath, source);
    }
}
