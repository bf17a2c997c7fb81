/*
 * Wraps the media, consultation, message and home-page endpoints of two services and returns each
 * response body as a raw string. Most methods build a fresh HashMap that starts with skipauth=1
 * and then add the call's own values. They append the caller's user id string directly to the
 * endpoint path, then pass the URL, the map and getUserId() to HttpUtil. Every call issues a GET
 * except voteDo, which posts a map whose values are all strings. Failures are logged under logTag
 * and rethrown, except in getRecommendList, which lets them propagate unlogged.
 */
package cn.dorvebex.android.api;

import android.text.TextUtils;
import android.util.Log;

import cn.dorvebex.android.analytics.AppConstants;
import cn.dorvebex.android.common.util.HttpUtil;
import cn.dorvebex.android.mr.model.QaInfo;

import java.net.URLEncoder;
import java.util.HashMap;

/**
 * 影音资料接口
 */
public class MrApi extends BaseApi {

    private static final String logTag = MrApi.class.getCanonicalName();
    /**
     * Read when the class initialises: the final URL constants copy it then, so reassigning it
     * later changes no request. getFlyBox uses a literal address rather than this field.
     */
    private static String mrApiBaseUrl = "http://mr.service.example/mrapi/";
    /**
     * Used for newsUrl and maiLiAdUrl when the class loads, and joined again inside each
     * getRecommendList call, so only that call would see a reassignment.
     */
    private static String adApiBaseUrl = "http://mr.service.example/apiad/";

    //影音资料列表
    private static final String oneMrUrl = mrApiBaseUrl + "api-one-mrv3/";
    //我的辩论
    private static final String debateListUrl = mrApiBaseUrl + "api-one-mr-debate-list/";
    //未读数
    private final static String unreadUrl = mrApiBaseUrl + "api-unread/";
    //影音资料查阅
    private final static String showMsgUrl = mrApiBaseUrl + "api-show-msgv2/";
    //私信列表
    private final static String privateLetterUrl = mrApiBaseUrl + "api-private-letter/";
    //私信查阅
    private final static String showPrivateUrl = mrApiBaseUrl + "api-show-privatev2/";
    //公信
    private final static String publicLetterUrl = mrApiBaseUrl + "api-public-letter/";
    //问题库列表
    private final static String questionUrl = mrApiBaseUrl + "question/";
    //v3版的问题库接口
    public final static String questionV3Url = mrApiBaseUrl + "questionv3/";
    //患者的处方
    private final static String prescriptionUrl = mrApiBaseUrl + "prescription/";
    //上报在线时长
    private final static String onlineTimeUrl = mrApiBaseUrl + "statistics-online-time/";
    //上报视频开始播放
    private final static String videoStartUrl = mrApiBaseUrl + "statistics-video-start/";
    //问卷调查/入组/知情同意/医学部报道内容
    private final static String statementUrl = mrApiBaseUrl + "statement/";
    //知情同意/问卷调查/入组选择提交
    private final static String statementAgreeUrl = mrApiBaseUrl + "statement-agree/";
    //云诊室
    private final static String visitUrl = mrApiBaseUrl + "visit/";
    //云诊室选择
    private final static String visitChooseUrl = mrApiBaseUrl + "visit-choose/";
    //云诊室v2
    private final static String visitV2Url = mrApiBaseUrl + "visitv2/";
    //云诊室选择v2
    private final static String visitChooseV2Url = mrApiBaseUrl + "visit-choosev2/";
    //我的会诊
    private final static String myEmrUrl = mrApiBaseUrl + "api-my-emr/";
    //会诊详情
    private final static String emrDetailUrl = mrApiBaseUrl + "api-one-emr-detail/";
    //添加关注
    private final static String addAttentionUrl = mrApiBaseUrl + "api-add-attention/";
    //取消关注
    private final static String cancelAttentionUrl = mrApiBaseUrl + "cancel-attention/";
    //影音资料点赞
    private final static String msgSupportUrl = mrApiBaseUrl + "api-msg-support/";
    public final static String showPackageUrl = mrApiBaseUrl + "api-show-package/";
    //消息投票
    private final static String voteDoUrl = mrApiBaseUrl + "api-vote-do/";
    //领取自定奖品
    private final static String customPrizeUrl = mrApiBaseUrl + "custom-prize/";
    //资讯banner
    private final static String newsUrl = adApiBaseUrl + "app-news/";
    //首页新
    private final static String indexUrl = mrApiBaseUrl + "index/";
    //首页未读数
    private final static String unreadBaseUrl = mrApiBaseUrl + "unread/";
    //金币任务
    private final static String goldTaskUrl = mrApiBaseUrl + "gold-task/";
    //获取会议/一起查房/直播详情
    private final static String contentOtherUrl = mrApiBaseUrl + "content-other/";
    // 麦力
    private final static String maiLiAdUrl = adApiBaseUrl + "maili-mobile-ad";

