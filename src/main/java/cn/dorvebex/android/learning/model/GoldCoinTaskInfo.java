/*
 * Holds a gold coin task summary read from a JSON object; a null object leaves every field at 0 or
 * null.
 */
package cn.dorvebex.android.learning.model;

import java.io.Serializable;

import org.json.JSONObject;

public class GoldCoinTaskInfo implements Serializable {
    public int daily_task_get_maili;
    public int daily_task_total_maili;
    public String daily_task_progress;
    public String daily_task_tips;
    public int advanced_task_total_maili;
    public String advanced_task_tips;
    public int show_maili;

    /**
     * Neither sum is set by either constructor, so both stay 0 until assigned elsewhere.
     */
    public int daily_task_sum;
    public int advanced_task_sum;

    public GoldCoinTaskInfo(JSONObject json) {
        if (json != null) {
            // Missing keys give 0 from optInt and an empty string from optString.
            daily_task_get_maili = json.optInt("daily_task_get_maili");
            daily_task_total_maili = json.optInt("daily_task_total_maili");
            daily_task_progress = json.optString("daily_task_progress");
            daily_task_tips = json.optString("daily_task_tips");
            advanced_task_total_maili = json.optInt("advanced_task_total_maili");
            advanced_task_tips = json.optString("advanced_task_tips");
            show_maili = json.optInt("show_maili");
        }
    }

    public GoldCoinTaskInfo() {
    }
}
