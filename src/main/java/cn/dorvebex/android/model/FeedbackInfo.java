/*
 * Builds one feedback entry from a JSON object; a null object leaves every field null.
 */
package cn.dorvebex.android.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 意见反馈
 */
public class FeedbackInfo implements Serializable{

    public String type;
    public String username;
    public String thumb;
    public String content;
    public String content_type;
    public String date_time;
    public ArrayList<String> images;

    public FeedbackInfo(JSONObject json) {
        if (json != null) {
            // For absent keys optString returns an empty string, not null, so text fields are
            // non-null whenever json is non-null.
            type = json.optString("type");
            username = json.optString("username");
            thumb = json.optString("thumb");
            content = json.optString("content");
            content_type = json.optString("content_type");
            date_time = json.optString("date_time");
            JSONArray jsonArray = json.optJSONArray("images");
            // images stays null when the key is missing or the array is empty, so callers must
            // check for null rather than for an empty list.
            if (jsonArray != null && jsonArray.length() > 0) {
                images = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each element is read with optString, so the list keeps the array's order and
                    // length.
                    String url = jsonArray.optString(i);
                    images.add(url);
                }
            }
        }
    }
}
