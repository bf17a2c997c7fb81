/*
 * Parses one answer to a question from JSON, including its pictures and a nested list of comments,
 * with each comment parsed by the inner ReplyComment class. Scalar fields use opt methods with
 * defaults, while replyPics and comments are created only for non-empty arrays and are null
 * otherwise. commentNum is read from its own key, independent of how many comment objects arrive.
 */
package cn.dorvebex.android.qa.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回答实体
 *
 */
public class QaReply implements Serializable {

    public int userId; // 回答者uid
    public String userThumb; // 回答者头像
    public String userNick; // 回答者昵称
    public String userDorvebexId; // 回答者id
    public String showType; // 回答展示类型
    public int replyId; // 回答id
    public String time; // 回答时间
    public String replyContent; // 回答内容
    public int replyLikeNum; // 回答点赞数
    public boolean likeStatus; // 点赞状态
    public int commentNum; // 评论数
    public String topFlag; // 置顶标志
    public List<String> replyPics; // 回答图片列表
    public ArrayList<ReplyComment> comments; // 评论列表

    public QaReply(JSONObject obj) {

        if (obj != null) {
            userId = obj.optInt("user_id");
            userThumb = obj.optString("user_thumb");
            userNick = obj.optString("user_nick");
            userDorvebexId = obj.optString("user_dorvebex_id");
            showType = obj.optString("show_type");
            replyId = obj.optInt("reply_id");
            time = obj.optString("time");
            replyContent = obj.optString("reply_content");
            replyLikeNum = obj.optInt("reply_like_num");
            likeStatus = obj.optBoolean("like_status");
            commentNum = obj.optInt("comment_num");
            topFlag = obj.optString("top_flag");
            JSONArray replyPicArray = obj.optJSONArray("reply_pic");
            // replyPics stays null for a missing or empty "reply_pic" array; each element becomes
            // a string through toString, and an element that cannot be read is skipped.
            if (replyPicArray != null && replyPicArray.length() > 0) {
                replyPics = new ArrayList<>();
                for (int i=0; i< replyPicArray.length(); i++) {
                    try {
                        replyPics.add(replyPicArray.get(i).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            JSONArray commentArray = obj.optJSONArray("comment");
            // Every element becomes a ReplyComment, even one that is not a JSON object; such a
            // comment keeps 0 and null in its fields.
            if (commentArray != null && commentArray.length() > 0) {
                comments = new ArrayList<>();
                for (int i=0; i<commentArray.length(); i++) {
                    JSONObject jsonObject = commentArray.optJSONObject(i);
                    ReplyComment replyComment = new ReplyComment(jsonObject);
                    comments.add(replyComment);
                }
            }
        }
    }

    /**
     * Inner class, so each comment keeps a reference to its QaReply; its fields stay 0 or null
     * when obj is null.
     */
    public class ReplyComment implements Serializable {

        public int userId; // 评论者id
        public String nickname; // 昵称
        public int commentId; // 评论id
        public String commentText; // 评论内容
        public String userDorvebexId; // ID

        public ReplyComment(JSONObject obj) {
            if (obj != null) {
                userId = obj.optInt("user_id");
                nickname = obj.optString("nickname");
                commentId = obj.optInt("comment_id");
                // commentText comes from the key "comment", the same key the enclosing reply uses
                // for its comment array.
                commentText = obj.optString("comment");
                userDorvebexId = obj.optString("user_dorvebex_id");
            }
        }
    }
}
