/*
 * Builds request parameters for the guideline service under API_ROOT + "/serv/guide/" and sends
 * them through HttpUtil, returning the raw response text to the caller. Each public method makes a
 * new HashMap, fills it with snake_case keys taken from its arguments, and passes it with
 * getUserId() to either the GET or the POST helper. Any exception from HttpUtil or from URL
 * encoding reaches the caller unchanged. Paged calls start from page(), and the list endpoints
 * build on list(), which itself starts from page(), so start, limit, pay_flg and order are set in
 * one place. The only shared state is the static URL strings, computed once when the class loads.
 */
package cn.dorvebex.android.api;

import cn.dorvebex.android.common.util.HttpUtil;

import java.util.HashMap;

/**
 * 指南相关的api
 */
public class GuidelineApi extends BaseApi {

    /**
     * Declared before the other URLs because static initializers run from top to bottom and each
     * constant below is this prefix plus a path; later methods also append paths to it at call
     * time, such as "diseases" or "cloud/save".
     */
    private static String guideBaseUrl = API_ROOT + "/serv/guide/";
    private static final String detailUrl = guideBaseUrl + "detail";
    private static final String relatedListUrl = guideBaseUrl + "related_list";
    private static final String subInfoListUrl = guideBaseUrl + "sub_info_list";
    private static final String backVersionListUrl = guideBaseUrl + "back_version_list";
    private static final String downloadRecordUrl = guideBaseUrl + "download/record";
    private static final String couponsCountUrl = guideBaseUrl + "coupon/count";
    private static final String downloadCouponUrl = guideBaseUrl + "coupon/download";
    private static final String branchUrl = guideBaseUrl + "branch";
    private static final String listUrl = guideBaseUrl + "list";
    /**
     * Used by both getDownloadBillboardList and getTopList, which differ only in the parameters
     * they send.
     */
    private static final String billboardUrl = guideBaseUrl + "download/billboard";
    private static final String publishersUrl = guideBaseUrl + "publishers";
    private static final String publisherListUrl = guideBaseUrl + "publisher/list";
    private static final String interpretInfoUrl = guideBaseUrl + "interpret/info";
    private static final String interpretContentUrl = guideBaseUrl + "interpret/content";
    private static final String interpretCollectUrl = guideBaseUrl + "interpret/collect";
    private static final String interpretBrowseUrl = guideBaseUrl + "interpret/browse";
    private static final String interpretShareUrl = guideBaseUrl + "interpret/share";
    private static final String shareReportUrl = guideBaseUrl + "share/report";

    /**
     * 指南详情
     */
    public static String getDetail(long userId, long id, int subType, String recommendType, String token) throws Exception {
        // The userId argument goes into the query as user_id, separately from the getUserId()
        // value handed to HttpUtil. recommend_type is added only when recommendType is non-null,
        // while token is put even when it is null.
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("sub_type", subType);
        params.put("user_id", userId);
        if (recommendType != null) {
            params.put("recommend_type", recommendType);
        }
        params.put("token", token);
        return HttpUtil.getWithParamsAndCookie(detailUrl, params, getUserId());
    }

    /**
     * 相关指南
     */
    public static String getRelatedList(long id, int subType, int start, int limit) throws Exception {
        // page() seeds the map, e.g. page(20, 10) gives {start=20, limit=10}, then id and sub_type
        // are added; subType is an int here so it is always present, unlike getSubInfoList where a
        // null String drops it.
        HashMap<String, Object> params = page(start, limit);
        params.put("id", id);
        params.put("sub_type", subType);
        return HttpUtil.getWithParamsAndCookie(relatedListUrl, params, getUserId());
    }

    /**
     * 解读、翻译等子信息
     */
    public static String getSubInfoList(String subType, long id, int start, int limit) throws Exception {
        // A null subType leaves sub_type out of the query entirely rather than putting a null
        // value.
        HashMap<String, Object> params = page(start, limit);
        params.put("id", id);
        if (subType != null) {
            params.put("sub_type", subType);
        }
        return HttpUtil.getWithParamsAndCookie(subInfoListUrl, params, getUserId());
    }

