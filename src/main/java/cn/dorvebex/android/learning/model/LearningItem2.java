/*
 * Holds one recommended learning entry as public fields. They are filled either directly after the
 * empty constructor, or from a JSON object whose keys map onto fields. Missing keys take
 * org.json's opt defaults, so absent numbers become 0 and absent strings become empty text.
 * recordId, userId, isViewed and read are not read from JSON and keep their defaults unless the
 * caller sets them. Content images are kept twice: as a list and as one comma-joined string.
 */
package cn.dorvebex.android.learning.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 学习推荐（AI推荐）条目：服务端data_list中的一项，也保存在本地learning_recommend表中。
 */
public class LearningItem2 implements Serializable {

    // 本地记录id
    public long id;
    public long recordId;
    public String batchId;
    public long userId;
    public long bizId;
    // 类型：news、research、classical、meeting、guide ...
    public String infoType;
    public String type;
    // 推荐条目key，用于不感兴趣
    public String key;
    public String token;
    public long contentId;
    public String title;
    public String description;
    public String publisher;
    public String thumb;
    public String url;
    public String contentImgs;
    public ArrayList<String> contentImgList;
    public String dateCreate;
    public int isViewed;
    // 是否已读，0：未读；1：已读
    public int read;
    public String recommendType;
    public int commentCount;
    public int inputTime;
    public int publish;
    public int isHaveReport;
    public int startTime;
    public int endTime;
    public String userThumb;
    public String userNick;
    public int viewNum;
    public int likeNum;
    public String videoPath;
    public int picNum;
    public String wxUserId;
    public String payMoney;
    public int categoryId;
    public String categoryName;
    public int webMeeting;
    public int meetingDetail;

    public LearningItem2() {
    }

    public LearningItem2(JSONObject json) {
        // A null object leaves every field at its Java default, so strings stay null instead of
        // empty.
        if (json == null) {
            return;
        }
        id = json.optLong("id");
        batchId = json.optString("batch_id");
        bizId = json.optLong("bizid");
        // content_id falls back to bizid when it is missing. For example, {"bizid":42} gives
        // contentId 42.
        contentId = json.optLong("content_id", bizId);
        infoType = json.optString("info_type");
        // type falls back to info_type the same way. With only "info_type":"news", both fields
        // become "news".
        type = json.optString("type", infoType);
        key = json.optString("key");
        token = json.optString("token");
        title = json.optString("title");
        description = json.optString("description");
        publisher = json.optString("publisher");
        thumb = json.optString("thumb");
        url = json.optString("url");
        dateCreate = json.optString("date_create");
        recommendType = json.optString("recommend_type");
        commentCount = json.optInt("comment_count");
        inputTime = json.optInt("inputtime");
        publish = json.optInt("publish");
        isHaveReport = json.optInt("is_have_report");
        startTime = json.optInt("start_time");
        endTime = json.optInt("end_time");
        userThumb = json.optString("user_thumb");
        userNick = json.optString("user_nick");
        viewNum = json.optInt("view_num");
        likeNum = json.optInt("like_num");
        videoPath = json.optString("video_path");
        picNum = json.optInt("pic_num");
        wxUserId = json.optString("wx_user_id");
        payMoney = json.optString("pay_money");
        categoryId = json.optInt("category_id");
        categoryName = json.optString("category_name");
        webMeeting = json.optInt("web_meeting");
        meetingDetail = json.optInt("meeting_detail");
        JSONArray imgs = json.optJSONArray("content_imgs");
        // A missing or empty array leaves both contentImgList and contentImgs null, not empty.
        if (imgs != null && imgs.length() > 0) {
            contentImgList = new ArrayList<>();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < imgs.length(); i++) {
                contentImgList.add(imgs.optString(i));
                // The comma goes before every element except the first, so ["a","b"] becomes
                // "a,b". Each element is read as text through optString.
                sb.append(i > 0 ? "," : "").append(imgs.optString(i));
            }
            contentImgs = sb.toString();
        }
    }
}
