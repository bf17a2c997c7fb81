/*
 * Holds a filter label, built one of three ways. The JSON constructor gives an unselected label.
 * The tag-name constructor gives a selected one with empty concept_id and type, leaving item_id
 * null and num 0. The no-argument constructor leaves every field at its default.
 */
package cn.dorvebex.android.eclass.model;

import java.io.Serializable;

import org.json.JSONObject;

public class EclassLabel implements Serializable {

    public String item_id;
    public String tag_name;
    public String concept_id;
    public String type;
    public int num;
    public boolean isSelected;

    public EclassLabel(JSONObject obj) {
        if (obj != null) {
            this.item_id = obj.optString("item_id");
            this.tag_name = obj.optString("tag_name");
            this.concept_id = obj.optString("concept_id");
            this.type = obj.optString("type");
            this.num = obj.optInt("num");
            this.isSelected=false;
        }
    }

    public EclassLabel(){

    }

    public EclassLabel(String tagName) {
        this.tag_name= tagName;
        this.concept_id= "";
        this.type= "";
        this.isSelected=true;
    }
}
