/*
 * Parses one question-list item from JSON, covering author, counts, media links, tags and circle
 * data, with each key read by an opt method so that absent keys fall back to defaults. Pictures
 * and tags are copied into string lists only when their arrays are non-empty; otherwise those
 * fields stay null.
 */
package cn.dorvebex.android.qa.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问答列表模型类
 *
 */
public class QaPost implements Serializable {

    /**
     * The only field with an initializer, and it is never set from the JSON in this constructor.
     */
    public int flag = 0;

    public int userId; // 提问者uid
    public String userThumb; // 提问者头像
    public String userNick; // 提问者昵称
    public String userDorvebexId; // 提问者id
    public int qaId; // 问答id
    public String qaTitle; // 问答标题
    public String qaContent; // 问答内容
    public int viewNum; // 浏览数
    public int likeNum; // 点赞数
    public boolean likeStatus; // 点赞状态
    public int replyNum; // 回复数
    public String videoPath; // 视频链接
    public int picNum; // 图片数量
    public List<String> picPaths; // 图片链接（可能多张）
    public List<String> qaTags; // 问答标签列表
    public int circleId; // 圈子id
    public String circleName; // 圈子名称
    public int qaNum; // 圈子提问数
    public String circleThumb; // 圈子缩略图
    public String time;

    public QaPost (JSONObject obj) {
        if (obj != null) {
            userId = obj.optInt("user_id");
            userThumb = obj.optString("user_thumb");
            userNick = obj.optString("user_nick");
            userDorvebexId = obj.optString("user_dorvebex_id");
            qaId = obj.optInt("qa_id");
            time = obj.optString("time");
            qaTitle = obj.optString("qa_title");
            qaContent = obj.optString("qa_content");
            viewNum = obj.optInt("view_num");
            likeNum = obj.optInt("like_num");
            likeStatus = obj.optBoolean("like_status");
            replyNum = obj.optInt("reply_num");
            videoPath = obj.optString("video_path");
            // picNum comes from its own key and is not derived from the size of picPaths, so the
            // two can differ.
            picNum = obj.optInt("pic_num");
            JSONArray pathArray = obj.optJSONArray("pic_path");
            // picPaths is null, not empty, when "pic_path" is missing or empty; a two-element
            // array gives a list of two strings in the same order.
            if (pathArray != null && pathArray.length() > 0) {
                picPaths = new ArrayList<>();
                for (int i=0; i< pathArray.length(); i++) {
                    try {
                        picPaths.add(pathArray.get(i).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // qaTags follows the same rule: it stays null without a non-empty "qa_tag" array.
            JSONArray qaTagArray = obj.optJSONArray("qa_tag");
            if (qaTagArray != null && qaTagArray.length() > 0) {
                qaTags = new ArrayList<>();
                for (int i=0; i< qaTagArray.length(); i++) {
                    try {
                        qaTags.add(qaTagArray.get(i).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The circle fields come from the same flat object as the question, not from a nested
            // one.
            circleId = obj.optInt("circle_id");
            circleName = obj.optString("circle_name");
            qaNum = obj.optInt("qa_num");
            circleThumb = obj.optString("circle_thumb");
        }
    }
}
