/*
 * Tag record filled from one JSON object. A null object leaves ids at 0 and strings null, while
 * missing keys give 0 or the empty string.
 */
package cn.dorvebex.android.learning.model;

import org.json.JSONObject;

public class TagItem {

    /**
     * tag_id
     *
     */
    public int tagId;

    /**
     * jump_url
     */
    public String jumpUrl;

    /**
     * tag_name
     *
     */
    public String tagName;

    /**
     * type_id
     */
    public int typeId;

    /**
     * original_id
     */
    public int originalId;

    /**
     * jump_type
     */
    public String jumpType;

    public TagItem(JSONObject obj){
        if(obj == null){
            return;
        }

        // Ids are read as ints, so a non-numeric value gives 0.
        this.tagId = obj.optInt("tag_id");
        this.tagName = obj.optString("tag_name");
        this.typeId = obj.optInt("type_id");
        this.originalId = obj.optInt("original_id");
        this.jumpUrl = obj.optString("jump_url");
        this.jumpType = obj.optString("jump_type");
    }

}
