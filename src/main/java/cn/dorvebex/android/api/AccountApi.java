/*
 * Builds the account and personal-centre requests against the server's user path. Most methods
 * pass their arguments as alternating name and value pairs to the get or post helpers of BaseApi
 * and return the string those helpers give back. They keep no state and can be called in any
 * order. Two calls that do more than send flat fields go through HttpUtil instead: one uploads
 * certification photos, and one posts with getUserId() passed to postWithCookie.
 */
package cn.dorvebex.android.api;

import cn.dorvebex.android.account.model.DorvebexUser;
import cn.dorvebex.android.account.model.PopupThirdDoctor;
import cn.dorvebex.android.common.util.HttpUtil;

import java.util.HashMap;

/**
 * 个人中心（我的）相关的api
 */
public class AccountApi extends BaseApi {

    /**
     * Every endpoint below is this prefix plus a path segment, so a change to API_ROOT in the base
     * class moves all of them together.
     */
    private static final String userBaseUrl = API_ROOT + "/user/";

    // 扫码登录二维码地址（正式、测试）
    public static final String QR_LOGIN_URL = userBaseUrl + "qr_check";
    /**
     * Only the _test suffix separates the two login URLs; both sit under the same user path.
     */
    public static final String QR_LOGIN_URL_ALT = userBaseUrl + "qr_check_test";
    // 领券中心
    public static String couponCenterUrl = API_ROOT + "/coupon/center";

    // 其它职业认证：资料与证件照片
    public static String submitOtherCertify(String token, DorvebexUser user, String photo1, String photo2, String photo3, String certifyFrom, String idNumber, String deviceInfo) throws Exception {
        // user is read for name, job type and card type, so a null user throws a
        // NullPointerException before any request is sent.
        HashMap<String, Object> params = params("token", token, "name", user.name, "job_type", user.job_type,
                "card_type", user.card_type, "certify_from", certifyFrom, "ID_number", idNumber, "device_info", deviceInfo);
        // The three photos go to the upload along with the certify fields; the argument after
        // "file" is "practice" only when photo3 is non-null and null otherwise, so whether a third
        // photo exists changes the upload call.
        return HttpUtil.uploadFiles(userBaseUrl + "certify", params, photo1, photo2, photo3, "file", photo3 == null ? null : "practice", null);
    }

    // 我的页面会员时长（指南、用药、知识库）
    public static String fetchVipTimes(long userId, String deviceInfo) throws Exception {
        // userId is sent as a number here, unlike the string user ids of collect_status and
        // history.
        return get(userBaseUrl + "vip_times", "userid", userId, "device_info", deviceInfo);
    }

    // 医生信息更新弹窗
    public static String fetchDoctorPopup(String token) throws Exception {
        return get(userBaseUrl + "doctor_popup", "token", token);
    }

    // 保存弹窗中确认的医生信息
    public static String saveDoctorInfo(PopupThirdDoctor doctor, String deviceInfo) throws Exception {
        // task_id and job_type are always sent, and doctor must be non-null.
        HashMap<String, Object> params = params("task_id", doctor.task_id, "job_type", doctor.job_type, "device_info", deviceInfo);
        // The five fields of doctor.original are added only when original exists, so a popup
        // without original data saves just the task id, job type and device info.
        if (doctor.original != null) {
            params.put("name", doctor.original.name);
            params.put("company_code", doctor.original.company_code);
            params.put("carclass", doctor.original.carclass);
            params.put("carclass2", doctor.original.carclass2);
            params.put("profession_code", doctor.original.profession_code);
        }
        // Unlike the other posts, this one goes through HttpUtil.postWithCookie, with getUserId()
        // from the base class handed to that helper.
        return HttpUtil.postWithCookie(userBaseUrl + "save_doctor_info", params, getUserId());
    }

    // 收藏状态
    public static String checkCollect(String userId, String guideId, String type) throws Exception {
        return get(userBaseUrl + "collect_status", "userid", userId, "guide_id", guideId, "type", type);
    }

