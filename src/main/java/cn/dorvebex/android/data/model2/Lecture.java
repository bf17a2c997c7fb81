/*
 * Parses one live-lecture record from a JSON object into public fields, plus a nested pair of web
 * and app links read from its "url" child. Absent keys become 0 or an empty string, and a null
 * object leaves all fields at their defaults.
 */
package cn.dorvebex.android.data.model2;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 科室直播
 */
public class Lecture implements Serializable {
    public int id;
    public String thumb;
    public String title;
    public String hospital;
    public String expertName;
    public int openDate;
    public String startTime;
    public String endTime;
    public String typeName;
    public LectureUrl url;

    public Lecture(JSONObject data) {
        if (data != null ){
            // The id comes from the "emaibo_id" key, not from "id".
            id = data.optInt("emaibo_id");
            thumb = data.optString("thumb");
            title = data.optString("title");
            expertName = data.optString("expert_name");
            hospital = data.optString("hospital");
            openDate = data.optInt("open_date");
            startTime = data.optString("start_time");
            endTime = data.optString("end_time");
            typeName = data.optString("typename");
            // If "url" is absent or is not an object, getJSONObject throws, the stack trace is
            // printed and url stays null.
            try {
                url = new LectureUrl(data.getJSONObject("url"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public class LectureUrl implements Serializable {
        public String web;
        public String app;

        public LectureUrl(JSONObject data) {
            if (data != null ){
                web = data.optString("web");
                app = data.optString("app");
            }
        }
    }

}
