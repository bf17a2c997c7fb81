/*
 * Builds the user-account requests: SMS and one-click login, password, email and mobile changes,
 * profile and certification uploads, collections, messages, follows, tasks and recommendation
 * reporting. Most methods pass alternating key and value arguments to the protected get and post
 * helpers at the end, which prefix the user base URL and delegate to BaseApi. Methods that need
 * more build a HashMap and call HttpUtil directly: for empty checks, optional keys, an
 * authorization value or a file upload. userParams turns a UserInfo into the profile map shared by
 * the profile-edit and certification calls.
 */
package cn.dorvebex.android.api;

import android.text.TextUtils;

import cn.dorvebex.android.common.util.Base64Encoder;
import cn.dorvebex.android.common.util.CryptoUtil;
import cn.dorvebex.android.common.util.HttpUtil;
import cn.dorvebex.android.data.model.ContentItem;
import cn.dorvebex.android.model.Message2;
import cn.dorvebex.android.model.ResourceItem;
import cn.dorvebex.android.model.UserInfo;

import java.util.HashMap;

/**
 * 用户相关的api
 */
public class UserApi extends BaseApi {

    /**
     * Ends with "/", so each endpoint name is appended directly; for example, "info" becomes
     * userBaseUrl + "info".
     */
    private static String userBaseUrl = API_ROOT + "/user/";

    // 启动时的用户初始化标记（跳过登录、完善资料弹框）
    private static final String userInitialUrl = userBaseUrl + "initial";
    // 手机号登录/注册：发送短信验证码
    private static final String openMobileCodeUrl = userBaseUrl + "open_mobile_code";
    // 手机号登录/注册：校验短信验证码
    private static final String checkOpenMobileUrl = userBaseUrl + "check_open_mobile";
    // 一键登录
    private static final String oneClickLoginUrl = userBaseUrl + "one_click_login";
    // 邮箱验证码
    private static final String emailCodeUrl = userBaseUrl + "email_code";
    // 修改/找回密码：短信验证码
    private static final String pwdMobileCodeUrl = userBaseUrl + "pwd_mobile_code";
    // 修改/找回密码
    private static final String editPwdByMobileUrl = userBaseUrl + "edit_pwd_by_mobile";
    // 注册奖励弹框是否展示
    private static final String rewardIsShowUrl = userBaseUrl + "reward_is_show";
    // 地理位置上报（LocationReportTask）
    public static String locationUrl = userBaseUrl + "location";
    // 推送设备信息上报（PushRegisterTask）
    public static String addPushInfoUrl = userBaseUrl + "add_push_info";

    /**
     * 短信验证码请求签名
     */
    public static String buildSign(String mobile, String nonce, long timestamp) {
        // Concatenates in the fixed order mobile, nonce, timestamp, APP_NAME and hashes the result
        // with CryptoUtil.md5. With mobile "m", nonce "n" and timestamp 1000, the hashed input is
        // "mn1000" followed by the app name. The sign therefore corresponds only to a request
        // carrying the same mobile, nonce and timestamp, as getOpenMobileCode takes them.
        return CryptoUtil.md5(mobile + nonce + timestamp + APP_NAME);
    }

