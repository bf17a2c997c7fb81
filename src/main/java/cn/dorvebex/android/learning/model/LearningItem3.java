/*
 * Holds one column or course item, read from a JSON object key by key. Missing keys leave strings
 * empty and numbers 0. A null object leaves every field at its Java default. There is no empty
 * constructor, so every instance is built from JSON.
 */
package cn.dorvebex.android.learning.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 专栏/课程中的一项（专家、课时）：名称、头像、图片、链接和关注数。
 */
public class LearningItem3 implements Serializable {

    public long id;
    public String title;
    public String name;
    public String author;
    public String avatar;
    public String image;
    public String logoUrl;
    public String url;
    public int followCount;

    public LearningItem3(JSONObject json) {
        if (json == null) {
            return;
        }
        id = json.optLong("id");
        title = json.optString("title");
        name = json.optString("name");
        author = json.optString("author");
        avatar = json.optString("avatar");
        image = json.optString("image");
        logoUrl = json.optString("logo_url");
        url = json.optString("url");
        followCount = json.optInt("follow_count");
    }
}
