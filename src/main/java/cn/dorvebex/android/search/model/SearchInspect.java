/*
 * Holds one inspection search result; the constructor copies each JSON key into the field of the
 * same name.
 */
package cn.dorvebex.android.search.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 检验检查
 */
public class SearchInspect implements Serializable {

    public String related_diseases;
    public String notes;
    public String intro;
    public String check_process;
    public String name;
    public String normal_value;
    public String related_symptoms;
    public String prognosis;
    public int id;
    public int main_id;
    public int typeid;
    public int _score;

    public SearchInspect(JSONObject obj) {
        // A null object leaves every string null and every int 0. A present object with missing
        // keys gives empty strings and 0 ints through optString and optInt.
        if (obj != null) {
            this.related_diseases = obj.optString("related_diseases");
            this.notes = obj.optString("notes");
            this.intro = obj.optString("intro");
            this.check_process = obj.optString("check_process");
            this.name = obj.optString("name");
            this.normal_value = obj.optString("normal_value");
            this.related_symptoms = obj.optString("related_symptoms");
            this.prognosis = obj.optString("prognosis");
            this.id = obj.optInt("id");
            this.main_id = obj.optInt("main_id");
            this.typeid = obj.optInt("typeid");
            this._score = obj.optInt("_score");
        }
    }
}
