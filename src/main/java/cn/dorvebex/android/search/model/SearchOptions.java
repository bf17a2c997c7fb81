/*
 * Holds one selectable filter option for a search category, as a key, a value and a selection
 * state.
 */
package cn.dorvebex.android.search.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 搜索分类条件选项
 */
public class SearchOptions implements Serializable {

    public String key;
    public String value;
    public boolean isSelected;
    public boolean search_time;

    public SearchOptions(JSONObject obj) {

        if (obj != null) {

            this.key = obj.optString("key");
            this.value = obj.optString("value");
            this.search_time = obj.optBoolean("search_time");
            // Options parsed from JSON always start unselected; the other constructor sets
            // isSelected and leaves search_time false.
            this.isSelected = false;
        }
    }

    public SearchOptions(String key, String value, boolean isSelected) {

        this.key = key;
        this.value = value;
        this.isSelected = isSelected;
    }
}
