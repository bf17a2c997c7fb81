/*
 * Holds one comment on a debate, read from a JSON object: its text, stance, like count and flag,
 * author fields and a creation date formatted as "yyyy-MM-dd".
 */
package cn.dorvebex.android.discuss.model;

import cn.dorvebex.android.common.util.DateUtil2;

import java.io.Serializable;

import org.json.JSONObject;

public class DebateComment implements Serializable {

    public long id;
    public String comment;
    public String agree;
    public int zanCount;
    public String zanFlg;
    /**
     * debateInfo and extra are not filled by the JSON constructor; callers set them.
     */
    public DebateInfo debateInfo;
    public long userId;
    public String userThumb;
    public String userNick;
    public String createDate;

    public String extra;

    public DebateComment() {

    }

    public DebateComment(JSONObject json) {
        if (json != null) {
            this.id = json.optLong("id");
            this.comment = json.optString("comment");
            this.agree = json.optString("agree");
            this.zanCount = json.optInt("zan_count");
            this.userId = json.optLong("user_id");
            this.userNick = json.optString("user_nick");
            this.userThumb = json.optString("user_thumb");
            this.zanFlg = json.optString("zan_flg");

            // optInt gives 0 for a missing or unparsable date_create, so createDate stays null
            // unless the value is positive.
            int createTime = json.optInt("date_create");

            if (createTime > 0) {
                this.createDate = DateUtil2.formatTimestamp(createTime, "yyyy-MM-dd");
            }
        }
    }

}
