/*
 * Holds one editor tag; the id and name are read from the "editor_tag2" and "editor_tag2_name"
 * keys, and a null object leaves defaults.
 */
package cn.dorvebex.android.content.model;

import java.io.Serializable;

import org.json.JSONObject;

public class EditorTag implements Serializable {

    public long tagId;
    public String tagName;

    public EditorTag(JSONObject jsonObject) {
        if (jsonObject != null) {
            this.tagId = jsonObject.optLong("editor_tag2");
            this.tagName = jsonObject.optString("editor_tag2_name");
        }
    }
}
