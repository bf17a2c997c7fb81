/*
 * Comment record parsed from one JSON object, with its replies parsed recursively into nested
 * beans of the same type. The JSON constructor never sets groupId, parentId, createdTime,
 * contentId or replyToId, so they keep their defaults unless assigned by callers.
 */
package cn.dorvebex.android.learning.model;

import android.text.TextUtils;

import cn.dorvebex.android.common.util.DateUtil2;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentBean implements Serializable {

    public long commentId;

    public long groupId;

    public String content;

    public int zanCount;

    public int liked; // 是否当前用户赞过，1：赞过；0：未赞过

    public int replyCount;

    public ArrayList<CommentBean> replies;

    public String date;

    public long userId;

    public String username;

    public String thumb;

    public long parentId;

    public long createdTime;

    /** 评论所属的内容 */
    public long contentId;

    public long replyToId;

    public CommentBean(){

    }

    public CommentBean(JSONObject obj){
        // A null object yields a bean with every field at its default.
        if(obj == null){
            return;
        }
        this.commentId = obj.optLong("commentid");
        this.content = obj.optString("content");
        this.zanCount = obj.optInt("zan_count");
        // addtime is read as an int, 0 when absent, and formatted with the yyyy-MM-dd pattern.
        int time = obj.optInt("addtime",0);
        this.date = DateUtil2.formatTimestamp(time,"yyyy-MM-dd");
        this.userId = obj.optLong("userid");
        this.username = obj.optString("username");
        this.thumb = obj.optString("thumb");
        if(!TextUtils.isEmpty(this.thumb)){
            // Keeps everything up to and including the last underscore, then appends small. For
            // example, x/a_big.jpg becomes x/a_small. With no underscore, the whole value becomes
            // small.
            this.thumb = this.thumb.substring(0,this.thumb.lastIndexOf("_")+1) + "small";
        }
        // Any is_zan value other than "N" counts as liked. A missing key defaults to "N", which
        // gives 0.
        this.liked = !obj.optString("is_zan","N").equals("N")?1:0;
        this.replyCount = obj.optInt("reply_count");
        JSONArray replyJsonArr = obj.optJSONArray("reply_list");
        // replies stays null when reply_list is missing or empty, so callers must check for null,
        // not only for size zero.
        if(replyJsonArr != null && replyJsonArr.length() > 0 ){
            this.replies = new ArrayList<CommentBean>();
            for(int i=0; i<replyJsonArr.length(); i++){
                // A non-object element gives null here, which becomes a bean with default fields.
                JSONObject replyJsonObj = replyJsonArr.optJSONObject(i);
                CommentBean replyItem = new CommentBean(replyJsonObj);
                this.replies.add(replyItem);
            }
        }
    }
}
