/*
 * Reads a search result's title, cal_id, path and numeric identifiers from a flat JSON object by
 * key; missing keys give 0 or empty text, and a null object leaves all fields unset.
 */
package cn.dorvebex.android.search.model;

import java.io.Serializable;

import org.json.JSONObject;

public class SearchFormula implements Serializable {

    public String title;
    public String cal_id;
    public String path;
    public int main_id;
    public int typeid;
    public int _score;

    public SearchFormula(JSONObject jsonObject) {
        if (jsonObject != null) {
            title = jsonObject.optString("title");
            cal_id = jsonObject.optString("cal_id");
            path = jsonObject.optString("path");
            main_id = jsonObject.optInt("main_id");
            typeid = jsonObject.optInt("typeid");
            _score = jsonObject.optInt("_score");
        }
    }
}
