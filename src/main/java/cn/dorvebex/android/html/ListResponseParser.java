/*
 * Turns JSON list responses into lists of discussion comment and debate models. Both methods share
 * one envelope: an empty response gives null, a non-empty err_msg is thrown as an Exception
 * carrying that text, and each element of data_list is handed to a model constructor in order.
 */
package cn.dorvebex.android.html;

import android.text.TextUtils;

import java.util.ArrayList;

import cn.dorvebex.android.discuss.model.DebateComment;
import cn.dorvebex.android.discuss.model.DebateInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 评论列表响应解析器。
 */
public class ListResponseParser {

    public static ArrayList<DebateComment> parseItemList(String response) throws Exception {
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        JSONObject result = new JSONObject(response);
        String err_msg = result.optString("err_msg");
        if (!TextUtils.isEmpty(err_msg)) {
            throw new Exception(err_msg);
        }
        // getJSONArray throws a JSONException when data_list is absent or not an array. Only a
        // present but empty array reaches the null return below.
        JSONArray itemArr = result.getJSONArray("data_list");
        if (itemArr == null || itemArr.length() == 0) {
            return null;
        }
        ArrayList<DebateComment> items = new ArrayList<DebateComment>();
        for (int i = 0; i < itemArr.length(); i++) {
            items.add(new DebateComment(itemArr.getJSONObject(i)));
        }
        return items;
    }

    /**
     * Takes the same steps as parseItemList but builds DebateInfo objects. An exception from any
     * element's constructor aborts the whole list.
     */
    public static ArrayList<DebateInfo> parseArticleList(String response) throws Exception {
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        JSONObject result = new JSONObject(response);
        String err_msg = result.optString("err_msg");
        if (!TextUtils.isEmpty(err_msg)) {
            throw new Exception(err_msg);
        }
        JSONArray itemArr = result.getJSONArray("data_list");
        if (itemArr == null || itemArr.length() == 0) {
            return null;
        }
        ArrayList<DebateInfo> items = new ArrayList<DebateInfo>();
        for (int i = 0; i < itemArr.length(); i++) {
            items.add(new DebateInfo(itemArr.getJSONObject(i)));
        }
        return items;
    }

}