    /**
     * 临床主页
     */
    public static String getOneMrList(String dorvebex_user_id, long dorvebex_msg_id,
                                      Integer tag_id, int current_status,
                                      int page, int size) throws Exception {
        try {
            HashMap<String, Object> params = new HashMap<String, Object>();
            //跳过登录调用
            params.put("skipauth", 1);
            // The dorvebex_msg_id argument is what is sent as userid.
            params.put("userid", dorvebex_msg_id);
            // tag_id is boxed so that null can mean no tag filter; tagid is sent only when a value
            // is present.
            if (tag_id != null) {
                params.put("tagid", tag_id);
            }
            // current_status travels under the key messagesort.
            params.put("messagesort", current_status);
            // The user id string is appended straight to the path: an id of "42" makes the path
            // end in api-one-mrv3/42. A null id is joined as the text "null" by Java string
            // concatenation.
            String result = HttpUtil.getWithParamsAndCookie(oneMrUrl + dorvebex_user_id, params, getUserId());
            return result;
        } catch (Exception e) {
            Log.e(logTag, e.toString());
            throw e;
        }
    }

    /**
     * 添加关注
     */
    public static String getAddAttention(String dorvebexUserId, long emrId) throws Exception {
        try {
            HashMap<String, Object> params = new HashMap<String, Object>();
            //跳过登录调用
            params.put("skipauth", 1);
            // emrid names the record to follow. device_type here is the literal "android", unlike
            // the calls that send AppConstants.appName.
            params.put("emrid", emrId);
            params.put("device_type", "android");
            String result = HttpUtil.getWithParamsAndCookie(addAttentionUrl + dorvebexUserId, params, getUserId());
            return result;
        } catch (Exception e) {
            Log.e(logTag, e.toString());
            throw e;
        }
    }

    /**
     * 我的辩论
     */
    public static String getDebateList(String dorvebexUserId, long emrId) throws Exception {
        try {
            HashMap<String, Object> params = new HashMap<String, Object>();
            //跳过登录调用
            params.put("skipauth", 1);
            // For this endpoint the emrId argument is sent under the key userid.
            params.put("userid", emrId);
            String result = HttpUtil.getWithParamsAndCookie(debateListUrl + dorvebexUserId, params, getUserId());
            return result;
        } catch (Exception e) {
            Log.e(logTag, e.toString());
            throw e;
        }
    }

    /**
     * 会诊详情
     */
    public static String getEmrDetail(String dorvebexUserId, long emrId) throws Exception {
        try {
            HashMap<String, Object> params = new HashMap<String, Object>();
            //跳过登录调用
            params.put("skipauth", 1);
            // Same parameters as getAddAttention, but sent to the detail endpoint.
            params.put("emrid", emrId);
            params.put("device_type", "android");
            String result = HttpUtil.getWithParamsAndCookie(emrDetailUrl + dorvebexUserId, params, getUserId());
            return result;
        } catch (Exception e) {
            Log.e(logTag, e.toString());
            throw e;
        }
    }

    /**
     * 问卷调查/入组/知情同意/医学部报道内容
     */
    public static String getStatement(String dorvebexUserId, long messageId) throws Exception {
        try {
            HashMap<String, Object> params = new HashMap<String, Object>();
            //跳过登录调用
            params.put("skipauth", 1);
            // This endpoint takes message_id, while the media calls use msgid. Keys differ per
            // endpoint, so a map cannot be reused between methods without renaming them.
            params.put("message_id", messageId);
            params.put("device_type", "android");
            String result = HttpUtil.getWithParamsAndCookie(statementUrl + dorvebexUserId, params, getUserId());
            return result;
        } catch (Exception e) {
            Log.e(logTag, e.toString());
            throw e;
        }
    }

