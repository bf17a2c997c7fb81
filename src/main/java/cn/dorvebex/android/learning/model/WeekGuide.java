/*
 * Parses a guide entry from JSON, reading the author key both as text and as an array of author
 * objects. The json argument is read without a null check, so it must not be null.
 */
package cn.dorvebex.android.learning.model;

import cn.dorvebex.android.model.ResultEntityData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeekGuide extends ResultEntityData {
    public int count;
    public int guide_id;//id
    public int sub_type;//解读 和中文数据
    public String title;//名称
    public double pay_money; //1是已购 0是未购买 6是免费
    public String cn_file_flg; // 1下载 0未下载  是中文版
    public String category_name;
    public String publish_date;
    public String author; //作者
    public ArrayList<Author> author_list = new ArrayList<>();
    public String has_txt_flg; //1是纯文本


    public WeekGuide(JSONObject json) {
        guide_id = json.optInt("guide_id");
        sub_type = json.optInt("sub_type");
        title = json.optString("title");
        // optDouble gives NaN when pay_money is missing.
        pay_money = json.optDouble("pay_money");
        cn_file_flg = json.optString("cn_file_flg");
        has_txt_flg = json.optString("has_txt_flg");
        publish_date = json.optString("publish_date");
        category_name = json.optString("category_name");
        author = json.optString("author");
        // An author stored as JSON null reads back from optString as the text "null", which is
        // cleared to an empty string here.
        if ("null".equals(author)) {author = "";}
        JSONArray arr = json.optJSONArray("author");
        // author_list is filled only when author is a non-empty array, with one Author per
        // element; otherwise it stays empty.
        if (null != arr && arr.length() > 0) {
            author_list.clear();
            for (int i=0; i<arr.length(); i++) {
                JSONObject json_obj = arr.optJSONObject(i);
                Author author = new Author(json_obj);
                author_list.add(author);
            }
        }
    }

    /**
     * Inner, non-static class, so each Author is tied to its enclosing WeekGuide.
     */
    public class Author {
        public String id;
        public String name;
        public Author(JSONObject json) {
            id = json.optString("id");
            name = json.optString("name");
        }
    }

}
