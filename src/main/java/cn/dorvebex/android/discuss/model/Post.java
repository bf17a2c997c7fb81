/*
 * Parses one post of a topic thread from JSON: its own fields, the creating user, a list of
 * attachments and an optional quoted reply. Nested objects become UserInfo, Attachment and a
 * reduced Post, and the quoted reply's author goes onto this post's replyUser, not onto reply.
 */
package cn.dorvebex.android.discuss.model;

import cn.dorvebex.android.model.UserInfo;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 帖子对象
 *
 */
public class Post implements Serializable {

    private static final long serialVersionUID = -748868766051633479L;
    /**
     * id, type, topic, tag, subject, zan and expanded are not read from JSON here; they keep
     * defaults until callers set them.
     */
    public long id;
    public int type;
    public UserInfo user; //用户
    public Topic topic; //话题
    public long postId;
    public String content;
    public String dateCreate;
    public String isTop;
    public String isStar;
    public int level; //帖子楼层
    public int goodNumber; //赞
    public ArrayList<Attachment> articles; //附件
    public Post reply; //回复对象
    public UserInfo replyUser;
    public boolean zan;
    public String tag;
    public String subject;
    public int isZan;
    public Long postKey;
    public boolean expanded; //内容是否展开

    public Post() {

    }

    /**
     * 帖子实例化
     */
    public Post(JSONObject json) {
        if (json != null) {
            this.postId = json.optLong("post_id");
            this.content = json.optString("content");
            this.dateCreate = json.optString("date_create");
            this.isTop = json.optString("is_top");
            this.isStar = json.optString("is_star");
            this.level = json.optInt("level");
            this.goodNumber = json.optInt("good_number");
            // postKey holds the same post_id value as postId, boxed as a Long.
            this.postKey = json.optLong("post_id");
            // A missing is_zan counts as "N", and any value other than "N" counts as liked, so "Y"
            // gives 1 and an absent key gives 0.
            this.isZan = json.optString("is_zan", "N").equals("N") ? 0 : 1;

            JSONObject jsonObj = json.optJSONObject("user_create");
            if (jsonObj != null) {
                this.user = new UserInfo();
                this.user.userId = jsonObj.optLong("user_id");
                this.user.nick = jsonObj.optString("nick");
                this.user.thumb = jsonObj.optString("thumb");
                this.user.certifyFlg = jsonObj.optString("certify_flg");
            }

            JSONArray articleArray = json.optJSONArray("article_info");
            // articles stays null rather than empty when article_info is missing or empty, so
            // readers must check for null.
            if (articleArray != null && articleArray.length() > 0) {
                this.articles = new ArrayList<Attachment>();
                for (int i = 0; i < articleArray.length(); i++) {
                    // A non-object entry gives null here, and Attachment then keeps its defaults,
                    // so the list has one element for each array entry.
                    JSONObject ais = articleArray.optJSONObject(i);
                    Attachment articleInfo = new Attachment(ais);
                    this.articles.add(articleInfo);
                }
            }

            jsonObj = json.optJSONObject("reply_info");
            if (jsonObj != null) {
                // The quoted reply carries only content and level; its other fields stay at
                // defaults.
                this.reply = new Post();
                this.reply.content = jsonObj.optString("content");
                this.reply.level = jsonObj.optInt("level");

                JSONObject rejsonObj = jsonObj.optJSONObject("user_create");
                if (rejsonObj != null) {
                    // Set only when reply_info has user_create; unlike user, it does not read
                    // certify_flg.
                    this.replyUser = new UserInfo();
                    this.replyUser.userId = rejsonObj.optLong("user_id");
                    this.replyUser.nick = rejsonObj.optString("nick");
                    this.replyUser.thumb = rejsonObj.optString("thumb");
                }
            }

        }
    }

}
