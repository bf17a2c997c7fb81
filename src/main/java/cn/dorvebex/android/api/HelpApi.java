/*
 * Sends help-center feedback and content reports to endpoints under API_ROOT + "/help/" and
 * returns the raw response text. Each method fills a new HashMap that always includes APP_NAME
 * under app_name. Feedback goes to HttpUtil.uploadFiles when any picture is given and to a plain
 * POST otherwise, while the other calls go straight to HttpUtil with getUserId().
 */
package cn.dorvebex.android.api;

import cn.dorvebex.android.common.util.HttpUtil;

import java.util.HashMap;

/**
 * 帮助中心、反馈相关的api
 */
public class HelpApi extends BaseApi {

    // 帮助中心（app内网页）
    public static String helpCenterAppUrl = "https://m.clinic-portal.example/help/app";

    // 意见反馈
    private static final String feedbackUrl = API_ROOT + "/help/feedback";

    /**
     * 提交意见反馈；有图片时以表单文件上传（图片字段 pic）
     */
    public static String submitFeedback(String token, String type, String content, String contact, String phone,
                                        String nickname, String appVersion, String osVersion, String netType,
                                        String brand, String model, String pic1, String pic2, String pic3) throws Exception {
        // Every argument is put without a null check, and app_name is taken from APP_NAME rather
        // than from an argument.
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("type", type);
        params.put("content", content);
        params.put("contact", contact);
        params.put("phone", phone);
        params.put("nickname", nickname);
        params.put("app_name", APP_NAME);
        params.put("app_version", appVersion);
        params.put("os_version", osVersion);
        params.put("net_type", netType);
        params.put("brand", brand);
        params.put("model", model);
        // Only when all three pictures are null is a plain POST sent; a single non-null picture,
        // e.g. pic2 alone, takes the upload path, which receives the same params and the three
        // picture values but not getUserId().
        if (pic1 == null && pic2 == null && pic3 == null) {
            return HttpUtil.postWithCookie(feedbackUrl, params, getUserId());
        }
        return HttpUtil.uploadFiles(feedbackUrl, params, pic1, pic2, pic3, "pic", "pic", null);
    }

    /**
     * 我的反馈详情：data_list 依次为反馈与回复
     */
    public static String getFeedbackDetail(long userId, int feedbackId) throws Exception {
        // The userId argument is sent under userid, without an underscore, as reportComment also
        // does.
        HashMap<String, Object> params = new HashMap<>();
        params.put("userid", userId);
        params.put("feedback_id", feedbackId);
        params.put("app_name", APP_NAME);
        return HttpUtil.getWithParamsAndCookie(feedbackUrl + "/detail", params, getUserId());
    }

    // 举报
    private static final String reportUrl = API_ROOT + "/help/report";

    /**
     * 举报帖子/评论
     */
    public static String reportComment(long userId, long reportedUserId, String type, long postId, String content, int groupId,
                                       long topicId, String title, int reasonIndex, String reason) throws Exception {
        // All ten fields are put unconditionally; the numeric ids are primitives, so they are
        // always present.
        HashMap<String, Object> params = new HashMap<>();
        params.put("userid", userId);
        params.put("reported_userid", reportedUserId);
        params.put("type", type);
        params.put("post_id", postId);
        params.put("content", content);
        params.put("group_id", groupId);
        params.put("topic_id", topicId);
        params.put("title", title);
        params.put("reason_index", reasonIndex);
        params.put("reason", reason);
        params.put("app_name", APP_NAME);
        return HttpUtil.postWithCookie(reportUrl, params, getUserId());
    }
}
