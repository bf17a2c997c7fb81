/*
 * Builds query maps for the meeting calendar endpoints and returns each server response as a raw
 * string. Each public method fills a fresh HashMap and leaves out filters that are null, empty or
 * set to a placeholder value. It then passes the map, the endpoint URL and the value of
 * getUserId() to HttpUtil. The URL constants are joined from meetingBaseUrl once, when the class
 * loads; getMeetingItemList joins its URL at call time, and searchByKeyword uses a fixed address
 * of its own. Most methods log a failure under logTag and rethrow the same exception, so callers
 * must still handle it; getMeetingItemList has no such wrapper.
 */
package cn.dorvebex.android.api;

import android.text.TextUtils;
import android.util.Log;

import cn.dorvebex.android.common.util.HttpUtil;
import cn.dorvebex.android.meeting.parser.MeetingHelper;

import java.net.URLEncoder;
import java.util.HashMap;

/**
 * 会议日历
 */
public class MeetingApi extends BaseApi {

    private static final String logTag = MeetingApi.class.getCanonicalName();
    /**
     * Not final, but every URL constant below is joined from it once during class initialisation.
     * Reassigning it later would change only paths built at call time, as in getMeetingItemList.
     */
    private static String meetingBaseUrl = API_ROOT + "/meeting/";
    private static final String meetingListUrl = meetingBaseUrl + "get_meeting_list_v3.php";                //会议日历列表
    private static final String meetingInfoUrl = meetingBaseUrl + "get_meeting_info_v2.php";                //会议详情
    private static final String categoryListUrl = meetingBaseUrl + "get_category_list.php";                 //学科
    private static final String regionListUrl = meetingBaseUrl + "get_region_list.php";                     //地区
    private static final String dateListUrl = meetingBaseUrl + "get_date_list.php";                         //日期
    private static final String specialReportUrl = meetingBaseUrl + "special_report_list_v2.php";           //专家报道
    private static final String reminderUrl = meetingBaseUrl + "meeting_reminder.php";                      //会议提醒
    private static final String collectUrl = meetingBaseUrl + "collect.php";                                //我的收藏
    private static final String collectListUrl = meetingBaseUrl + "get_meeting_collect_list_v2.php";        //我的收藏列表

    /**
     * 会议日历查询
     */
    public static String searchMeetings(Integer specialtyId, Integer categoryId, String year, String month, String region, String province, String city, String isReport, String isSpeaker, Integer page, Integer pageSize) throws Exception {
        // Any exception from building the map or from HttpUtil is logged as its toString() and
        // rethrown unchanged, so a failed request still reaches the caller; the same pattern
        // repeats in the other wrapped methods.
        try {
            HashMap<String, Object> params = new HashMap<String, Object>();
            // Both null and 0 mean no subject filter, so department is sent only for a real id.
            if (categoryId != null && categoryId != 0) {
                params.put("department", categoryId);
            }
            if(!TextUtils.isEmpty(year)){
                params.put("year", year);
            }
            if(!TextUtils.isEmpty(month)){
                params.put("month", month);
            }
            // Only one location filter is sent, and the most specific wins: a city beats a
            // province, which beats a region, and "0" counts as unset. With city "0", province
            // "12" and region "3", only province=12 is sent. A region is sent under the key
            // country.
            if (!TextUtils.isEmpty(city) && !(city.equals("0"))) {
                params.put("city", city);
            } else if (!TextUtils.isEmpty(province) && !(province.equals("0"))) {
                params.put("province", province);
            } else if (!TextUtils.isEmpty(region) && !(region.equals("0"))) {
                params.put("country", region);
            }
            // Empty or "N" does not drop the key: is_report is stored with a null value, and what
            // the server receives then depends on how HttpUtil writes null values. Any other
            // string, such as "Y", is sent as given.
            if (!TextUtils.isEmpty(isReport) && !(isReport.equals("N"))) {
                params.put("is_report", isReport);
            } else {
                params.put("is_report", null);
            }
            // Same rule as is_report, but this flag travels under the key is_column.
            if (!TextUtils.isEmpty(isSpeaker) && !(isSpeaker.equals("N"))) {
                params.put("is_column", isSpeaker);
            } else {
                params.put("is_column", null);
            }

            // Unlike the filters above, page and pageSize are put even when null.
            params.put("page_current", page);
            params.put("page_size", pageSize);
            params.put("app_name", APP_NAME);
            params.put("resource", "app");

            String result = HttpUtil.getWithParamsAndCookie(meetingListUrl, params, getUserId());
            return result;
        } catch (Exception e) {
            Log.e(logTag, e.toString());
            throw e;
        }
    }

