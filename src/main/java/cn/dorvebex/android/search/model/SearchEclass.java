/*
 * Copies a search result's fields by key from a flat JSON object; text fields read as an empty
 * string and numbers as 0 when their keys are missing.
 */
package cn.dorvebex.android.search.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 临床课堂
 */
public class SearchEclass implements Serializable {

    public String status;
    /**
     * id is read as a long, so ids beyond the int range keep their full value.
     */
    public long id;
    public String title;
    public String thumb;
    public String url;
    public String inputtime;
    public String source;
    public String duration;
    public String author;
    public String begin_time;

    //是否需要登录查看
    public int is_login;
    // 是否可以查看
    public int is_cert;
    // 是否mdk用户  1是
    public int is_mdk;

    public int main_id;
    public int typeid;
    public int _score;

    public SearchEclass(JSONObject jsonObject) {
        // A null object leaves the strings null and the numbers 0, unlike a present object missing
        // keys, where strings become empty.
        if (jsonObject != null) {
            status = jsonObject.optString("status");
            id = jsonObject.optLong("id");
            title = jsonObject.optString("title");
            thumb = jsonObject.optString("thumb");
            url = jsonObject.optString("url");
            inputtime = jsonObject.optString("inputtime");
            source = jsonObject.optString("source");
            duration = jsonObject.optString("duration");
            author = jsonObject.optString("author");
            begin_time = jsonObject.optString("begin_time");

            is_login = jsonObject.optInt("is_login");
            is_cert = jsonObject.optInt("is_cert");
            is_mdk = jsonObject.optInt("is_mdk");
            main_id = jsonObject.optInt("main_id");
            typeid = jsonObject.optInt("typeid");
            _score = jsonObject.optInt("_score");
        }
    }
}
