/*
 * Parses a tag of a news detail from JSON, copying eight keys one to one. A null object leaves
 * ints at 0 and strings null, while missing keys give 0 or an empty string.
 */
package cn.dorvebex.android.learning.model;

import org.json.JSONObject;

public class NewsDetailTag {
    public int tag_id;
    public String tag_name;
    public String tag_title;
    public String tag_type;
    public int type_id;
    public int original_id;
    public String jump_url;
    public String jump_type;
    public NewsDetailTag(JSONObject json) {
        if (null != json) {
            tag_id = json.optInt("tag_id");
            tag_name = json.optString("tag_name");
            tag_title = json.optString("tag_title");
            tag_type = json.optString("tag_type");
            type_id = json.optInt("type_id");
            original_id = json.optInt("original_id");
            jump_url = json.optString("jump_url");
            jump_type = json.optString("jump_type");
        }
    }
}