    /**
     * 日期列表查询
     */
    public static String getDateList(Integer timeType) throws Exception {
        try {
            HashMap<String, Object> params = new HashMap<String, Object>();

            // A null timeType leaves the map empty, so the request carries only the cookie user.
            if(timeType != null){
                params.put("type", timeType);
            }

            String result = HttpUtil.getWithParamsAndCookie(dateListUrl, params, getUserId());
            return result;
        } catch (Exception e) {
            Log.e(logTag, e.toString());
            throw e;
        }
    }

    /**
     * 会议关键字查询
     */
    public static String searchByKeyword(String keyword, int page, int pageSize) throws Exception {
        try {
            HashMap<String, Object> params = new HashMap<String, Object>();
            // The keyword is percent-encoded as UTF-8 before it enters the map. A null keyword
            // makes URLEncoder.encode throw NullPointerException, which is logged and rethrown.
            params.put("keyword", URLEncoder.encode(keyword,"utf-8"));
            params.put("app_name", APP_NAME);
            params.put("resource", "app");
            // This endpoint pages with the key page rather than the page_current used by the other
            // list calls.
            params.put("page", page);
            params.put("page_size", pageSize);
            // A fixed address of its own, not built from meetingBaseUrl.
            String result = HttpUtil.getWithParamsAndCookie("http://meetings.example/meetingsearch/list.html", params, getUserId());
            return result;
        } catch (Exception e) {
            Log.e(logTag, e.toString());
            throw e;
        }
    }

    /**
     * 根据meeting_id查询会议详情
     */
    public static String getMeetingInfo(Long userId, Long meetingId) throws Exception {
        try {
            HashMap<String, Object> params = new HashMap<String, Object>();
            // The userId argument goes into the query while getUserId() supplies the cookie user,
            // so the two can differ if a caller passes another id.
            params.put("userid", userId);
            params.put("meeting_id", meetingId);
            params.put("app_name", APP_NAME);
            params.put("resource", "app");
            // Whole seconds: integer division drops the milliseconds, so 12,345 ms becomes 12.
            long currentTimestamp = System.currentTimeMillis() / 1000L;
            params.put("timestamp", currentTimestamp);

            params.put("column_status", 2);
            // The signature is computed over the map as it stands here, with every query parameter
            // in it, and is passed to HttpUtil separately rather than stored in the map. A
            // parameter put after this line would not be in what buildSignature received.
            String sign = MeetingHelper.buildSignature(params);
            String result = HttpUtil.getWithParamsCookieAndAuth(meetingInfoUrl, params, getUserId(), sign);
            return result;
        } catch (Exception e) {
            Log.e(logTag, e.toString());
            throw e;
        }
    }

    /**
     * 按学科分类列表
     */
    public static String getCategoryList(Integer model) throws Exception {
        try {
            HashMap<String, Object> params = new HashMap<String, Object>();

            // A null model means no model filter.
            if (model != null) {
                params.put("model", model);
            }

            String result = HttpUtil.getWithParamsAndCookie(categoryListUrl, params, getUserId());
            return result;
        } catch (Exception e) {
            Log.e(logTag, e.toString());
            throw e;
        }
    }

