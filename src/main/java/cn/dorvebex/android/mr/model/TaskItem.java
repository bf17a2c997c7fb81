/*
 * Task entry read from JSON: id, title and the is_finish value as finished; extra is not set here
 * and stays null.
 */
package cn.dorvebex.android.mr.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 任务
 */
public class TaskItem implements Serializable {

    public long id;
    public String title;
    public int finished;
    public String extra;

    public TaskItem(JSONObject json) {
        if (json != null) {
            id = json.optLong("id");
            title = json.optString("title");
            finished = json.optInt("is_finish");
        }
    }
}