    /**
     * 云诊室v2
     */
    public static String getVisitV2(String dorvebexUserId, long messageId) throws Exception {
        try {
            HashMap<String, Object> params = new HashMap<String, Object>();
            //跳过登录调用
            params.put("skipauth", 1);
            // Same parameter shape as getStatement, but sent to visitV2Url.
            params.put("message_id", messageId);
            params.put("device_type", "android");
            String result = HttpUtil.getWithParamsAndCookie(visitV2Url + dorvebexUserId, params, getUserId());
            return result;
        } catch (Exception e) {
            Log.e(logTag, e.toString());
            throw e;
        }
    }

    /**
     * 患者的处方
     */
    public static String getPrescription(String dorvebexUserId, long emrDorvebexId) throws Exception {
        try {
            HashMap<String, Object> params = new HashMap<String, Object>();
            //跳过登录调用
            params.put("skipauth", 1);
            // emrDorvebexId is sent as emr_dorvebex_id; unlike most calls here, no device_type is
            // added.
            params.put("emr_dorvebex_id", emrDorvebexId);
            String result = HttpUtil.getWithParamsAndCookie(prescriptionUrl + dorvebexUserId, params, getUserId());
            return result;
        } catch (Exception e) {
            Log.e(logTag, e.toString());
            throw e;
        }
    }


    /**
     * 影音资料点赞
     */
    public static String getMsgSupport(String userId, long msgId) throws Exception {
        try {
            HashMap<String, Object> params = new HashMap<String, Object>();
            //跳过登录调用
            params.put("skipauth", 1);
            // msgid names the item being liked; device_type is fixed to "android".
            params.put("msgid", msgId);
            params.put("device_type", "android");
            String result = HttpUtil.getWithParamsAndCookie(msgSupportUrl + userId, params, getUserId());
            return result;
        } catch (Exception e) {
            Log.e(logTag, e.toString());
            throw e;
        }
    }

    /**
     * 获取未读数
     */
    public static String getUnreadByType(String dorvebexUserId) throws Exception {
        try {
            HashMap<String, Object> params = new HashMap<String, Object>();
            //跳过登录调用
            params.put("skipauth", 1);
            // Only skipauth is sent, so the result is selected by the id in the path and the
            // cookie alone.
            String result = HttpUtil.getWithParamsAndCookie(unreadUrl + dorvebexUserId, params, getUserId());
            return result;
        } catch (Exception e) {
            Log.e(logTag, e.toString());
            throw e;
        }
    }

    /**
     * 影音资料投票
     */
    public static String voteDo(String dorvebexUserId, long msgId, int choose) throws Exception {
        try {
            HashMap<String, Object> params = new HashMap<String, Object>();
            //跳过登录调用
            params.put("skipauth", String.valueOf(1));
            // All values in this map are Strings, including skipauth, msgid and choose. This is
            // the only map in the class passed to postWithCookie; the GET calls put numbers
            // directly.
            params.put("msgid", String.valueOf(msgId));
            // choose is passed through as given; it is not range-checked here.
            params.put("choose", String.valueOf(choose));
            params.put("device_type", "android");
            // A POST, unlike every other request in this class.
            String result = HttpUtil.postWithCookie(voteDoUrl + dorvebexUserId, params, getUserId());
            return result;
        } catch (Exception e) {
            Log.e(logTag, e.toString());
            throw e;
        }
    }

    /**
     * 获取banner的资源
     */
    public static String getNews(String dorvebexUserId) throws Exception {
        try {
            HashMap<String, Object> params = new HashMap<String, Object>();
            //跳过登录调用
            params.put("skipauth", String.valueOf(1));
            // skipauth goes as the string "1" here, and device_type carries AppConstants.appName
            // instead of "android".
            params.put("device_type", AppConstants.appName);
            // newsUrl was built from adApiBaseUrl, so this request goes to the second service.
            String result = HttpUtil.getWithParamsAndCookie(newsUrl + dorvebexUserId, params, getUserId());
            return result;
        } catch (Exception e) {
            Log.e(logTag, e.toString());
            throw e;
        }
    }

