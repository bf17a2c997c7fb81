/*
 * Builds a serializable course record from a JSON object, copying each field by key with
 * org.json's opt accessors so missing keys become 0 or an empty string, and reading a nested
 * "android" object into an inner price holder.
 */
package cn.dorvebex.android.search.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程实体
 */
public class Course implements Serializable {

    public int id;
    public String picture;
    public String title;
    public String author;
    public int updated_num;
    public int total_case_num;
    public int is_caseset;
    public String url;
    public int inputtime;
    public String typename;
    public AndroidPrice android;

    public Course(JSONObject jsonObject) {
        if (jsonObject != null) {
            id = jsonObject.optInt("id");
            picture = jsonObject.optString("picture");
            title = jsonObject.optString("title");
            author = jsonObject.optString("author");
            updated_num = jsonObject.optInt("updated_num");
            total_case_num = jsonObject.optInt("total_case_num");
            is_caseset = jsonObject.optInt("is_caseset");
            url = jsonObject.optString("url");
            inputtime = jsonObject.optInt("inputtime");
            typename = jsonObject.optString("typename");
            try {
                // getJSONObject throws when "android" is absent or not an object; the catch prints
                // the trace and leaves android null, so readers must null-check it.
                android = new AndroidPrice(jsonObject.getJSONObject("android"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public class AndroidPrice implements Serializable {

        public double price;
        public double line_price;

        public AndroidPrice(JSONObject jsonObject) {
            // optDouble yields NaN, not 0, when a price key is missing.
            price = jsonObject.optDouble("price");
            line_price = jsonObject.optDouble("line_price");
        }
    }
}
