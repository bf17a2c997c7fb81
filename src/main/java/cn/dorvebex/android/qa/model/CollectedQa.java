/*
 * Maps one collected-item JSON object onto public fields, reading every key with opt methods so
 * that missing keys become 0, false or empty strings instead of throwing; a null object leaves
 * every field at its Java default.
 */
package cn.dorvebex.android.qa.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 收藏问答bean
 *
 */
public class CollectedQa implements Serializable {

    public int qaId;
    public String qaTitle; // 问题标题
    public String qaContent; // 问题描述
    public String type;
    public String content;
    public String myAnswer;
    public String publishTime; // 发表时间
    public String collectTime;
    public int likeNum; // 点赞数
    public boolean likeStatus; // 点赞状态
    public int viewNum; // 浏览数
    public int replyNum; // 回复数
    public String circleName; // 专区/圈子
    public int itemId;

    public CollectedQa(JSONObject obj) {

        if (obj != null) {
            qaId = obj.optInt("qa_id");
            qaTitle = obj.optString("qa_title");
            qaContent = obj.optString("qa_content");
            viewNum = obj.optInt("view_num");
            likeNum = obj.optInt("like_num");
            likeStatus = obj.optBoolean("like_status");
            replyNum = obj.optInt("reply_num");
            circleName = obj.optString("circle_name");
            publishTime = obj.optString("publish_time");
            // itemId comes from the key "id" and is separate from qaId, which is read from
            // "qa_id".
            itemId = obj.optInt("id");
            myAnswer = obj.optString("my_answer");
            content = obj.optString("content");
            type = obj.optString("type");
            collectTime = obj.optString("collect_time");
        }
    }
}
