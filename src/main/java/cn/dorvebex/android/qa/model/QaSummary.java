/*
 * Holds a short form of a question read from JSON with opt methods, so missing keys give 0 or
 * empty strings, and a null object leaves the fields at 0 and null.
 */
package cn.dorvebex.android.qa.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 缩略问答实体类
 *
 */
public class QaSummary implements Serializable {

    public int qaId; // 问答id
    public String qaTitle;
    public String qaContent;
    public String publishTime;
    public String circle;
    public int viewNum;
    public int likeNum;
    public int replyNum;

    public QaSummary(JSONObject obj) {

        if (obj != null) {
            qaId = obj.optInt("qa_id");
            qaTitle = obj.optString("qa_title");
            qaContent = obj.optString("qa_content");
            viewNum = obj.optInt("view_num");
            likeNum = obj.optInt("like_num");
            replyNum = obj.optInt("reply_num");
            // circle is a single string from the key "circle", not an id and name pair as in the
            // other models.
            circle = obj.optString("circle");
            publishTime = obj.optString("publish_time");
        }
    }
}