    /**
     * 按地区类列表
     * @param parentId
     *      父词条，大于0时才传
     */
    public static String getRegionList(String type, Integer parentId, Integer model) throws Exception {
        try {
            HashMap<String, Object> params = new HashMap<String, Object>();

            if(!TextUtils.isEmpty(type)){
                params.put("type", type);
            }
            // Null, 0 and negative parent ids are all left out, which requests the top level; 5
            // would be sent as parent_id=5.
            if (parentId != null && parentId > 0) {
                params.put("parent_id", parentId);
            }
            if( model != null){
                params.put("model", model);
            }

            String result = HttpUtil.getWithParamsAndCookie(regionListUrl, params, getUserId());
            return result;
        } catch (Exception e) {
            Log.e(logTag, e.toString());
            throw e;
        }
    }

    /**
     *
     *  专家报道列表
     *
     * @param page
     *      分页信息
     * @param pageSize
     *      分页size
     */
    public static String getSpecialReports(long meetingId, Integer page, Integer pageSize) throws Exception {
        try {
            HashMap<String, Object> params = new HashMap<String, Object>();
            // The page and pageSize values below are put as given, nulls included.
            params.put("meeting_id", meetingId);

            params.put("page_current", page);
            params.put("page_size", pageSize);

            params.put("app_name", APP_NAME);
            params.put("resource", "app");

            String result = HttpUtil.getWithParamsAndCookie(specialReportUrl, params, getUserId());
            return result;
        } catch (Exception e) {
            Log.e(logTag, e.toString());
            throw e;
        }
    }

    /**
     * 会议提醒
     */
    public static String sendReminder(String category, long meetingId , String action, String mobile) throws Exception {
        try {
            HashMap<String, Object> params = new HashMap<String, Object>();
            // The category argument is sent under the key token.
            params.put("token", category);
            params.put("meeting_id", meetingId);
            params.put("act", action);
            params.put("mobile", mobile);

            String result = HttpUtil.getWithParamsAndCookie(reminderUrl, params, getUserId());
            return result;
        } catch (Exception e) {
            Log.e(logTag, e.toString());
            throw e;
        }
    }

    /**
     * 我的收藏
     */
    public static String collectMeeting(long loginUserId, long meetingId, String action) throws Exception {
        try {
            HashMap<String, Object> params = new HashMap<String, Object>();

            params.put("meeting_id", meetingId);
            params.put("user_id", loginUserId);
            // The action string is passed straight through as cancel_flg; its value is not checked
            // here.
            params.put("cancel_flg", action);

            params.put("app_name", APP_NAME);
            params.put("resource", "app");

            String result = HttpUtil.getWithParamsAndCookie(collectUrl, params, getUserId());
            return result;
        } catch (Exception e) {
            Log.e(logTag, e.toString());
            throw e;
        }
    }

    /**
     * 会议详情分栏列表
     */
    public static String getMeetingItemList(long meetingId, int appId, int page, int pageSize) throws Exception {
        // No try/catch here, so failures propagate without being logged. The request also carries
        // no resource parameter.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("meeting_id", meetingId);
        params.put("app_id", appId);
        params.put("page_current", page);
        params.put("page_size", pageSize);
        params.put("app_name", APP_NAME);
        // The URL is joined on every call from meetingBaseUrl, so it follows any later change to
        // that field.
        return HttpUtil.getWithParamsAndCookie(meetingBaseUrl + "get_meeting_item_list.php", params, getUserId());
    }

    /**
     * 我的收藏列表
     */
    public static String getCollectList(long userId, int page, int pageSize) throws Exception {
        try {
            HashMap<String, Object> params = new HashMap<String, Object>();

            params.put("userid", userId);
            // This endpoint pages with page and size, not the page_current and page_size keys used
            // elsewhere.
            params.put("page", page);
            params.put("size", pageSize);
            params.put("app_name", APP_NAME);
            params.put("resource", "app");

            String result = HttpUtil.getWithParamsAndCookie(collectListUrl, params, getUserId());
            return result;
        } catch (Exception e) {
            Log.e(logTag, e.toString());
            throw e;
        }
    }

}