    // 未读消息数
    public static String fetchMessageCount(String token) throws Exception {
        return get(userBaseUrl + "msg_count", "token", token);
    }

    // 个人中心弹窗
    public static String fetchPopup(String token, String deviceInfo) throws Exception {
        return get(userBaseUrl + "popup", "token", token, "device_info", deviceInfo);
    }

    // 推荐内容
    public static String fetchRecommendList(long userId, String deviceId, String filter, String branchIds, int offset, int start, int size) throws Exception {
        // offset and start are separate parameters, and both are sent along with size, so paging
        // callers must supply both.
        return get(userBaseUrl + "recommend_list", "userid", userId, "device_id", deviceId, "filter", filter, "branch_ids", branchIds, "offset", offset, "start", start, "size", size);
    }

    // 用户信息，userId为空时为当前用户
    public static String fetchUserInfo(String token, String userId) throws Exception {
        // Sends exactly the same request as getUserInfo below, so either can be used.
        return get(userBaseUrl + "info", "token", token, "userid", userId);
    }

    // 我的会员
    public static String fetchVipList(String token, int start, int size) throws Exception {
        return get(userBaseUrl + "vip_list", "token", token, "start", start, "size", size);
    }

    // 关注/取消关注
    public static String follow(String token, String action, long userId) throws Exception {
        // action is sent as given, with no check of its value, so the caller chooses between
        // follow and unfollow.
        return post(userBaseUrl + "focus_user", "token", token, "action", action, "userid", userId);
    }

    // 浏览历史
    public static String getBrowsingHistory(String userId, int start, int size, String keyword, String category, String deviceId) throws Exception {
        // Same history endpoint as searchBrowsingHistory; only the last parameter differs, with
        // device_id here and version there.
        return get(userBaseUrl + "history", "userid", userId, "start", start, "size", size, "keyword", keyword, "category", category, "device_id", deviceId);
    }

    // 职称列表
    public static String getCarclassList() throws Exception {
        return get(userBaseUrl + "car_classes");
    }

    // 私信联系人
    public static String getEmailLinkmanList(String token, int start, int size) throws Exception {
        return get(userBaseUrl + "linkman_list", "token", token, "start", start, "size", size);
    }

    // 专业详情
    public static String getProfessionDetail(String code, int searchType) throws Exception {
        return get(userBaseUrl + "profession_detail", "code", code, "search_type", searchType);
    }

    // 推荐关注用户
    public static String getRecommendUserList(long userId, int size) throws Exception {
        return get(userBaseUrl + "recommend_users", "userid", userId, "size", size);
    }

    // 用户动态
    public static String getUserFeeds(long userId, String type, int start, int size) throws Exception {
        return get(userBaseUrl + "feed", "userid", userId, "type", type, "start", start, "size", size);
    }

    // 关注/粉丝列表
    public static String getUserFriends(String type, long userId, int start, int size) throws Exception {
        return get(userBaseUrl + "friend_list", "type", type, "userid", userId, "start", start, "size", size);
    }

    // 用户信息
    public static String getUserInfo(String token, String userId) throws Exception {
        // Identical to fetchUserInfo above: the same path and the same token and userid pairs.
        return get(userBaseUrl + "info", "token", token, "userid", userId);
    }

    // 邮箱注册
    public static String registerByEmail(String email, String code, String name, String company, String password) throws Exception {
        return post(userBaseUrl + "register_by_email", "email", email, "code", code, "name", name, "company", company, "password", password);
    }

    // 推荐不感兴趣
    public static String removeRecommend(long userId, String deviceId, String infoType, String recommendType, long bizId, String action) throws Exception {
        // action is passed through unchecked, so this one endpoint serves whatever actions the
        // server accepts for a recommendation.
        return post(userBaseUrl + "remove_recommend", "userid", userId, "device_id", deviceId, "info_type", infoType, "recommend_type", recommendType, "biz_id", bizId, "action", action);
    }

