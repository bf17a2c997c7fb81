/*
 * Holds a notification read from JSON, with an optional nested Arg that carries topic, user,
 * content and feedback ids. Missing strings become empty. Arg is null when arg is absent, and its
 * numbers default to 0.
 */
package cn.dorvebex.android.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 通知消息（系统、活动、互动）
 */
public class Notice implements Serializable {

    /**
     * An inner, non-static class, so each Arg keeps a reference to its Notice.
     */
    public class Arg implements Serializable {
        public long topicId;
        public int topicLevel;
        public long userId;
        public String contentType;
        public long contentId;
        public int feedbackId;
    }

    public String noticeType;
    public String mainType;
    public String subType;
    public String content;
    public String dateSend;
    public Arg arg;
    public String outUrl;

    public Notice(JSONObject obj) {
        if (obj != null) {
            noticeType = obj.optString("notice_type");
            mainType = obj.optString("main_type");
            subType = obj.optString("sub_type");
            content = obj.optString("content");
            dateSend = obj.optString("date_send");
            // out_url is read as a string and becomes "" when missing.
            outUrl = obj.optString("out_url");
            JSONObject argObj = obj.optJSONObject("arg");
            if (argObj != null) {
                // arg is created only when the arg key holds an object, so readers must null-check
                // it before reading topicId and the other ids.
                arg = new Arg();
                // The explicit 0 fallbacks match optLong and optInt defaults, so a missing id
                // reads as 0 and not as an error.
                arg.topicId = argObj.optLong("topic_id", 0);
                arg.topicLevel = argObj.optInt("topic_level", 0);
                arg.userId = argObj.optLong("user_id", 0);
                arg.contentType = argObj.optString("content_type");
                arg.contentId = argObj.optLong("content_id", 0);
                arg.feedbackId = argObj.optInt("feedback_id", 0);
            }
        }
    }
}
