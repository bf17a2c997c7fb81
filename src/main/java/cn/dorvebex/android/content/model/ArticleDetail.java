/*
 * Extends Article with question-and-answer detail: a second description, explanation and correct
 * answer, reply texts and attachment paths. The constructor sets only a subset of inherited fields
 * and runs Article's no-arg constructor implicitly, so the other inherited fields keep their
 * defaults. Replies and attachment paths live in private lists that are never null and are read
 * through the two getters.
 */
package cn.dorvebex.android.content.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArticleDetail extends Article {

    private static final long serialVersionUID = -1663462250479496416L;

    public String description2; //描述

    public String explainReply; //答疑解惑
    public String correctReply; //正确答案
    public int attachmentCount; //附件数目

    /**
     * Both lists are created with the object and only appended to, so callers get an empty list
     * rather than null when the JSON has no entries.
     */
    private ArrayList<String> replyList = new ArrayList<String>();
    private ArrayList<String> attachmentPaths = new ArrayList<String>();

    public ArticleDetail(JSONObject jsonObject) {
        if (jsonObject != null) {
            this.contentId = jsonObject.optLong("contentid");
            this.title = jsonObject.optString("title");
            // "description" goes into description2, leaving the inherited description field null.
            this.description2 = jsonObject.optString("description");
            this.explainReply = jsonObject.optString("explain_reply");
            this.correctReply = jsonObject.optString("correct_reply");
            this.commentCount = jsonObject.optInt("comment_count");
            this.thumb = jsonObject.optString("thumb");
            this.inputTime = jsonObject.optInt("inputtime");
            this.isCollect = jsonObject.optString("is_collect", "N").equals("N") ? 0 : 1;

            JSONArray JSONArray = jsonObject.optJSONArray("reply_list");
            JSONArray attachmentList = jsonObject.optJSONArray("attachment");
            int i = 0;
            //回复列表
            if (JSONArray != null && JSONArray.length() > 0) {
                // Each element is turned into text with toString, so a nested object becomes its
                // JSON text; any exception ends the loop and keeps the replies added before it.
                try {
                    for (i = 0; i < JSONArray.length(); i++) {
                        replyList.add(JSONArray.get(i).toString());
                    }
                } catch (Exception e) {
                    // ignore
                }
            }
            //附件
            if (attachmentList != null && attachmentList.length() > 0) {
                for (i = 0; i < attachmentList.length(); i++) {
                    JSONObject attachmentEntry = attachmentList.optJSONObject(i);
                    // Paths go into attachmentPaths, so the inherited attachments list stays empty
                    // for a detail.
                    attachmentPaths.add(attachmentEntry.optString("filepath"));
                }
            }
            this.attachmentCount = jsonObject.optInt("attachment_count");

        }
    }

    /**
     * Returns the live list itself, so changes a caller makes are seen by this object.
     */
    public ArrayList<String> getAttachmentPaths() {
        return attachmentPaths;
    }

    public ArrayList<String> getReplyList() {
        return replyList;
    }
}