    /**
     * 首页推荐的 e信使推送消息（应答 success、datalist）
     */
    public static String getRecommendList(String token) throws Exception {
        // No try/catch and no skipauth: a failure propagates unlogged, and the caller's token is
        // the only credential added to the map.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("token", token);
        params.put("device_type", AppConstants.appName);
        // The path is joined on each call, so it follows whatever adApiBaseUrl holds at that
        // moment; no user id is appended.
        return HttpUtil.getWithParamsAndCookie(adApiBaseUrl + "api-recommend/", params, getUserId());
    }

    /**
     * 我的会诊
     */
    public static String getMyEmr(String dorvebexUserId) throws Exception {
        try {
            HashMap<String, Object> params = new HashMap<String, Object>();
            //跳过登录调用
            params.put("skipauth", 1);
            // Only skipauth and device_type are sent; the list is chosen by the path id and
            // cookie.
            params.put("device_type", "android");
            String result = HttpUtil.getWithParamsAndCookie(myEmrUrl + dorvebexUserId, params, getUserId());
            return result;
        } catch (Exception e) {
            Log.e(logTag, e.toString());
            throw e;
        }
    }

    /**
     * 影音资料查阅
     */
    public static String getShowMessage(String dorvebexUserId, long messageId, String network, String from) throws Exception {
        try {
            HashMap<String, Object> params = new HashMap<String, Object>();
            //跳过登录调用
            params.put("skipauth", 1);
            params.put("msgid", messageId);
            // network is put even when null, while from is added only when non-empty.
            params.put("network", network);
            // device_type comes from AppConstants.appName here, as in getNews and
            // getRecommendList.
            params.put("device_type", AppConstants.appName);
            if (!TextUtils.isEmpty(from)) {
                params.put("from", from);
            }
            String result = HttpUtil.getWithParamsAndCookie(showMsgUrl + dorvebexUserId, params, getUserId());
            return result;
        } catch (Exception e) {
            Log.e(logTag, e.toString());
            throw e;
        }
    }

    /**
     * 上报视频开始播放
     */
    public static String reportOnlineTime(String dorvebexUserId, String statisticsId) throws Exception {
        try {
            HashMap<String, Object> params = new HashMap<String, Object>();
            //跳过登录调用
            params.put("skipauth", 1);
            // Sends only statistics_id, as a GET to videoStartUrl.
            params.put("statistics_id", statisticsId);
            String result = HttpUtil.getWithParamsAndCookie(videoStartUrl + dorvebexUserId, params, getUserId());
            return result;
        } catch (Exception e) {
            Log.e(logTag, e.toString());
            throw e;
        }
    }

    /**
     * 领取自定义奖品
     */
    public static String getCustomPrize(String dorvebexUserId, long messageId, String mobile) throws Exception {
        try {
            HashMap<String, Object> params = new HashMap<String, Object>();
            //跳过登录调用
            params.put("skipauth", String.valueOf(1));
            // message_id is converted to a String here, while similar calls put the long directly;
            // both end up in the same Object-valued map.
            params.put("message_id", String.valueOf(messageId));
            // mobile is put as given, null included.
            params.put("mobile", mobile);
            params.put("device_type", "android");
            String result = HttpUtil.getWithParamsAndCookie(customPrizeUrl + dorvebexUserId, params, getUserId());
            return result;
        } catch (Exception e) {
            Log.e(logTag, e.toString());
            throw e;
        }
    }

    /**
     * 私信列表
     */
    public static String getPrivateLetters(String dorvebexUserId, int page, int size) throws Exception {
        try {
            HashMap<String, Object> params = new HashMap<String, Object>();
            //跳过登录调用
            params.put("skipauth", 1);
            // Private-letter lists page with the keys page and pagesize.
            params.put("page", page);
            params.put("pagesize", size);
            String result = HttpUtil.getWithParamsAndCookie(privateLetterUrl + dorvebexUserId, params, getUserId());
            return result;
        } catch (Exception e) {
            Log.e(logTag, e.toString());
            throw e;
        }
    }

