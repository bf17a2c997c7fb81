/*
 * Splits a JSON object's daily_task and advanced_task arrays into two lists of GoldCoinTask,
 * building each element in array order with GoldCoinTask's JSON constructor.
 */
package cn.dorvebex.android.learning.model;

import cn.dorvebex.android.goldcoin.model.GoldCoinTask;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoldCoinTaskType implements Serializable {
    /**
     * Both lists are created at declaration, so they are empty rather than null when the JSON is
     * null or lacks an array.
     */
    public ArrayList<GoldCoinTask> daily_task = new ArrayList<>();
    public ArrayList<GoldCoinTask> advanced_task = new ArrayList<>();
    public GoldCoinTaskType(JSONObject json) {
        if (json != null) {
            JSONArray array = json.optJSONArray("daily_task");
            if (array != null && array.length() > 0) {
                JSONObject object;
                GoldCoinTask task;
                for (int i = 0; i < array.length(); i++) {
                    // optJSONObject returns null for an element that is not an object, and that
                    // null is passed to GoldCoinTask unchanged.
                    object = array.optJSONObject(i);
                    task = new GoldCoinTask(object);
                    this.daily_task.add(task);
                }
            }
            // The second array is read on its own, so a missing daily_task does not stop
            // advanced_task from being filled.
            array = json.optJSONArray("advanced_task");
            if (array != null && array.length() > 0) {
                JSONObject object;
                GoldCoinTask task;
                for (int i = 0; i < array.length(); i++) {
                    object = array.optJSONObject(i);
                    task = new GoldCoinTask(object);
                    this.advanced_task.add(task);
                }
            }
        }
    }
}
