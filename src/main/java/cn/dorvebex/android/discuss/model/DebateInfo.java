/*
 * Describes one debate with two standpoints, each carrying a name, title, supporter count and
 * percentage, plus the current user's agree flag and view and comment counters, all read from a
 * JSON object.
 */
package cn.dorvebex.android.discuss.model;

import java.io.Serializable;

import org.json.JSONObject;

public class DebateInfo implements Serializable {

    public long id;
    public String title;
    public String description;
    public String images;
    public String standpoint1Name;
    public String standpoint2Name;
    public String standpoint1Title;
    public String standpoint2Title;
    /**
     * Counts and percentages are stored as the server sends them; nothing here derives the
     * percentages from the counts or checks that they add up to 100.
     */
    public int standpoint1Num;
    public int standpoint2Num;
    public int standpoint1Perc;
    public int standpoint2Perc;
    public String agreeFlg;
    public String author;
    public int viewCount;
    public int commentCount;

    /**
     * Leaves every field at its Java default, for callers that fill the object by hand.
     */
    public DebateInfo() {

    }

    /**
     * 活动信息实例化
     */
    public DebateInfo(JSONObject json) {
        // A null object leaves all defaults; for missing keys optString yields "" and optInt
        // yields 0, so string fields are never null after parsing.
        if (json != null) {
            this.id = json.optLong("id");
            this.title = json.optString("title");
            this.description = json.optString("description");
            this.images = json.optString("images");
            this.standpoint1Name = json.optString("standpoint1_name");
            this.standpoint2Name = json.optString("standpoint2_name");
            this.standpoint1Title = json.optString("standpoint1_title");
            this.standpoint2Title = json.optString("standpoint2_title");
            this.standpoint1Num = json.optInt("standpoint1_num");
            this.standpoint2Num = json.optInt("standpoint2_num");
            this.standpoint1Perc = json.optInt("standpoint1_perc");
            this.standpoint2Perc = json.optInt("standpoint2_perc");
            this.agreeFlg = json.optString("agree_flg");
            this.author = json.optString("author");
            this.viewCount = json.optInt("view_count");
            this.commentCount = json.optInt("comment_count");
        }
    }

}