    /**
     * 金币任务
     */
    public static String getGoldTask(String dorvebexUserId) throws Exception {
        try {
            HashMap<String, Object> params = new HashMap<String, Object>();
            //跳过登录调用
            params.put("skipauth", 1);
            // Uses the key device rather than device_type, as getContentOther does.
            params.put("device", "android");
            String result = HttpUtil.getWithParamsAndCookie(goldTaskUrl + dorvebexUserId, params, getUserId());
            return result;
        } catch (Exception e) {
            Log.e(logTag, e.toString());
            throw e;
        }
    }


    /**
     * 私信查阅
     */
    public static String getShowPrivate(String dorvebexUserId, long emr_dorvebex_id, int page, int size) throws Exception {
        try {
            HashMap<String, Object> params = new HashMap<String, Object>();
            //跳过登录调用
            params.put("skipauth", 1);
            // The thread is picked by emr_dorvebex_id and paged with the same keys as
            // getPrivateLetters.
            params.put("emr_dorvebex_id", emr_dorvebex_id);
            params.put("page", page);
            params.put("pagesize", size);
            String result = HttpUtil.getWithParamsAndCookie(showPrivateUrl + dorvebexUserId, params, getUserId());
            return result;
        } catch (Exception e) {
            Log.e(logTag, e.toString());
            throw e;
        }
    }

    /**
     * 公信提交
     */
    public static String submitQa(String dorvebexUserId, QaInfo qaInfo) throws Exception {
        try {
            HashMap<String, Object> params = new HashMap<String, Object>();
            //跳过登录调用
            params.put("skipauth", 1);
            // Reads qaInfo.dorvebexUserExtra.userId, so a null qaInfo or a null dorvebexUserExtra
            // throws NullPointerException, which is logged and rethrown.
            params.put("emr_dorvebex_id", qaInfo.dorvebexUserExtra.userId);
            params.put("msgid", qaInfo.id);
            // The content is percent-encoded as UTF-8 before it is put; a null qaContent throws
            // NullPointerException from URLEncoder.encode.
            params.put("qa_content", URLEncoder.encode(qaInfo.qaContent, "utf-8"));
            String result = HttpUtil.getWithParamsAndCookie(publicLetterUrl + dorvebexUserId, params, getUserId());
            return result;
        } catch (Exception e) {
            Log.e(logTag, e.toString());
            throw e;
        }
    }

    /**
     * 上报在线时长
     * @param videoPlaySeconds
     *      大于0时才传
     */
    public static String reportVideoStart(String dorvebexUserId, String statisticsId, long onlineSeconds, long videoPlaySeconds) throws Exception {
        try {
            HashMap<String, Object> params = new HashMap<String, Object>();
            //跳过登录调用
            params.put("skipauth", 1);
            params.put("statistics_id", statisticsId);
            // onlineSeconds is always sent, even when 0.
            params.put("seconds", onlineSeconds);
            // videoplayseconds is left out for 0 or negative values; 30 would be sent as
            // videoplayseconds=30.
            if (videoPlaySeconds > 0L) {
                params.put("videoplayseconds", videoPlaySeconds);
            }
            // Sent as a GET to onlineTimeUrl, with the user id appended to the path.
            String result = HttpUtil.getWithParamsAndCookie(onlineTimeUrl + dorvebexUserId, params, getUserId());
            return result;
        } catch (Exception e) {
            Log.e(logTag, e.toString());
            throw e;
        }
    }

    /**
     * 知情同意/问卷调查/入组选择提交
     */
    public static String agreeStatement(String userId, long messageId, int selectId, String email) throws Exception {
        try {
            HashMap<String, Object> params = new HashMap<String, Object>();
            //跳过登录调用
            params.put("skipauth", 1);
            params.put("message_id", messageId);
            params.put("select_id", selectId);
            // state_email is left out when email is null or empty; the other keys are always sent.
            if (!TextUtils.isEmpty(email)) {
                params.put("state_email", email);
            }
            params.put("device_type", "android");
            String result = HttpUtil.getWithParamsAndCookie(statementAgreeUrl + userId, params, getUserId());
            return result;
        } catch (Exception e) {
            Log.e(logTag, e.toString());
            throw e;
        }
    }