    /**
     * 启动时获取用户初始化标记；token为空表示未登录
     */
    public static String getUserInitial(String token, String appVersion) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        // TextUtils.isEmpty drops both null and "" tokens, so a logged-out start sends no token
        // key at all.
        if (!TextUtils.isEmpty(token)) {
            params.put("token", token);
        }
        params.put("app_version", appVersion);
        params.put("app_name", APP_NAME);
        params.put("device_type", "android");
        return HttpUtil.getWithParamsAndCookie(userInitialUrl, params, getUserId());
    }

    /**
     * 注册奖励弹框配置：data.is_show、data.url
     */
    public static String getRewardIsShow(long userId) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        // The userid parameter comes from the caller and may differ from getUserId(), which is
        // passed only as the cookie argument.
        params.put("userid", userId);
        params.put("app_name", APP_NAME);
        return HttpUtil.getWithParamsAndCookie(rewardIsShowUrl, params, getUserId());
    }

    /**
     * 发送登录短信验证码
     */
    public static String getOpenMobileCode(String mobile, String nonce, long timestamp, String sign) throws Exception {
        // Throws before any network request when the mobile is null or empty; nonce and sign are
        // not checked here.
        if (TextUtils.isEmpty(mobile)) {
            throw new Exception("参数错误！");
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("nonce", nonce);
        params.put("timestamp", timestamp);
        params.put("sign", sign);
        params.put("app_name", APP_NAME);
        return HttpUtil.postWithCookie(openMobileCodeUrl, params, getUserId());
    }

    /**
     * 校验短信验证码并登录（未注册的手机号自动开通，open_type=reg）
     *
     * @param vid          设备标识
     * @param captchaToken 图形验证的token，可为空
     */
    public static String checkOpenMobile(String mobile, String mobileCode, String type, String vid, String captchaToken) throws Exception {
        // Both mobile and code must be non-empty. type, vid and the nullable captchaToken are put
        // as given.
        if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(mobileCode)) {
            throw new Exception("参数错误！");
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("mobilecode", mobileCode);
        params.put("type", type);
        params.put("vid", vid);
        params.put("captcha_token", captchaToken);
        params.put("app_name", APP_NAME);
        params.put("device_type", "android");
        return HttpUtil.postWithCookie(checkOpenMobileUrl, params, getUserId());
    }

    public static String oneClickLogin(String mobile, String accessToken, String openId, String source) throws Exception {
        // Nothing is validated locally; all four values are put as given, along with the app name
        // and the device type.
        HashMap<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("access_token", accessToken);
        params.put("open_id", openId);
        params.put("source", source);
        params.put("app_name", APP_NAME);
        params.put("device_type", "android");
        return HttpUtil.postWithCookie(oneClickLoginUrl, params, getUserId());
    }

    /**
     * 发送邮箱验证码
     */
    public static String getEmailCode(long userId, String email, String type) throws Exception {
        // Both getEmailCode overloads use the same email_code URL, and Java picks between them by
        // the first argument. getEmailCode(1, code, token) with an int literal resolves to the int
        // overload below, because int is the more specific match. A long argument such as 42L can
        // only select this overload.
        HashMap<String, Object> params = new HashMap<>();
        params.put("userid", userId);
        params.put("email", email);
        params.put("type", type);
        params.put("app_name", APP_NAME);
        return HttpUtil.postWithCookie(emailCodeUrl, params, getUserId());
    }

    /**
     * 校验验证码（更多验证方式）
     */
    public static String getEmailCode(int type, String code, String token) throws Exception {
        // Identifies the user by token instead of userid, and sends type as an int code rather
        // than as the String of the other overload.
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("code", code);
        params.put("token", token);
        params.put("app_name", APP_NAME);
        return HttpUtil.postWithCookie(emailCodeUrl, params, getUserId());
    }

    public static String getPwdMobileCode(String type, String mobile, long timestamp, String sign) throws Exception {
        // Unlike getOpenMobileCode, this method takes no nonce and does no empty check; the
        // timestamp and sign are put as supplied.
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("mobile", mobile);
        params.put("timestamp", timestamp);
        params.put("sign", sign);
        params.put("app_name", APP_NAME);
        return HttpUtil.postWithCookie(pwdMobileCodeUrl, params, getUserId());
    }

    /**
     * 修改密码（已登录，短信验证码）
     */
    public static String editPwdByMobile(String type, String mobileCode, long timestamp, String sign) throws Exception {
        // Two overloads share the edit_pwd_by_mobile URL and differ in their third parameter: a
        // long timestamp selects this code-based change, and a String password selects the reset
        // below.
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("mobilecode", mobileCode);
        params.put("timestamp", timestamp);
        params.put("sign", sign);
        params.put("app_name", APP_NAME);
        return HttpUtil.postWithCookie(editPwdByMobileUrl, params, getUserId());
    }

    /**
     * 找回密码（重置）
     */
    public static String editPwdByMobile(String type, String userName, String password, String token) throws Exception {
        // Identifies the account by userName and sends the new password together with the token;
        // both overloads send type and the app name.
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("username", userName);
        params.put("password", password);
        params.put("token", token);
        params.put("app_name", APP_NAME);
        return HttpUtil.postWithCookie(editPwdByMobileUrl, params, getUserId());
    }

    // 扫码登录二维码地址（正式、测试）
    public static String qrCheckUrl = userBaseUrl + "qr_check";
    public static String qrCheckTestUrl = userBaseUrl + "qr_check_test";
    // 认证奖励页
    public static String certRewardUrl = API_ROOT + "/certify/reward";
    // 关注公众号页
    public static String focusTokenUrl = API_ROOT + "/focus/wechat";

    // 收藏
    public static String addCollect(String token, ResourceItem item) throws Exception {
        // Reads four fields from item, so a null item throws NullPointerException before any
        // request is sent.
        return post("add_collect", "token", token, "resource_main_type", item.resourceMainType,
                "resource_sub_type", item.resourceSubType, "resource_id", item.resourceId, "title", item.title);
    }

    // 完成任务
    public static String completeTask(String token, ContentItem task) throws Exception {
        // task must be non-null; its contentId and type are read before posting.
        return post("complete_task", "token", token, "task_id", task.contentId, "type", task.type);
    }

    // 修改昵称
    public static String editNick(HashMap<String, Object> params) throws Exception {
        // Puts app_name into the caller's own map, so the map passed in is changed and keeps that
        // entry after the call.
        params.put("app_name", APP_NAME);
        return HttpUtil.postWithCookie(userBaseUrl + "edit_nick", params, getUserId());
    }

    // 修改资料（姓名、邮箱、性别、医院、学校等）
    public static String editUser(HashMap<String, Object> params, String authorization) throws Exception {
        params.put("app_name", APP_NAME);
        // The only request in this class sent through postWithCookieAndAuth with an authorization
        // value. saveUserInfo, editUserInfo and updateUserInfo all end up here.
        return HttpUtil.postWithCookieAndAuth(userBaseUrl + "edit_user", params, getUserId(), authorization);
    }

    // 注册后完善资料
    public static String saveUserInfo(HashMap<String, Object> params, String authorization) throws Exception {
        // Sends the same request as editUser, and the caller's map gains app_name in the same way.
        return editUser(params, authorization);
    }

    // 完善资料
    public static String editUserInfo(String token, UserInfo user, String authorization) throws Exception {
        // editUserInfo and updateUserInfo are identical: both build the map from user through
        // userParams and send it through editUser with the given authorization.
        return editUser(userParams(token, user), authorization);
    }

    // 个人资料修改
    public static String updateUserInfo(String token, UserInfo user, String authorization) throws Exception {
        return editUser(userParams(token, user), authorization);
    }

    // 提交认证资料和证件照片
    public static String checkUpload(String token, UserInfo user, String photo1, String photo2, String photo3, String certifyFrom) throws Exception {
        // Starts from the profile map and adds the certification fields, so a null user throws
        // inside userParams before any upload.
        HashMap<String, Object> params = userParams(token, user);
        params.put("card_type", user.cardType);
        params.put("job_type", user.jobType);
        params.put("practice_number", user.practiceNumber);
        params.put("certify_from", certifyFrom);
        params.put("app_name", APP_NAME);
        // Fills the file slots by presence. With photo1 null and photo2 "b", the first slot gets
        // "b" and the second gets null. With photo1 "a" and photo2 "b", the slots get "a" and "b".
        // photo3 always takes the third slot, and the "practice" field name is passed only when
        // photo3 is non-null, alongside "file".
        String photo = photo1 != null ? photo1 : photo2;
        return HttpUtil.uploadFiles(userBaseUrl + "certify", params, photo, photo1 != null ? photo2 : null, photo3, "file", photo3 == null ? null : "practice", null);
    }

    // 认证资料检查：返回各证件是否已上传、是否需要上传
    public static String checkUserInfo(String token, UserInfo user, int type, String certifyFrom) throws Exception {
        // Reuses the profile map and adds type and certifyFrom, but unlike checkUpload it puts no
        // app_name and uploads no files.
        HashMap<String, Object> params = userParams(token, user);
        params.put("type", type);
        params.put("certify_from", certifyFrom);
        return HttpUtil.postWithCookie(userBaseUrl + "check_user_info", params, getUserId());
    }

    // 更换手机号：向原手机号发验证码、校验
    public static String getOldMobileCode(long userId, String mobile, String type) throws Exception {
        // Both steps of the old-mobile check take the same userId, mobile and type; checkOldMobile
        // additionally sends the code received.
        return post("old_mobile_code", "userid", userId, "mobile", mobile, "type", type);
    }

    public static String checkOldMobile(long userId, String mobile, String code, String type) throws Exception {
        return post("check_old_mobile", "userid", userId, "mobile", mobile, "code", code, "type", type);
    }

    // 校验登录密码（base64）
    public static String checkPassword(long userId, String password) throws Exception {
        // The password is encoded by Base64Encoder before it is put under passwd, so callers pass
        // the raw text.
        return post("check_password", "userid", userId, "passwd", Base64Encoder.encodeBase64(password));
    }

    // 站内信（收件人为空时只发内容）
    public static String sendEmail(String token, cn.dorvebex.android.account.model.EmailMessage message) throws Exception {
        // A null receiver sends a null receiver value instead of throwing. sendMessage below reads
        // message.receiver.userId directly, so there a null receiver throws NullPointerException.
        return post("send_message", "token", token, "receiver", message.receiver == null ? null : message.receiver.userId, "content", message.content);
    }

    // 发私信
    public static String sendMessage(String token, Message2 message) throws Exception {
        return post("send_message", "token", token, "receiver", message.receiver.userId, "content", message.content);
    }

    private static HashMap<String, Object> userParams(String token, UserInfo user) {
        // user must be non-null. The token and six base fields are read on every call, and each
        // nested info block below adds its keys only when that block is present.
        HashMap<String, Object> params = params("token", token, "nick", user.nick, "name", user.name,
                "gender", user.gender, "email", user.email, "mobile", user.mobile, "research", user.research);
        // A null block leaves all of its keys out. For example, a null companyInfo means no
        // company1 to company4 key and no company_other key, rather than keys with empty values.
        if (user.professionInfo != null) {
            params.put("profession", user.professionInfo.level1Id);
            params.put("profession2", user.professionInfo.level2Id);
            params.put("profession3", user.professionInfo.level3Id);
        }
        if (user.companyInfo != null) {
            params.put("company1", user.companyInfo.level1Code);
            params.put("company2", user.companyInfo.level2Code);
            params.put("company3", user.companyInfo.level3Code);
            params.put("company4", user.companyInfo.level4Code);
            params.put("company_other", user.companyInfo.remark);
        }
        if (user.schoolInfo != null) {
            params.put("school", user.schoolInfo.school);
            params.put("school2", user.schoolInfo.school2);
            params.put("school_other", user.schoolInfo.schoolOther);
        }
        if (user.carClassInfo != null) {
            params.put("carclass", user.carClassInfo.carClass);
            params.put("carclass2", user.carClassInfo.carClass2);
        }
        return params;
    }

    // 分享活动记录
    public static String addShareActivity(String token, long targetId, String targetName, String targetUrl, long timestamp, int shareType, String content, String sign) throws Exception {
        // Eight key and value pairs in alternating order; the timestamp and sign are supplied by
        // the caller, not computed here.
        return post("share_activity", "token", token, "target_id", targetId, "target_name", targetName, "target_url", targetUrl, "timestamp", timestamp, "share_type", shareType, "content", content, "sign", sign);
    }

    // 智能推荐点击上报
    public static String aiRecommendClick(String action, long itemId, String token, String scene, String source, long timestamp) throws Exception {
        return post("ai_recommend_click", "action", action, "item_id", itemId, "token", token, "scene", scene, "source", source, "timestamp", timestamp);
    }

    // 智能推荐不感兴趣
    public static String aiRecommendDislike(long userId, String deviceId, String key, String itemToken, long id, String reason) throws Exception {
        // Identifies the viewer by userId and deviceId rather than by a token.
        return post("ai_recommend_dislike", "userid", userId, "device_id", deviceId, "key", key, "item_token", itemToken, "id", id, "reason", reason);
    }

    // 是否已关注
    public static String checkFollowed(String token, long userId, long viewerId) throws Exception {
        // Read-only checks like this one go through get, while state changes such as focusUser and
        // delCollect go through post.
        return get("check_followed", "token", token, "userid", userId, "viewer_id", viewerId);
    }

    // 是否已上报地理位置
    public static String checkLocation(String token) throws Exception {
        return get("check_location", "token", token);
    }

    // 手机号是否已注册
    public static String checkRegMobile(String mobile) throws Exception {
        // Sends only the mobile, with no token or userid parameter.
        return get("check_reg_mobile", "mobile", mobile);
    }

    // 分享活动状态
    public static String checkShareActivity(String token, String key, long id) throws Exception {
        return get("check_share_activity", "token", token, "key", key, "id", id);
    }

    // 资料是否完善
    public static String checkUserInfoComplete(long userId) throws Exception {
        return get("check_info_complete", "userid", userId);
    }

    // 取消收藏（多个id逗号分隔）
    public static String delCollect(String token, String ids) throws Exception {
        // ids is a single comma-joined string, for example "3,7,9". deleteCollectByLong instead
        // removes one item by resource type and id.
        return post("del_collect", "token", token, "ids", ids);
    }

    // 按资源取消收藏
    public static String deleteCollectByLong(String token, int mainType, int subType, long resourceId) throws Exception {
        return post("del_collect_by_resource", "token", token, "main_type", mainType, "sub_type", subType, "resource_id", resourceId);
    }

    // 修改/绑定邮箱
    public static String editEmail(long userId, String email, String code, String type) throws Exception {
        return post("edit_email", "userid", userId, "email", email, "code", code, "type", type);
    }

    // 修改/绑定手机号
    public static String editMobile(long userId, String mobile, String code, String type) throws Exception {
        return post("edit_mobile", "userid", userId, "mobile", mobile, "code", code, "type", type);
    }

    // 邮箱找回密码（token为邮箱验证码）
    public static String editPwdByEmail(String type, String userName, String password, String token) throws Exception {
        return post("edit_pwd_by_email", "type", type, "username", userName, "password", password, "token", token);
    }

    // 关注/取消关注用户
    public static String focusUser(String token, String action, long userId) throws Exception {
        return post("focus_user", "token", token, "action", action, "userid", userId);
    }

    // 智能推荐
    public static String getAiRecommend(long userId, String deviceId, String category, String branchIds, int branchChanged, int start, int size) throws Exception {
        // branchChanged is an int flag rather than a boolean, and start and size page the results.
        return get("ai_recommend", "userid", userId, "device_id", deviceId, "category", category, "branch_ids", branchIds, "branch_changed", branchChanged, "start", start, "size", size);
    }

    // 职称列表
    public static String getCarClasses(String parentId) throws Exception {
        return get("car_classes", "parent_id", parentId);
    }

    // 认证状态
    public static String getCertifyStatus(long userId) throws Exception {
        return get("certify_status", "userid", userId);
    }

    // 认证福利文案
    public static String getCertifyWelfareText(String token) throws Exception {
        return get("certify_welfare_text", "token", token);
    }

    // 签到记录
    public static String getCheckInHistory(String token, int year, int month) throws Exception {
        // getCheckInHistory and getCheckInRecords send the same request to checkin_history.
        return get("checkin_history", "token", token, "year", year, "month", month);
    }

    // 签到记录（按月）
    public static String getCheckInRecords(String token, int year, int month) throws Exception {
        return get("checkin_history", "token", token, "year", year, "month", month);
    }

    // 我的收藏（按类型：guide、drug、casebook等）
    public static String getCollectList(String token, String type, int start, int size) throws Exception {
        // getCollectList filters by type and getCollectListV3 by keyword; both call collect_list.
        return get("collect_list", "token", token, "type", type, "start", start, "size", size);
    }

    // 我的收藏
    public static String getCollectListV3(String token, int start, int size, String keyword) throws Exception {
        return get("collect_list", "token", token, "start", start, "size", size, "keyword", keyword);
    }

    // 收藏状态
    public static String getCollectStatus(String userId, String resourceId, String type) throws Exception {
        // All three arguments are Strings here, including userId, unlike the long ids used
        // elsewhere in this class.
        return get("collect_status", "userid", userId, "resource_id", resourceId, "type", type);
    }

    // 单位列表
    public static String getCompanyList(String parentId, String jobType) throws Exception {
        return get("company_list", "parent_id", parentId, "job_type", jobType);
    }

    // 优惠券数量
    public static String getCouponCount(String token) throws Exception {
        return get("coupon_count", "token", token);
    }

    // 关注/粉丝列表，type为focus或funs
    public static String getFriendList(String type, long userId, int start, int size) throws Exception {
        return get("friend_list", "type", type, "userid", userId, "start", start, "size", size);
    }

    // 浏览历史
    public static String getHistory(String token, int start, int size, String keyword, String category) throws Exception {
        return get("history", "token", token, "start", start, "size", size, "keyword", keyword, "category", category);
    }

    // 地区、医院列表
    public static String getHospitals(String parentId, String keyword) throws Exception {
        return get("hospitals", "parent_id", parentId, "keyword", keyword);
    }

    // 推送分类开关
    public static String getInfoTypeEnableList(long userId) throws Exception {
        return get("push_switch_list", "userid", userId);
    }

    // 邀请奖励
    public static String getInviteAward(String token) throws Exception {
        return get("invite_award", "token", token);
    }

    // 私信联系人
    public static String getLinkmanList(String token, int start, int size) throws Exception {
        return get("linkman_list", "token", token, "start", start, "size", size);
    }

    // 与某人的私信
    public static String getMessageList(String token, long userId, int start, int size) throws Exception {
        return get("message_list", "token", token, "userid", userId, "start", start, "size", size);
    }

    // 修改手机号验证码
    public static String getMobileCode(long userId, String mobile, String type) throws Exception {
        return post("mobile_code", "userid", userId, "mobile", mobile, "type", type);
    }

    // 未读消息数
    public static String getMsgCount(String token) throws Exception {
        return get("msg_count", "token", token);
    }

    // 通知列表
    public static String getNoticeList(String token, String mainType, String subType, int start, int size, int noticeType) throws Exception {
        // mainType and subType are Strings here, whereas deleteCollectByLong takes int types.
        return get("notice_list", "token", token, "main_type", mainType, "sub_type", subType, "start", start, "size", size, "notice_type", noticeType);
    }

    // 专业列表（认证）
    public static String getProfessionList(String parentId) throws Exception {
        return get("profession_list", "parent_id", parentId);
    }

    // 专业背景
    public static String getProfessions(String parentId) throws Exception {
        return get("professions", "parent_id", parentId);
    }

    // 找回密码邮箱验证码
    public static String getPwdEmailCode(String type, String email, long timestamp, String sign) throws Exception {
        // As with getPwdMobileCode, the caller provides the timestamp and sign; nothing is signed
        // in this method.
        return post("pwd_email_code", "type", type, "email", email, "timestamp", timestamp, "sign", sign);
    }

    // 推荐关注用户
    public static String getRecommendUsers(long userId, int size) throws Exception {
        return get("recommend_users", "userid", userId, "size", size);
    }

    // 注册短信验证码
    public static String getRegMobileCodeV2(String mobile) throws Exception {
        return post("reg_mobile_code", "mobile", mobile);
    }

    // 地区列表（认证）
    public static String getRegionList(String parentId) throws Exception {
        return get("region_list", "parent_id", parentId);
    }

    // 擅长领域
    public static String getResearch(String professionId) throws Exception {
        return get("research", "profession_id", professionId);
    }

    // 擅长领域
    public static String getResearchAreas(String professionId) throws Exception {
        // Sends the same request as getResearch.
        return get("research", "profession_id", professionId);
    }

    // 学校列表
    public static String getSchools(String parentId) throws Exception {
        return get("schools", "parent_id", parentId);
    }

    // 分享地址
    public static String getShareUrl(String token, String action, String category, long userId, Integer page, String param) throws Exception {
        // page is a boxed Integer, so null can be passed for it; userId is a primitive long.
        return get("share_url", "token", token, "action", action, "category", category, "userid", userId, "page", page, "param", param);
    }

    // 任务列表
    public static String getTaskList(String token, int start, int size) throws Exception {
        return get("task_list", "token", token, "start", start, "size", size);
    }

    // 任务列表
    public static String getTaskListV2(String token, int start, int size) throws Exception {
        // Sends the same request as getTaskList.
        return get("task_list", "token", token, "start", start, "size", size);
    }

    // 第三方医生任务
    public static String getThirdDoctorTask(String token) throws Exception {
        return get("third_doctor_task", "token", token);
    }

    // 职称列表（认证）
    public static String getTitleList(String parentId) throws Exception {
        return get("title_list", "parent_id", parentId);
    }

    // 资料完善状态
    public static String getUserCompleteStatus(long userId) throws Exception {
        // Sends the same request as checkUserInfoComplete.
        return get("check_info_complete", "userid", userId);
    }

    // 用户动态
    public static String getUserFeed(long userId, String type, int start, int size) throws Exception {
        return get("feed", "userid", userId, "type", type, "start", start, "size", size);
    }

    // 用户信息，userId为空时为当前用户
    public static String getUserInfo(String token, String userId) throws Exception {
        // This overload always passes a userid value, even when it is null; the one-argument
        // getUserInfo(token) never passes a userid key.
        return get("info", "token", token, "userid", userId);
    }

    // 当前用户信息
    public static String getUserInfo(String token) throws Exception {
        return get("info", "token", token);
    }

    // 用户统计（粉丝、关注、帖子）
    public static String getUserStatistics(long userId) throws Exception {
        return get("statistics", "userid", userId);
    }

    // 一键绑定手机号
    public static String oneClickEditMobile(String mobile, String accessToken, String token, String source) throws Exception {
        // Unlike oneClickLogin, sends the login token and no open id or device type.
        return post("one_click_edit_mobile", "mobile", mobile, "access_token", accessToken, "token", token, "source", source);
    }

    // 注册
    public static String register(String mobile, String password, String code, String appName) throws Exception {
        // Takes appName from the caller instead of using APP_NAME, so the app name sent can differ
        // from the one used by other calls.
        return post("register", "mobile", mobile, "password", password, "code", code, "app_name", appName);
    }

    // 用原密码修改密码
    public static String resetPwdByUserPwd(String userId, String oldPwd, String newPwd) throws Exception {
        return post("reset_pwd", "userid", userId, "old_pwd", oldPwd, "new_pwd", newPwd);
    }

    // 扫码登录
    public static String scanLogin(String token, String code) throws Exception {
        return post("scan_login", "token", token, "code", code);
    }

    // 搜索医院
    public static String searchHospital(String keyword, String parentId, int start, int size) throws Exception {
        return get("search_hospital", "keyword", keyword, "parent_id", parentId, "start", start, "size", size);
    }

    // 搜索用户
    public static String searchUser(long userId, String keyword, String order, int start, int size) throws Exception {
        return get("search_user", "userid", userId, "keyword", keyword, "order", order, "start", start, "size", size);
    }

    // 绑定手机验证码
    public static String sendVerifyCode(String mobile) throws Exception {
        return post("send_verify_code", "mobile", mobile);
    }

    // 设置推送分类开关
    public static String switchInfoType(long userId, String type, int flag) throws Exception {
        return post("push_switch", "userid", userId, "type", type, "flag", flag);
    }

    // 上传头像
    public static String uploadAvatar(String token, String path) throws Exception {
        // Uploads a single file: path fills the first slot with the field name "file", and the
        // other slots are null.
        return HttpUtil.uploadFiles(userBaseUrl + "upload_avatar", params("token", token), path, null, null, "file", null, null);
    }

    /**
     * Unqualified get and post calls in this class resolve to these helpers, so every path above
     * is relative to userBaseUrl. BaseApi.get is called qualified to reach the parent's version
     * with the full URL. keyValues is forwarded as the same array, so the key and value order is
     * kept.
     */
    protected static String get(String path, Object... keyValues) throws Exception {
        return BaseApi.get(userBaseUrl + path, keyValues);
    }

    /**
     * Applies the same prefixing as get; for example, "add_collect" becomes userBaseUrl +
     * "add_collect".
     */
    protected static String post(String path, Object... keyValues) throws Exception {
        return BaseApi.post(userBaseUrl + path, keyValues);
    }
}
