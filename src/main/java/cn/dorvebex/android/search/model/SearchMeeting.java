/*
 * Holds one meeting search result parsed from a JSON object, with times kept as the strings the
 * JSON gives.
 */
package cn.dorvebex.android.search.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 会议
 */
public class SearchMeeting implements Serializable {

    public long id;
    public String name;
    public String description;
    public String end_time;
    public String start_time;
    public String inputtime;
    public int main_id;
    public int typeid;
    public int _score;

    public SearchMeeting(JSONObject obj) {
        if (obj != null) {
            // id is read with optLong, unlike main_id and typeid, so values past the int range are
            // kept; a missing id becomes 0.
            this.id = obj.optLong("id");
            this.name = obj.optString("name");
            this.description = obj.optString("description");
            this.end_time = obj.optString("end_time");
            this.start_time = obj.optString("start_time");
            this.inputtime = obj.optString("inputtime");
            this.main_id = obj.optInt("main_id");
            this.typeid = obj.optInt("typeid");
            this._score = obj.optInt("_score");
        }
    }
}
