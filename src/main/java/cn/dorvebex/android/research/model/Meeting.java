/*
 * Holds one meeting item read from a JSON object, used by the meeting list and serializable so it
 * can travel in bundles or intents. The constructor copies each field with optString or optInt, so
 * a missing key gives "" or 0 instead of an error. A null object leaves every string null and
 * every number 0. The static strings list the pay type and status values the fields may hold. They
 * are not final, so code can reassign them.
 */
package cn.dorvebex.android.research.model;

import java.io.Serializable;

import org.json.JSONObject;

public class Meeting implements Serializable {

    public static String EMPTY_VALUE = "";
    public static String PAY_TYPE_MAIL = "MAILI";
    public static String PAY_TYPE_POINTS = "JIFEN";
    public static String PAY_TYPE_OTHER = "OTHER";
    public static String STATUS_NOT_STARTED = "NOTSTART";
    public static String STATUS_START = "START";
    public static String STATUS_COMPLETE = "COMPLETE";
    public static String STATUS_FINISH = "FINISH";
    public static String STATUS_DISQUALIFIED = "DISQUALIFIED";
    public static String STATUS_OVERQUOTA = "OVERQUOTA";
    public static String STATUS_OPEN = "OPEN";
    public static String STATUS_CLOSE = "CLOSE";


    /**
     * Read from the "id" key.
     */
    public int meetingId;
    public String title;
    public String content;    //会议内容
    public String payType;
    public String payValue;
    public String userStatus;
    public String projectStatus;
    /**
     * Read from "is_certify_join"; 0 when the key is missing.
     */
    public int certifyJoin;
    public String dateBegin;
    public String dateEnd;
    public String url;
    public String payTime;
    public String payStatus;
    public String createTime;
    /**
     * Read from "is_conform" as text, not as a boolean.
     */
    public String conform;  //是否合格


    public Meeting(JSONObject jsonData) {
        if (jsonData == null) {
            // Returning early leaves the strings null, unlike missing keys, which give "".
            return;
        }
        meetingId = jsonData.optInt("id");
        this.title = jsonData.optString("title");
        // Read from the "meetingcontent" key.
        this.content = jsonData.optString("meetingcontent");
        this.payType = jsonData.optString("pay_type");
        this.payValue = jsonData.optString("pay_value");
        this.userStatus = jsonData.optString("user_status");
        this.projectStatus = jsonData.optString("project_status");
        this.certifyJoin = jsonData.optInt("is_certify_join");
        this.dateBegin = jsonData.optString("date_begin");
        this.dateEnd = jsonData.optString("date_end");
        this.url = jsonData.optString("url");
        this.payTime = jsonData.optString("pay_time");
        this.payStatus = jsonData.optString("pay_status");
        this.createTime = jsonData.optString("create_time");
        this.conform = jsonData.optString("is_conform");
    }
}
