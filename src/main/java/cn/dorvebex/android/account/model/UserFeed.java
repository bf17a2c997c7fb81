/*
 * Parses one profile activity feed entry from JSON. It holds the action name, business type,
 * creation time in two forms, and a FeedInfo with the related content and author details.
 */
package cn.dorvebex.android.account.model;

import cn.dorvebex.android.common.util.DateUtil2;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 档案
 */
public class UserFeed implements Serializable {

    /**
     * FeedInfo is an inner, non-static class, so it keeps a reference to its UserFeed. Both are
     * Serializable, so serializing works through that link.
     */
    public class FeedInfo implements Serializable {

        public long biz_id;
        public String title;
        public String content;
        public String description; // 其它评论、疑难问题
        public String parent_comment_content; // 父评论内容
        public String nick; // 用户昵称
        public String thumb; // 头像
        public String carclass;
        public String profession_name;
    }

    public String action_name;
    public FeedInfo feed_info;
    // 消息种类
    public String biz_type;

    // 发送时间
    public String date_create;

    public int date_descriptive;

    public UserFeed(JSONObject obj) {
        if (obj != null) {
            action_name = obj.optString("action_name");
            biz_type = obj.optString("biz_type");
            // date_create is read as seconds since the epoch and formatted as yyyy-MM-dd, while
            // date_descriptive keeps the same raw seconds as a number. A missing key gives 0 in
            // both.
            date_create = DateUtil2.formatDate(DateUtil2.fromSeconds(obj.optInt("date_create")), "yyyy-MM-dd");
            date_descriptive = obj.optInt("date_create");
            // Without a feed_info object, feed_info stays null.
            JSONObject feedObj = obj.optJSONObject("feed_info");
            if (feedObj != null) {
                feed_info = new FeedInfo();
                feed_info.biz_id = feedObj.optLong("biz_id");
                feed_info.title = feedObj.optString("title");
                feed_info.content = feedObj.optString("content");
                feed_info.description = feedObj.optString("description");
                feed_info.parent_comment_content = feedObj.optString("parent_comment_content");
                feed_info.nick = feedObj.optString("nick");
                feed_info.carclass = feedObj.optString("carclass");
                feed_info.profession_name = feedObj.optString("profession_name");
                feed_info.thumb = feedObj.optString("thumb");
            }
        }
    }
}