    /**
     * 云诊室选择v2
     */
    public static String chooseVisitV2(String userId, long messageId, int selectId) throws Exception {
        try {
            HashMap<String, Object> params = new HashMap<String, Object>();
            //跳过登录调用
            params.put("skipauth", 1);
            params.put("message_id", messageId);
            // selectId goes out under the key choose, while agreeStatement sends its selection as
            // select_id.
            params.put("choose", selectId);
            params.put("device_type", "android");
            String result = HttpUtil.getWithParamsAndCookie(visitChooseV2Url + userId, params, getUserId());
            return result;
        } catch (Exception e) {
            Log.e(logTag, e.toString());
            throw e;
        }
    }

    /**
     * 取消关注
     */
    public static String cancelAttention(String dorvebexUserId, long emrId) throws Exception {
        try {
            HashMap<String, Object> params = new HashMap<String, Object>();
            //跳过登录调用
            params.put("skipauth", 1);
            // Mirrors getAddAttention, with the same emrid and device_type, but sends to
            // cancelAttentionUrl.
            params.put("emrid", emrId);
            params.put("device_type", "android");
            String result = HttpUtil.getWithParamsAndCookie(cancelAttentionUrl + dorvebexUserId, params, getUserId());
            return result;
        } catch (Exception e) {
            Log.e(logTag, e.toString());
            throw e;
        }
    }

    /**
     * 首页新
     * @param type
     *      为空时不传
     */
    public static String getIndex(String dorvebexUserId, String type, int page, int pageSize) throws Exception {
        try {
            HashMap<String, Object> params = new HashMap<String, Object>();
            //跳过登录调用
            params.put("skipauth", 1);
            // page and pageSize are always sent, while type is added only when non-empty.
            params.put("page", page);
            params.put("pagesize", pageSize);
            if (!TextUtils.isEmpty(type)) {
                params.put("type", type);
            }
            String result = HttpUtil.getWithParamsAndCookie(indexUrl + dorvebexUserId, params, getUserId());
            return result;
        } catch (Exception e) {
            Log.e(logTag, e.toString());
            throw e;
        }
    }

    /**
     * 获取首页未读
     */
    public static String getUnreadCount(String dorvebexUserId) throws Exception {
        try {
            HashMap<String, Object> params = new HashMap<String, Object>();
            //跳过登录调用
            params.put("skipauth", 1);
            // Same request shape as getUnreadByType, but sent to unreadBaseUrl.
            String result = HttpUtil.getWithParamsAndCookie(unreadBaseUrl + dorvebexUserId, params, getUserId());
            return result;
        } catch (Exception e) {
            Log.e(logTag, e.toString());
            throw e;
        }
    }

    /**
     * 获取会议/查房/直播详情
     */
    public static String getContentOther(String dorvebexUserId, long messageId, String type) throws Exception {
        try {
            HashMap<String, Object> params = new HashMap<String, Object>();
            //跳过登录调用
            params.put("skipauth", 1);
            params.put("msgid", messageId);
            // type is put as given, null included, and device rather than device_type carries the
            // platform.
            params.put("type", type);
            params.put("device", "android");
            String result = HttpUtil.getWithParamsAndCookie(contentOtherUrl + dorvebexUserId, params, getUserId());
            return result;
        } catch (Exception e) {
            Log.e(logTag, e.toString());
            throw e;
        }
    }

    /**
     * 获取fly-box数据
     * @param messageId
     *      大于0时才传
     */
    public static String getFlyBox(String dorvebexUserId, long dorvebexUserId1, Long messageId) throws Exception {
        try {
            HashMap<String, Object> params = new HashMap<String, Object>();
            //跳过登录调用
            params.put("skipauth", 1);
            // The long dorvebexUserId1 is sent as emrid, while the String dorvebexUserId goes into
            // the path.
            params.put("emrid", dorvebexUserId1);
            // Null, 0 and negative message ids are all left out; 7 would be sent as msgid=7.
            if (messageId != null && messageId > 0) {
                params.put("msgid", messageId);
            }
            // Uses a literal address rather than mrApiBaseUrl, so it ignores any change to that
            // field.
            String result = HttpUtil.getWithParamsAndCookie("http://mr.service.example/mrapi/fly-box/" + dorvebexUserId, params, getUserId());
            return result;
        } catch (Exception e) {
            Log.e(logTag, e.toString());
            throw e;
        }
    }

}
