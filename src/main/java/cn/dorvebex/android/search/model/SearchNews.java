/*
 * Holds one news search result parsed from a JSON object, storing each key under the field of the
 * same name.
 */
package cn.dorvebex.android.search.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 新闻
 */
public class SearchNews implements Serializable {

    /**
     * Both ids are longs read with optLong, so a missing or non-numeric value becomes 0.
     */
    public long itemid;             //内容id
    public long contentid;          //内容id
    public String title;            //标题
    public String content;          //内容概要
    public String inputtime;        //发表时间
    public String thumb;            //图片
    /**
     * Counts are kept as strings. optString turns a numeric JSON value such as 120 into "120" and
     * a missing key into an empty string.
     */
    public String hits_count;       //人气
    public String app_hits;         //后台设置人气
    public int catid;               //栏目id
    public String module_name;      //所属模块
    public String comment_count;

    public int main_id;
    public int typeid;                      //类型ID
    public int _score;                      //因子得分

    public SearchNews(JSONObject obj) {
        if (obj != null) {
            this.itemid = obj.optLong("itemid");
            this.contentid = obj.optLong("contentid");
            this.comment_count = obj.optString("comment_count");
            this.title = obj.optString("title");
            this.content = obj.optString("content");
            this.inputtime = obj.optString("inputtime");
            this.thumb = obj.optString("thumb");
            this.hits_count = obj.optString("hits_count");
            this.app_hits = obj.optString("app_hits");
            // catid is read with optInt, so a non-numeric value becomes 0.
            this.catid = obj.optInt("catid");
            this.module_name = obj.optString("module_name");

            this.main_id = obj.optInt("main_id");
            this.typeid = obj.optInt("typeid");
            this._score = obj.optInt("_score");
        }
    }
}
