/*
 * Wraps the group endpoints: user groups and topics, recommended groups, joining, topic lists and
 * details, publishing and likes. Each method passes alternating key/value arguments to the local
 * get or post wrapper, which adds the group base URL and forwards to BaseApi. publishTopic takes
 * its topic and reply fields from a Post object instead of separate arguments.
 */
package cn.dorvebex.android.api;

import cn.dorvebex.android.discuss.model.Post;

/**
 * 圈子（小组、话题）相关的api
 */
public class GroupApi extends BaseApi {

    private static final String baseUrl = API_ROOT + "/group/";

    // 加入/退出小组
    public static final String memberType = "member";
    public static final String exitType = "exit";

    /**
     * Puts baseUrl in front of the relative path and forwards kv unchanged, so keys must stay at
     * even positions and values at odd ones.
     */
    protected static String get(String path, Object... kv) throws Exception {
        return BaseApi.get(baseUrl + path, kv);
    }

    protected static String post(String path, Object... kv) throws Exception {
        return BaseApi.post(baseUrl + path, kv);
    }

    /** 我加入的小组 */
    public static String getUserGroups(long userId) throws Exception {
        return get("user_groups", "userid", userId);
    }

    /** 用户发的帖子/回复 */
    public static String getUserTopics(String token, long userId, String type, int start, int size) throws Exception {
        return get("user_topics", "token", token, "userid", userId, "type", type, "start", start, "size", size);
    }

    /** 推荐小组 */
    public static String getRecommendGroups(String keyword, int start, int size) throws Exception {
        return get("recommend_groups", "keyword", keyword, "start", start, "size", size);
    }

    /** 加入/退出小组 */
    public static String joinGroup(String token, int groupId, String type) throws Exception {
        // type is sent as given, and the server reads it to decide between joining and leaving.
        return post("join", "token", token, "group_id", groupId, "type", type);
    }

    /** 小组的话题 */
    public static String getGroupTopics(String keyword, int groupId, int start, int size) throws Exception {
        return get("group_topics", "keyword", keyword, "group_id", groupId, "start", start, "size", size);
    }

    /** 热门话题 */
    public static String getHotTopics(String keyword, int start, int size) throws Exception {
        return get("hot_topics", "keyword", keyword, "start", start, "size", size);
    }

    /** 关注的人更新的话题 */
    public static String getRenewFocusTopics(long userId, long focusUserId, int size) throws Exception {
        // This overload sends no start key at all rather than start 0. Use the four-argument
        // version for later pages.
        return get("renew_focus_topics", "userid", userId, "focus_userid", focusUserId, "size", size);
    }

    /** 关注的人更新的话题（从 start 起分页） */
    public static String getRenewFocusTopics(long userId, long focusUserId, int start, int size) throws Exception {
        return get("renew_focus_topics", "userid", userId, "focus_userid", focusUserId, "start", start, "size", size);
    }

    /** 话题详情（帖子分页） */
    public static String getTopicInfo(long userId, long topicId, int start, int size, String order) throws Exception {
        return get("topic_info", "userid", userId, "topic_id", topicId, "start", start, "size", size, "order", order);
    }

    /** 发表话题/回复 */
    public static String publishTopic(String token, String mode, Post post, String images, String verifyCode) throws Exception {
        // Post fields map to keys as they stand: type to group_id, id to topic_id, postId to
        // post_id, postKey to reply_post_id, and tag to reply_userid. A null post throws
        // NullPointerException before any request.
        return post("publish", "token", token, "mode", mode, "group_id", post.type, "topic_id", post.id, "post_id", post.postId,
                "reply_post_id", post.postKey, "reply_userid", post.tag, "subject", post.subject, "content", post.content,
                "images", images, "verify_code", verifyCode);
    }

    /** 点赞记录 */
    public static String addZanLog(long userId, String type, long id, String action) throws Exception {
        // The action string selects add or remove, and type says what kind of item id points to.
        return post("zan_log", "userid", userId, "type", type, "id", id, "action", action);
    }

    /** 标记好帖（赞） */
    public static String addGood(String token, long postId) throws Exception {
        // Only the token and post id are sent. The user is identified by the token.
        return post("good", "token", token, "post_id", postId);
    }
}
