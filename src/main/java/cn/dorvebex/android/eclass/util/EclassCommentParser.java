/*
 * Turns a comment-list JSON response into EclassComment objects. It throws an Exception carrying
 * err_msg whenever that field is non-empty.
 */
package cn.dorvebex.android.eclass.util;

import android.text.TextUtils;

import cn.dorvebex.android.eclass.model.EclassComment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 微课评论列表解析；err_msg 非空时抛出
 */
public class EclassCommentParser {

    /**
     * Example: {"err_msg":"","data_list":[{"id":5}]} gives one comment with id 5 and empty strings
     * for the text fields. A missing data_list gives an empty list. Text that is not JSON throws
     * from the JSONObject constructor.
     */
    public static ArrayList<EclassComment> parseCommentList(String response) throws Exception {
        JSONObject json = new JSONObject(response);
        String errMsg = json.optString("err_msg");
        if (!TextUtils.isEmpty(errMsg)) {
            throw new Exception(errMsg);
        }
        ArrayList<EclassComment> comments = new ArrayList<>();
        JSONArray list = json.optJSONArray("data_list");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            EclassComment comment = new EclassComment();
            comment.id = item.optLong("id");
            comment.content = item.optString("content");
            comment.nick = item.optString("nick");
            comment.avatar = item.optString("avatar");
            // The time field is read from create_time, not from a key named time.
            comment.time = item.optString("create_time");
            comments.add(comment);
        }
        return comments;
    }
}
