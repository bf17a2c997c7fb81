/*
 * Copies a search result's fields by key from a flat JSON object, as one of the sub-models
 * MedicalSearch builds from the same object; missing keys give 0 or an empty string.
 */
package cn.dorvebex.android.search.model;

import java.io.Serializable;

import org.json.JSONObject;

public class SearchEmr implements Serializable {

    public String title;
    public String emr_manager_name;
    public int sub_typeid;
    public String emr_name;
    public String emr_avatar;
    public String emr_url;
    public String mobile_thumb;
    public String message_url;
    public int main_id;
    public int typeid;
    public int itemid;
    public int _score;
    public String inputtime;

    public SearchEmr(JSONObject jsonObject) {
        // With a null object every field keeps its default: null text and zero numbers.
        if (jsonObject != null) {
            title = jsonObject.optString("title");
            emr_manager_name = jsonObject.optString("emr_manager_name");
            sub_typeid = jsonObject.optInt("sub_typeid");
            emr_name = jsonObject.optString("emr_name");
            emr_avatar = jsonObject.optString("emr_avatar");
            emr_url = jsonObject.optString("emr_url");
            mobile_thumb = jsonObject.optString("mobile_thumb");
            message_url = jsonObject.optString("message_url");
            main_id = jsonObject.optInt("main_id");
            typeid = jsonObject.optInt("typeid");
            itemid = jsonObject.optInt("itemid");
            // _score is truncated to an int by optInt.
            _score = jsonObject.optInt("_score");
            inputtime = jsonObject.optString("inputtime");

        }
    }
}
