/*
 * Holds one clinical pathway search result. The constructor first parses the nested data object
 * into a Datas and the authors array into Authors entries, both inside one try block. It then
 * reads the flat fields, which are set whether or not that block failed. Datas parses its content
 * and menu list the same way. Content is a separate nested type whose content falls back to desc.
 */
package cn.dorvebex.android.search.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 临床路径
 */
public class SearchTreat implements Serializable {

    /**
     * Stays null when data is missing, is not an object, or is an empty object.
     */
    public Datas datas;
    /**
     * Starts as an empty list, so it is empty rather than null when authors is missing.
     */
    public ArrayList<Authors> authorsList = new ArrayList<Authors>();
    public int status;
    public String wiki_name;
    public int id;
    public int wiki_id;
    public int typeid; //临床路径分类id
    public int main_id; //临床路径id
    public int _score; //因子得分

    public SearchTreat(JSONObject obj) {

        if (obj != null) {

            try {
                // optJSONObject returns null when "data" is missing or not an object, so the
                // authors loop below still runs.
                JSONObject o = obj.optJSONObject("data");
                if (o != null && o.length() > 0) {
                    this.datas = new Datas(o);
                }
                // getJSONArray throws when authors is missing or is not an array; the catch below
                // then leaves authorsList empty, and any datas already set is kept.
                JSONArray array = obj.getJSONArray("authors");
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        // getJSONObject throws on a non-object element, which ends the loop: with
                        // elements [a, 5, b], only a is added.
                        JSONObject authors = array.getJSONObject(i);
                        Authors authors1 = new Authors(authors);
                        authorsList.add(authors1);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // These reads sit outside the try, so they run even after a JSONException.
            this.status = obj.optInt("status");
            this.wiki_name = obj.optString("wiki_name");
            this.id = obj.optInt("id");
            this.wiki_id = obj.optInt("wiki_id");
            this.typeid = obj.optInt("typeid");
            this.main_id = obj.optInt("main_id");
            this._score = obj.optInt("_score");
        }
    }

    /**
     * 临床路径内容
     */
    public static class Datas implements Serializable {

        public String content;    //临床路径内容
        public ArrayList<String> menuList = new ArrayList<String>();

        public Datas(JSONObject obj) {
            if (obj != null) {
                // content is read before the menu array, so it is kept even when menu is missing.
                this.content = obj.optString("content");

                try {
                    // A missing or non-array menu throws here and leaves menuList empty.
                    JSONArray o = obj.getJSONArray("menu");
                    if (o != null && o.length() > 0) {
                        for (int i = 0; i < o.length(); i++) {
                            // optString converts each element to text, so a numeric entry 3
                            // becomes "3" and a JSON null becomes "null".
                            String menu = o.optString(i);
                            menuList.add(menu);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * 专家团队
     */
    public static class Authors implements Serializable {

        public String thumb;
        public String name;
        public String hospital;
        public String type;
        public String introduction;
        public String title;
        public boolean is_collect;
        public boolean is_evaluate;

        public Authors(JSONObject obj) {

            if (obj != null) {
                this.thumb = obj.optString("thumb");
                this.name = obj.optString("name");
                this.hospital = obj.optString("hospital");
                this.type = obj.optString("type");
                this.introduction = obj.optString("introduction");
                this.title = obj.optString("title");
                // optBoolean accepts true or the string "true" and returns false for a missing
                // key.
                this.is_collect = obj.optBoolean("is_collect");
                this.is_evaluate = obj.optBoolean("is_evaluate");

            }
        }
    }

    public static class Content implements Serializable {

        public String content;
        public String cn;
        public String en;
        public String cn_alias;
        public String desc;
        public String source;

        public Content(JSONObject obj) {
            if (obj != null) {
                this.content = obj.optString("content");
                this.cn = obj.optString("cn");
                this.en = obj.optString("en");
                this.cn_alias = obj.optString("cn_alias");
                this.desc = obj.optString("desc");
                this.source = obj.optString("source");
                // 无内容时用描述代替
                if (TextUtils.isEmpty(content)) {
                    // If desc is also absent, content stays an empty string, since optString
                    // returns empty for missing keys.
                    this.content = desc;
                }
            }
        }
    }
}
