/*
 * Parses one user activity entry from JSON, with an optional nested FeedInfo. The date is made
 * once from the date_create seconds and copied into FeedInfo.time. Several FeedInfo fields are
 * filled as pairs holding the same value under two names, so code can read either name.
 */
package cn.dorvebex.android.model;

import cn.dorvebex.android.common.util.DateUtil2;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 用户动态（评论、发帖、回复）
 */
public class ActionFeed implements Serializable {

    /**
     * An inner, non-static class: each FeedInfo holds a reference to its ActionFeed, which must
     * also be serializable for it to serialize.
     */
    public class FeedInfo implements Serializable {
        public long id;
        public long bizId;
        public String title;
        public String content;
        public String summary; // 其它评论、疑难问题
        public String nick;
        public String userName;
        public String thumb;
        public String avatar;
        public String carClass;
        public String jobTitle;
        public String professionName;
        public String specialty;
        public String time;
    }

    public String actionName;
    public String bizType;
    public String date;
    public FeedInfo feedInfo;

    public ActionFeed(JSONObject obj) {
        if (obj != null) {
            actionName = obj.optString("action_name");
            bizType = obj.optString("biz_type");
            // date_create is read with optInt and passed through DateUtil2.fromSeconds, then
            // formatted as yyyy-MM-dd. A missing key passes 0.
            date = DateUtil2.formatDate(DateUtil2.fromSeconds(obj.optInt("date_create")), "yyyy-MM-dd");
            JSONObject feedObj = obj.optJSONObject("feed_info");
            // feedInfo stays null without feed_info, so readers must null-check it.
            if (feedObj != null) {
                feedInfo = new FeedInfo();
                feedInfo.bizId = feedObj.optLong("biz_id");
                // id and bizId, userName and nick, avatar and thumb, jobTitle and carClass, and
                // specialty and professionName are each set to one value. Only description is read
                // into summary.
                feedInfo.id = feedInfo.bizId;
                feedInfo.title = feedObj.optString("title");
                feedInfo.content = feedObj.optString("content");
                feedInfo.summary = feedObj.optString("description");
                feedInfo.nick = feedObj.optString("nick");
                feedInfo.userName = feedInfo.nick;
                feedInfo.thumb = feedObj.optString("thumb");
                feedInfo.avatar = feedInfo.thumb;
                feedInfo.carClass = feedObj.optString("carclass");
                feedInfo.jobTitle = feedInfo.carClass;
                feedInfo.professionName = feedObj.optString("profession_name");
                feedInfo.specialty = feedInfo.professionName;
                feedInfo.time = date;
            }
        }
    }
}
