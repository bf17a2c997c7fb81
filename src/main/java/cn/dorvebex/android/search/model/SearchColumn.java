/*
 * Holds a column-type search result, copying each field by key from a flat JSON object; missing
 * keys read as 0 for numbers and an empty string for text, and a null object leaves every field at
 * its default.
 */
package cn.dorvebex.android.search.model;

import java.io.Serializable;

import org.json.JSONObject;

public class SearchColumn implements Serializable {
    public String title;
    public String path;
    public int title_id;
    public String pic;
    public String hospital;
    public String department;
    public int total;
    public int main_id;
    public int typeid;
    public int itemid;
    /**
     * _score is read with optInt, so any fractional part is dropped.
     */
    public int _score;
    public String inputtime;

    public SearchColumn(JSONObject jsonObject) {
        if (jsonObject != null) {
            title = jsonObject.optString("title");
            path = jsonObject.optString("path");
            title_id = jsonObject.optInt("title_id");
            pic = jsonObject.optString("pic");
            hospital = jsonObject.optString("hospital");
            department = jsonObject.optString("department");
            total = jsonObject.optInt("total");
            main_id = jsonObject.optInt("main_id");
            typeid = jsonObject.optInt("typeid");
            itemid = jsonObject.optInt("itemid");
            _score = jsonObject.optInt("_score");
            inputtime = jsonObject.optString("inputtime");
        }
    }
}
