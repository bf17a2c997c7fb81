/*
 * Models a comment and its replies parsed from JSON; each element of reply_list goes through this
 * same constructor, so replies can nest to any depth. The string constants hold sort orders and
 * support actions, and the JSON constructor does not read them.
 */
package cn.dorvebex.android.learning.model;

import android.text.TextUtils;

import cn.dorvebex.android.common.util.DateUtil2;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Comment implements Serializable {
    public static final String SORT_TYPE_NEW = "desc";
    public static final String SORT_TYPE_OLD = "asc";
    public static final String SORT_TYPE_HOT = "hot";
    public static final String SUPPORT_TYPE_ADD = "likes";
    public static final String SUPPORT_TYPE_CANCEL = "cancel";
    public long content_id;
    public long commentid;
    public long content_sub_id;
    public long parent_commentid;
    public String content;
    public int zan_count;
    public String date_create;
    public long userid;
    public int is_zan;
    public String username;
    public int reply_count;
    public ArrayList<Comment> reply_list;
    public String thumb;

    public Comment() {}

    public Comment(JSONObject json) {
        if (json != null) {
            this.commentid = json.optLong("commentid");
            this.content = json.optString("content");
            this.zan_count = json.optInt("zan_count");
            // addtime defaults to 0 when absent; content_id, content_sub_id and parent_commentid
            // are not read here and stay 0.
            this.date_create = DateUtil2.formatTimestamp(json.optInt("addtime", 0), "yyyy-MM-dd");
            this.userid = json.optLong("userid");
            this.username = json.optString("username");
            this.thumb = json.optString("thumb");
            if (!TextUtils.isEmpty(this.thumb)) {
                // Keeps everything up to and including the last underscore and appends small, so
                // a/b_big becomes a/b_small; with no underscore, lastIndexOf gives -1 and the
                // result is just small.
                this.thumb = this.thumb.substring(0, this.thumb.lastIndexOf("_") + 1).concat("small");
            }
            // Only an explicit N or a missing key gives 0; any other value, including an empty
            // string, gives 1.
            this.is_zan = json.optString("is_zan", "N").equals("N") ? 0 : 1;
            this.reply_count = json.optInt("reply_count");
            JSONArray array = json.optJSONArray("reply_list");
            // reply_list stays null, not empty, when the array is missing or has no elements.
            if (array != null && array.length() > 0) {
                this.reply_list = new ArrayList<>();
                JSONObject object;
                Comment comment;
                for (int i = 0; i < array.length(); i++) {
                    object = array.optJSONObject(i);
                    comment = new Comment(object);
                    this.reply_list.add(comment);
                }
            }
        }
    }
}
