/*
 * Builds a question's full detail from one JSON object: scalar fields are read with opt methods,
 * and four arrays become lists of strings or of nested PdfAttachment objects. A WechatRecord is
 * always constructed from "wechat_record", even when that key is absent. The three nested classes
 * are inner rather than static, so each instance holds a reference to its enclosing QaDetail, and
 * each parses its own JSON with the same null check. List fields stay null when their array is
 * missing or empty, so readers must check for null, not only for size.
 */
package cn.dorvebex.android.qa.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问答详情
 *
 */
public class QaDetail implements Serializable {

    public int qaId; // 问答id
    public String showType; // 问答详情类型
    public int classify; // 帖子类型
    public int userId; // 发问者uid
    public String userThumb; // 发问者头像
    public String userNick; // 发问者昵称
    public String qaPublishTime; // 提问时间
    public boolean isAttention; // 是否关注发问者
    public String userDorvebexId; // 发问者ID
    public int circleId; // 圈子id
    public String circleName; // 圈子名称
    public String qaTitle; // 提问标题
    public String content; // 提问内容
    public String wechatPic; // 微信聊天记录图片
    public String wechatUrl; // 微信聊天记录跳转url
    public int likeNum; // 点赞数
    public boolean likeStatus; // 点赞状态
    public int viewNum; // 浏览数
    public boolean collectStatus; // 收藏状态
    public int replyNum; // 回复数
    public String hUrl; // h5链接
    public WechatRecord wechatRecord; // 微信聊天记录
    public List<String> qaPics; // 问题图片列表
    public List<PdfAttachment> pdfs; // pdf列表
    public List<String> qaTags; // 问题标签列表
    public List<String> qaVideos; // 视频列表

    public QaDetail(JSONObject obj) {

        if (obj != null) {
            qaId = obj.optInt("qa_id");
            showType = obj.optString("show_type");
            classify = obj.optInt("classify");
            userId = obj.optInt("user_id");
            userThumb = obj.optString("user_thumb");
            userNick = obj.optString("user_nick");
            qaPublishTime = obj.optString("qa_publish_time");
            isAttention = obj.optBoolean("is_attention");
            userDorvebexId = obj.optString("user_dorvebex_id");
            circleId = obj.optInt("circle_id");
            circleName = obj.optString("circle_name");
            qaTitle = obj.optString("qa_title");
            content = obj.optString("content");
            wechatPic = obj.optString("wechat_pic");
            wechatUrl = obj.optString("wechat_url");
            likeNum = obj.optInt("like_num");
            likeStatus = obj.optBoolean("like_status");
            viewNum = obj.optInt("view_num");
            collectStatus = obj.optBoolean("collect_status");
            replyNum = obj.optInt("reply_num");
            hUrl = obj.optString("h_url");
            // optJSONObject gives null for a missing key and WechatRecord then leaves its fields
            // null, so wechatRecord is never null once obj is non-null.
            wechatRecord = new WechatRecord(obj.optJSONObject("wechat_record"));
            JSONArray qaPicArray = obj.optJSONArray("qa_pic");
            // The list is created only for a non-empty array, so qaPics stays null, not empty,
            // when "qa_pic" is missing or has no entries.
            if (qaPicArray != null && qaPicArray.length() > 0) {
                qaPics = new ArrayList<>();
                for (int i=0; i< qaPicArray.length(); i++) {
                    try {
                        // Elements become text through toString, so a number 5 becomes "5"; the
                        // catch skips an element that cannot be read and keeps the rest.
                        qaPics.add(qaPicArray.get(i).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            JSONArray qaVideoArray = obj.optJSONArray("qa_video");
            if (qaVideoArray != null && qaVideoArray.length() > 0) {
                qaVideos = new ArrayList<>();
                for (int i=0; i< qaVideoArray.length(); i++) {
                    try {
                        qaVideos.add(qaVideoArray.get(i).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            JSONArray pdfArray = obj.optJSONArray("qa_pdf");
            if (pdfArray != null && pdfArray.length() > 0) {
                pdfs = new ArrayList<>();
                for (int i=0; i< pdfArray.length(); i++) {
                    // optJSONObject returns null for a non-object element, and PdfAttachment then
                    // leaves both its fields null, so the list keeps one entry for each array
                    // element.
                    JSONObject jsonObject = pdfArray.optJSONObject(i);
                    PdfAttachment qaPdf = new PdfAttachment(jsonObject);
                    pdfs.add(qaPdf);
                }
            }
            JSONArray qaTagArray = obj.optJSONArray("qa_tag");
            if (qaTagArray != null && qaTagArray.length() > 0) {
                qaTags = new ArrayList<>();
                // Same pattern as the pictures: qaTags stays null unless "qa_tag" is a non-empty
                // array.
                for (int i=0; i< qaTagArray.length(); i++) {
                    try {
                        qaTags.add(qaTagArray.get(i).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Chat transcript attached to the question: a display name plus the messages in array order.
     */
    public class WechatRecord implements Serializable {

        public String wechatName; // 微信名称
        public List<WechatChatMessage> records; // 会话记录

        public WechatRecord(JSONObject obj) {
            if (obj != null) {
                wechatName = obj.optString("wechat_name");
                JSONArray recordArray = obj.optJSONArray("record");
                // records stays null when the "record" array is missing or empty.
                if (recordArray != null && recordArray.length() > 0) {
                    records = new ArrayList<>();
                    for (int i=0; i<recordArray.length(); i++) {
                        // A non-object element still yields a message, with all its fields unset,
                        // instead of being skipped.
                        JSONObject jsonObject = recordArray.optJSONObject(i);
                        WechatChatMessage chatMessage = new WechatChatMessage(jsonObject);
                        records.add(chatMessage);
                    }
                }
            }
        }
    }

    public class WechatChatMessage implements Serializable {

        public String avatar; // 头像
        public int chatType; // 聊天类型
        public String contentText; // 信息内容
        public String name; // 昵称
        public String time; // 时间

        public WechatChatMessage(JSONObject obj) {
            if (obj != null) {
                avatar = obj.optString("avatar");
                chatType = obj.optInt("chat_type");
                // contentText is read from the key "content_font_show", not from a key named after
                // the field.
                contentText = obj.optString("content_font_show");
                name = obj.optString("name");
                time = obj.optString("time");
            }
        }
    }

    /**
     * Name and path of one attachment; both stay null when it is built from a null element.
     */
    public class PdfAttachment implements Serializable {

        public String pdfName; // pdf名称
        public String pdfPath; // pdf地址

        public PdfAttachment(JSONObject obj) {
            if (obj != null) {
                pdfName = obj.optString("pdf_name");
                pdfPath = obj.optString("pdf_path");
            }
        }
    }
}
