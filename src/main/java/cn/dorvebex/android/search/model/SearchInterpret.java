/*
 * Holds one topic interpretation result, copying same-named keys from a JSON object into its
 * fields.
 */
package cn.dorvebex.android.search.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 专题解读
 */
public class SearchInterpret implements Serializable {
    public int id;
    public int typeid;
    public String title;
    public String expert_name;
    public String expert_image;
    public String inputtime;
    public String created_at;
    public String interspecial_profile;
    public String new_cover_image;
    public int open_type;
    public String open_url;

    public SearchInterpret(JSONObject obj) {

        if (obj != null) {

            this.id = obj.optInt("id");
            this.typeid = obj.optInt("typeid");
            this.title = obj.optString("title");
            this.expert_name = obj.optString("expert_name", "");
            // optString returns an explicit JSON null as the text "null", not the fallback, so it
            // is cleared to an empty name. Other strings here, such as expert_image, keep that
            // text.
            if ("null".equals(this.expert_name)) {
                this.expert_name = "";
            }
            this.expert_image = obj.optString("expert_image");
            this.inputtime = obj.optString("inputtime");
            this.created_at = obj.optString("created_at");
            this.interspecial_profile = obj.optString("interspecial_profile");
            this.new_cover_image = obj.optString("new_cover_image");
            // open_type is read as an int and open_url as a string; a missing open_type becomes 0.
            this.open_type = obj.optInt("open_type");
            this.open_url = obj.optString("open_url");
        }
    }
}