    /**
     * 历史版本
     */
    public static String getBackVersionList(String subType, long guidelineId, int start, int limit) throws Exception {
        // guidelineId is sent under the same id key that getSubInfoList uses, and sub_type is
        // again omitted when null.
        HashMap<String, Object> params = page(start, limit);
        params.put("id", guidelineId);
        if (subType != null) {
            params.put("sub_type", subType);
        }
        return HttpUtil.getWithParamsAndCookie(backVersionListUrl, params, getUserId());
    }

    /**
     * 付费下载记录
     */
    public static String addDownloadRecord(String token, long id, int type, String fileCode) throws Exception {
        // Sent as POST because it records a download; all four values are put without null checks.
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("id", id);
        params.put("type", type);
        params.put("file_code", fileCode);
        return HttpUtil.postWithCookie(downloadRecordUrl, params, getUserId());
    }

    /**
     * 下载券数量
     */
    public static String getUserCouponsCount(String token) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", token);
        return HttpUtil.getWithParamsAndCookie(couponsCountUrl, params, getUserId());
    }

    /**
     * 使用下载券
     */
    public static String downloadCoupon(String token, long id, int subType) throws Exception {
        // Uses a coupon for one guide version, identified by id plus sub_type, through POST.
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("id", id);
        params.put("sub_type", subType);
        return HttpUtil.postWithCookie(downloadCouponUrl, params, getUserId());
    }

    /**
     * 指南科室
     */
    public static String getGuideBranch(String payFlag) throws Exception {
        // With payFlag null the map handed to HttpUtil is empty.
        HashMap<String, Object> params = new HashMap<>();
        if (payFlag != null) {
            params.put("pay_flg", payFlag);
        }
        return HttpUtil.getWithParamsAndCookie(branchUrl, params, getUserId());
    }

    public static String getGuidesByBranchId(Integer branchId, String payFlag, String sortOrder, int start, int limit) throws Exception {
        // list() supplies start, limit, order and pay_flg when given; branchId is an Integer and
        // is put even when null.
        HashMap<String, Object> params = list(payFlag, sortOrder, start, limit);
        params.put("branch_id", branchId);
        return HttpUtil.getWithParamsAndCookie(listUrl, params, getUserId());
    }

    public static String getBranchsGuides(String branchIds, String payFlag, String sortOrder, int start, int limit) throws Exception {
        // Same list endpoint as getGuidesByBranchId, but the filter is branch_ids, passed through
        // as one String value.
        HashMap<String, Object> params = list(payFlag, sortOrder, start, limit);
        params.put("branch_ids", branchIds);
        return HttpUtil.getWithParamsAndCookie(listUrl, params, getUserId());
    }

    public static String getGuidePublishList(Integer publisherId, String payFlag, String sortOrder, int start, int limit) throws Exception {
        // Same list endpoint, filtered by publisher_id instead of a branch.
        HashMap<String, Object> params = list(payFlag, sortOrder, start, limit);
        params.put("publisher_id", publisherId);
        return HttpUtil.getWithParamsAndCookie(listUrl, params, getUserId());
    }

    /**
     * 最新指南，科室和发布者可不传
     */
    public static String getNewGuides(String branchIds, Integer publisherId, String payFlag, String sortOrder, int start, int limit) throws Exception {
        // Both filters are optional here: a null branchIds or publisherId is left out, so with
        // both null the list endpoint receives only paging, order and the optional pay_flg.
        HashMap<String, Object> params = list(payFlag, sortOrder, start, limit);
        if (branchIds != null) {
            params.put("branch_ids", branchIds);
        }
        if (publisherId != null) {
            params.put("publisher_id", publisherId);
        }
        return HttpUtil.getWithParamsAndCookie(listUrl, params, getUserId());
    }

    /**
     * 下载榜单
     */
    public static String getDownloadBillboardList(String type) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        // type is put as given, null included, and no paging keys are added.
        params.put("type", type);
        return HttpUtil.getWithParamsAndCookie(billboardUrl, params, getUserId());
    }

    public static String getPublishers(String payFlag, int start, int limit) throws Exception {
        // Pages the publishers endpoint with page(); pay_flg is added only when payFlag is
        // non-null, matching list().
        HashMap<String, Object> params = page(start, limit);
        if (payFlag != null) {
            params.put("pay_flg", payFlag);
        }
        return HttpUtil.getWithParamsAndCookie(publishersUrl, params, getUserId());
    }

    public static String getPublisherList(String vipFlag) throws Exception {
        // A different endpoint from getPublishers: it takes vip_flg, put even when null, and has
        // no paging.
        HashMap<String, Object> params = new HashMap<>();
        params.put("vip_flg", vipFlag);
        return HttpUtil.getWithParamsAndCookie(publisherListUrl, params, getUserId());
    }

    /**
     * 指南解读
     */
    public static String getInterpretInfo(String token, int id, String appVersion) throws Exception {
        // The appVersion argument is sent under the key version; HashMap keeps no insertion order,
        // so the order of these puts does not fix the order of the parameters.
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("id", id);
        params.put("version", appVersion);
        return HttpUtil.getWithParamsAndCookie(interpretInfoUrl, params, getUserId());
    }

    public static String getInterpretContent(int id) throws Exception {
        // Only the id is sent; no token is added for this content request.
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", id);
        return HttpUtil.getWithParamsAndCookie(interpretContentUrl, params, getUserId());
    }

    public static String setInterpretCollection(String token, int id, String action) throws Exception {
        // action is forwarded as given; nothing here checks its value before the POST.
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("id", id);
        params.put("action", action);
        return HttpUtil.postWithCookie(interpretCollectUrl, params, getUserId());
    }

    public static String addInterpretBrowse(String id, String title, String profile, String cover, String expert,
                                            String network, String time, String from, String expertImage) throws Exception {
        // All nine Strings are copied one to one into the POST body, and expertImage, as
        // expert_image, is the only key whose spelling differs from its argument.
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("title", title);
        params.put("profile", profile);
        params.put("cover", cover);
        params.put("expert", expert);
        params.put("network", network);
        params.put("time", time);
        params.put("from", from);
        params.put("expert_image", expertImage);
        return HttpUtil.postWithCookie(interpretBrowseUrl, params, getUserId());
    }

    public static String reportInterpretShare(String token, int shareType, String shareKey, int id, int shareSource,
                                              String shareTo) throws Exception {
        // shareType, id and shareSource are ints and so always present, while token, shareKey and
        // shareTo are put even when null.
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("share_type", shareType);
        params.put("share_key", shareKey);
        params.put("id", id);
        params.put("share_source", shareSource);
        params.put("share_to", shareTo);
        return HttpUtil.postWithCookie(interpretShareUrl, params, getUserId());
    }

    public static String reportShare(String type, String id, int subType, String title, String channel, long userId) throws Exception {
        // Unlike reportInterpretShare, id is a String here and the user id travels as user_id in
        // the body, alongside the getUserId() value given to HttpUtil.
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("id", id);
        params.put("sub_type", subType);
        params.put("title", title);
        params.put("channel", channel);
        params.put("user_id", userId);
        return HttpUtil.postWithCookie(shareReportUrl, params, getUserId());
    }

    private static HashMap<String, Object> list(String payFlag, String sortOrder, int start, int limit) {
        // Adds pay_flg only when payFlag is non-null but puts order unconditionally; e.g.
        // list(null, s, 0, 20) yields {start=0, limit=20, order=s}.
        HashMap<String, Object> params = page(start, limit);
        if (payFlag != null) {
            params.put("pay_flg", payFlag);
        }
        params.put("order", sortOrder);
        return params;
    }

    private static HashMap<String, Object> page(int start, int limit) {
        // Returns a new mutable map on each call, so callers can add their own keys without
        // affecting any other request.
        HashMap<String, Object> params = new HashMap<>();
        params.put("start", start);
        params.put("limit", limit);
        return params;
    }

    /**
     * 按关键词搜索制定者
     */
    public static String searchPublishers(String token, String keyword, String payFlag, int start, int limit) throws Exception {
        // Uses the same publishers endpoint as getPublishers but adds token and keyword, and here
        // pay_flg is put even when payFlag is null.
        HashMap<String, Object> params = page(start, limit);
        params.put("token", token);
        params.put("keyword", keyword);
        params.put("pay_flg", payFlag);
        return HttpUtil.getWithParamsAndCookie(publishersUrl, params, getUserId());
    }

    /**
     * 科室下的疾病，viewMode 为 flat（平铺）或 tree（树形）
     */
    public static String getBranchDiseases(int branchId, String token, String deviceId, String viewMode) throws Exception {
        // The path is appended at call time instead of being held in a constant, and viewMode goes
        // out under the key mode.
        HashMap<String, Object> params = new HashMap<>();
        params.put("branch_id", branchId);
        params.put("token", token);
        params.put("device_id", deviceId);
        params.put("mode", viewMode);
        return HttpUtil.getWithParamsAndCookie(guideBaseUrl + "diseases", params, getUserId());
    }

    /**
     * 指南解读列表
     */
    public static String getInterpretList(int start, int limit, int departmentId, String keyword, String sortType, int year,
                                          String clientInfo) throws Exception {
        HashMap<String, Object> params = page(start, limit);
        params.put("department_id", departmentId);
        // keyword is URL-encoded as UTF-8 before it enters the map, e.g. "a b" becomes "a+b" and
        // each non-ASCII character becomes %XX escapes, while a null keyword stays null;
        // clientInfo is encoded the same way on the next line.
        params.put("keyword", keyword == null ? null : java.net.URLEncoder.encode(keyword, "utf-8"));
        params.put("sort", sortType);
        params.put("year", year);
        params.put("client", java.net.URLEncoder.encode(clientInfo, "utf-8"));
        return HttpUtil.getWithParamsAndCookie(guideBaseUrl + "interpret/list", params, getUserId());
    }

    /**
     * 指南榜单，可按发布年份与分类筛选
     */
    public static String getTopList(String token, String topType, String payFlag, String year, int categoryType) throws Exception {
        // Same billboard URL as getDownloadBillboardList, with token, pay_flg, year and category
        // added; year is a String, while categoryType is an int and always sent.
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("type", topType);
        params.put("pay_flg", payFlag);
        params.put("year", year);
        params.put("category", categoryType);
        return HttpUtil.getWithParamsAndCookie(billboardUrl, params, getUserId());
    }

    /**
     * 指南列表，key 为 branch_id、branch_ids、publisher_id 或 disease
     */
    public static String getGuides(String token, String key, Object value, String payFlag, String orderField, int orderType,
                                   int start, int limit, String year, int category) throws Exception {
        // orderField becomes order through list(); the caller-chosen key is added only when value
        // is non-null, e.g. key "branch_id" with value 12 adds branch_id=12, and because it is put
        // after the paging keys a key equal to one of them replaces that entry.
        HashMap<String, Object> params = list(payFlag, orderField, start, limit);
        params.put("token", token);
        if (value != null) {
            params.put(key, value);
        }
        // order_type, year and category are put unconditionally, after the caller's filter.
        params.put("order_type", orderType);
        params.put("year", year);
        params.put("category", category);
        return HttpUtil.getWithParamsAndCookie(listUrl, params, getUserId());
    }

    /** 指南思维导图等网页 */
    public static String guideUrl = "https://m.clinic-portal.example/guide/thinking";

    /**
     * 发送指南到邮箱前取得发送令牌
     */
    public static String fetchToken(String token) throws Exception {
        // Only token is sent, and the response text is returned for the caller to read.
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", token);
        return HttpUtil.getWithParamsAndCookie(guideBaseUrl + "send/token", params, getUserId());
    }

    /**
     * 把指南文件发送到邮箱
     */
    public static String sendGuide(String token, String files, String email, String content, long guideId, int subType,
                                   String type, String deviceId) throws Exception {
        // files is one String passed through unchanged; guideId and subType are primitives, so
        // guide_id and sub_type are always present in the POST body.
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("files", files);
        params.put("email", email);
        params.put("content", content);
        params.put("guide_id", guideId);
        params.put("sub_type", subType);
        params.put("type", type);
        params.put("device_id", deviceId);
        return HttpUtil.postWithCookie(guideBaseUrl + "send", params, getUserId());
    }

    /**
     * 保存到云盘指南，data 为 [{guide_id, guide_sub, file_id}]
     */
    public static String saveCloudDisk(String token, String data) throws Exception {
        // data is taken as ready-made text; nothing here builds or checks its structure.
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("data", data);
        return HttpUtil.postWithCookie(guideBaseUrl + "cloud/save", params, getUserId());
    }

    /**
     * 云盘指南列表（第 page 页，每页 20），keyword 为空时不过滤
     */
    public static String getCloudDiskList(String token, int guideId, int page, String keyword) throws Exception {
        // Paging here uses a single page number instead of the start/limit pair from page();
        // keyword is put even when null.
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("guide_id", guideId);
        params.put("page", page);
        params.put("keyword", keyword);
        return HttpUtil.getWithParamsAndCookie(guideBaseUrl + "cloud/list", params, getUserId());
    }

    /**
     * 云盘指南的下载链接，data_list 以文件名为键，值含 dlink
     */
    public static String getCloudDiskLinks(String token, int resourceId) throws Exception {
        // resourceId is sent as resource_id, and the response is returned as raw text.
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("resource_id", resourceId);
        return HttpUtil.getWithParamsAndCookie(guideBaseUrl + "cloud/links", params, getUserId());
    }

    /**
     * 删除云盘指南，resourceIds、fileIds 为逗号分隔的 id
     */
    public static String deleteCloudDisk(String token, String resourceIds, String fileIds) throws Exception {
        // Both id lists travel as single Strings, and each is put even when null.
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("resource_ids", resourceIds);
        params.put("file_ids", fileIds);
        return HttpUtil.postWithCookie(guideBaseUrl + "cloud/delete", params, getUserId());
    }

    /**
     * 分享成功上报
     */
    public static String reportShareSuccess(String module, String subType, long id, int source, String platform,
                                            long userId) throws Exception {
        // subType is a String here, unlike the int sub_type in reportShare, and the user id goes
        // in the body as user_id.
        HashMap<String, Object> params = new HashMap<>();
        params.put("module", module);
        params.put("sub_type", subType);
        params.put("id", id);
        params.put("source", source);
        params.put("platform", platform);
        params.put("user_id", userId);
        return HttpUtil.postWithCookie(guideBaseUrl + "share/success", params, getUserId());
    }

    /**
     * 当前用户能否下载该指南（不能时返回 error_msg）
     */
    public static String getDownloadFlag(String token, long id, int subType) throws Exception {
        // Separate from addDownloadRecord: this is a GET to download/flag, while that method posts
        // to download/record.
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("id", id);
        params.put("sub_type", subType);
        return HttpUtil.getWithParamsAndCookie(guideBaseUrl + "download/flag", params, getUserId());
    }

    /**
     * 浏览记录
     */
    public static String addViewRecord(String token, long id, int subType, String source) throws Exception {
        // source is put even when null; id plus subType identify the guide version, as in
        // getDetail.
        HashMap<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("id", id);
        params.put("sub_type", subType);
        params.put("source", source);
        return HttpUtil.postWithCookie(guideBaseUrl + "view/record", params, getUserId());
    }

    /**
     * 阅读统计
     */
    public static String addStatistics(HashMap<String, Object> params) throws Exception {
        // Posts the caller's map as it is, so the caller owns its keys and contents; no token,
        // paging or other key is added here.
        return HttpUtil.postWithCookie(guideBaseUrl + "statistics", params, getUserId());
    }
}
