/*
 * Holds one search keyword entry, built either from a JSON object or directly from a keyword and a
 * redirect value.
 */
package cn.dorvebex.android.search.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 热门搜索
 */
public class SearchHot implements Serializable {

    public int id;
    public String keyword;
    public String app_type;
    public String is_hot;
    public String redirect;

    /**
     * Neither constructor assigns these lists, so they start as null.
     */
    public ArrayList<SearchHot> hot, no_hot;

    public SearchHot(JSONObject obj) {

        if (obj != null) {

            this.id = obj.optInt("id");
            this.keyword = obj.optString("keyword");
            this.app_type = obj.optString("app_type");
            this.is_hot = obj.optString("is_hot");
            this.redirect = obj.optString("redirect");
        }
    }

    /**
     * Only keyword and redirect are set here; id stays 0 and the other strings stay null.
     */
    public SearchHot(String keyword, String redirect) {

        this.keyword = keyword;
        this.redirect = redirect;
    }
}
