/*
 * Holds one guideline publisher or author, filled from JSON by Guideline's author parsing or
 * created directly. The JSON constructor accepts a numeric or string id and falls back from
 * name_cn to name.
 */
package cn.dorvebex.android.guideline.model;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class GuidelinePublisher implements Serializable {

    public int id;
    public String name_cn;
    public String logo_url;
    public String abb_en;
    public String name_en;
    public String name_pinyin;
    public String name_alias;
    public String guide_cnt;
    public GuidelinePublisher() {
    }

    /**
     * Sets only name_pinyin, and all other fields stay null or 0.
     */
    public GuidelinePublisher(String name_pinyin) {
        this.name_pinyin = name_pinyin;
    }

    /**
     * A null object yields an empty publisher, which Guideline still adds to author_list.
     */
    public GuidelinePublisher(JSONObject obj){
        if (obj != null) {
            id = obj.optInt("id");
            // An id of 0 falls back to parsing the string form. A missing or non-numeric id
            // leaves it at 0.
            if (id == 0 ) {
                try {
                    id = Integer.parseInt(obj.optString("id"));
                } catch (NumberFormatException ignored) {
                }
            }
            name_cn = obj.optString("name_cn");
            if(TextUtils.isEmpty(name_cn)){
                name_cn =  obj.optString("name");
            }
            name_en = obj.optString("name_en");
            abb_en = obj.optString("abb_en");
            logo_url = obj.optString("logo_url");
            name_pinyin = obj.optString("name_pinyin");
            name_alias = obj.optString("name_alias");
            // optString returns numbers as text, so a numeric guide_cnt such as 12 is stored as
            // "12".
            guide_cnt = obj.optString("guide_cnt");
        }
    }
}
