/*
 * Parses a topic circle's detail response into its cover, name and content count, plus one QaPost
 * for each element of "list".
 */
package cn.dorvebex.android.qa.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 话题圈子详情：封面、名称、内容数和一页病例
 */
public class CircleCaseListResult implements Serializable {

    public String coverUrl; // 圈子封面
    public String title; // 圈子名称
    public int count; // 内容数
    public ArrayList<QaPost> items; // 病例列表

    public CircleCaseListResult(JSONObject obj) {
        if (obj != null) {
            coverUrl = obj.optString("cover_url");
            title = obj.optString("title");
            count = obj.optInt("count");
            // items is non-null whenever obj is non-null, and empty if "list" is missing; a null
            // obj leaves items null.
            items = new ArrayList<>();
            JSONArray list = obj.optJSONArray("list");
            if (list != null) {
                for (int i = 0; i < list.length(); i++) {
                    // optJSONObject returns null for an element that is not an object, and that
                    // null is passed on to QaPost unchanged.
                    items.add(new QaPost(list.optJSONObject(i)));
                }
            }
        }
    }
}
