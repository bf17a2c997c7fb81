/*
 * Plain serializable holder for one advertisement entry, filled either field by field after the
 * empty constructor or from a JSON object whose keys mostly match the field names.
 */
package cn.dorvebex.android.learning.model;

import java.io.Serializable;

import org.json.JSONObject;

public class Advertisement implements Serializable {
    public String title;
    public String info_type;
    public String image_url;
    public long content_id;
    public String url;
    public String token_oauth_flg;
    public String share_outside_flg;
    public String open_type;
    public Advertisement() {
    }
    public Advertisement(JSONObject json) {
        // A null json leaves every field null or 0; missing keys give an empty string from
        // optString and 0 from optLong.
        if (json != null) {
            this.title = json.optString("title");
            this.info_type = json.optString("info_type");
            this.image_url = json.optString("image_url");
            // content_id is read from the position_id key, not from a content_id key.
            this.content_id = json.optLong("position_id");
            this.url = json.optString("url");
            this.token_oauth_flg = json.optString("token_oauth_flg");
            this.share_outside_flg = json.optString("share_outside_flg");
            this.open_type = json.optString("open_type");
        }
    }
}
