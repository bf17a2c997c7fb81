/*
 * Handles search feedback in two ordered steps. uploadImages first posts up to three image files.
 * The ids it returns are then passed as JSON array text in the images field of submitFeedback.
 * Both calls send the token and APP_NAME with getUserId().
 */
package cn.dorvebex.android.api;

import cn.dorvebex.android.common.util.HttpUtil;

import java.util.HashMap;

/**
 * 搜索结果反馈的api
 */
public class FeedbackApi extends BaseApi {

    private static final String uploadImagesUrl = API_ROOT + "/help/search_feedback/upload";
    private static final String submitFeedbackUrl = API_ROOT + "/help/search_feedback";

    /**
     * 上传反馈图片（最多3张，可为null），应答的data_list为图片id
     */
    public static String uploadImages(String token, String image1, String image2, String image3) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("app_name", APP_NAME);
        // The three image paths fill HttpUtil's three file slots in order. "image" is passed in
        // the next two slots and null in the last.
        return HttpUtil.uploadFiles(uploadImagesUrl, params, image1, image2, image3, "image", "image", null);
    }

    /**
     * 提交搜索反馈；images为uploadImages返回的图片id（JSON数组文本）
     */
    public static String submitFeedback(String token, String types, String content, String searchContent,
                                        String searchHistory, String searchTab, String images, String appVersion,
                                        String osVersion, String netType, String brand, String model) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", token);
        // The types argument is sent under the singular key type. Device fields such as brand and
        // model are passed through as given.
        params.put("type", types);
        params.put("content", content);
        params.put("search_content", searchContent);
        params.put("search_history", searchHistory);
        params.put("search_tab", searchTab);
        params.put("images", images);
        params.put("app_name", APP_NAME);
        params.put("app_version", appVersion);
        params.put("os_version", osVersion);
        params.put("net_type", netType);
        params.put("brand", brand);
        params.put("model", model);
        return HttpUtil.postWithCookie(submitFeedbackUrl, params, getUserId());
    }
}