    // 推荐曝光上报
    public static String reportRecommend(String batchId, long userId, String deviceId, String infoType, String recommendType, long bizId) throws Exception {
        // Shares userid, device_id, info_type, recommend_type and biz_id with removeRecommend, so
        // both calls identify an item the same way.
        return post(userBaseUrl + "report_recommend", "batch_id", batchId, "userid", userId, "device_id", deviceId, "info_type", infoType, "recommend_type", recommendType, "biz_id", bizId);
    }

    // 短信验证码重置密码
    public static String resetPassword(String mobile, String code, String password) throws Exception {
        // Unlike updatePasswd, no old password is sent: the mobile number and SMS code go in its
        // place.
        return post(userBaseUrl + "reset_pwd_by_code", "mobile", mobile, "code", code, "password", password);
    }

    // 邮箱验证码重置密码
    public static String resetPasswordByEmail(String email, String code, String password, String password2) throws Exception {
        // Both password and password2 are sent as given, and the two are not compared here.
        return post(userBaseUrl + "edit_pwd_by_email", "email", email, "code", code, "password", password, "password2", password2);
    }

    // 保存邮箱
    public static String saveEmail(long userId, String email) throws Exception {
        return post(userBaseUrl + "edit_email", "userid", userId, "email", email);
    }

    // 搜索浏览历史
    public static String searchBrowsingHistory(String userId, int start, int size, String keyword, String category, String version) throws Exception {
        return get(userBaseUrl + "history", "userid", userId, "start", start, "size", size, "keyword", keyword, "category", category, "version", version);
    }

    // 搜索专业
    public static String searchProfession(String keyword, int searchType, int start, int size) throws Exception {
        return get(userBaseUrl + "search_profession", "keyword", keyword, "search_type", searchType, "start", start, "size", size);
    }

    // 搜索用户
    public static String searchUsers(long userId, String keyword, String order, int start, int size) throws Exception {
        // order is sent as given, and the method sets no default for it.
        return get(userBaseUrl + "search_user", "userid", userId, "keyword", keyword, "order", order, "start", start, "size", size);
    }

    // 邮箱验证码
    public static String sendEmailVerifyCode(String email) throws Exception {
        return post(userBaseUrl + "email_code", "email", email);
    }

    // 找回密码短信验证码
    public static String sendResetPasswordCode(String mobile) throws Exception {
        return post(userBaseUrl + "pwd_mobile_code", "mobile", mobile);
    }

    // 找回密码邮箱验证码
    public static String sendResetPasswordEmailCode(String email) throws Exception {
        // The mobile and email variants use separate paths, pwd_mobile_code and pwd_email_code.
        return post(userBaseUrl + "pwd_email_code", "email", email);
    }

    // 其它职业认证资料检查：certifyType 1 查询验证、2 跳过查询
    public static String checkOtherUserInfo(String token, DorvebexUser user, int errorCount, String certifyFrom, int certifyType) throws Exception {
        // user must be non-null, but its company may be null, in which case company_other is sent
        // as null instead of throwing.
        return post(userBaseUrl + "check_user_info", "token", token, "name", user.name, "job_type", user.job_type, "card_type", user.card_type,
                "company_other", user.company == null ? null : user.company.company_other, "department", user.department,
                "headship_other", user.headship_other, "error_count", errorCount, "certify_from", certifyFrom, "type", certifyType);
    }

    // 代金券数量
    public static String getCashVoucherCount(long userId) throws Exception {
        return get(userBaseUrl + "cash_voucher_count", "userid", userId);
    }

    // 修改密码
    public static String updatePasswd(String userId, String oldPwd, String newPwd) throws Exception {
        // Sends the old and new passwords together to reset_pwd, a different path from the
        // code-based reset_pwd_by_code.
        return post(userBaseUrl + "reset_pwd", "userid", userId, "old_pwd", oldPwd, "new_pwd", newPwd);
    }
}
