/*
 * Points summary for daily and advanced tasks, read from one JSON object. Missing keys become 0 or
 * the empty string, and a null object leaves every field at its default.
 */
package cn.dorvebex.android.learning.model;

import java.io.Serializable;

import org.json.JSONObject;

public class DailyTaskPoints implements Serializable {

    public int dailyGetPoints;

    public int dailyTotalPoints;

    public String dailyProgress;

    public String dailyTips;

    public int advancedTotalPoints;

    public String advancedTips;

    public int showPoints;

    /**
     * rank and score are not read by the JSON constructor and stay 0 unless callers assign them.
     */
    public int rank;

    public int score;

    public DailyTaskPoints(){

    }

    public DailyTaskPoints(JSONObject obj){
        if(obj == null){
            return;
        }
        this.dailyGetPoints = obj.optInt("daily_task_get_maili");
        this.dailyTotalPoints = obj.optInt("daily_task_total_maili");
        this.dailyProgress = obj.optString("daily_task_progress");
        this.dailyTips = obj.optString("daily_task_tips");
        this.advancedTotalPoints = obj.optInt("advanced_task_total_maili");
        this.advancedTips = obj.optString("advanced_task_tips");
        this.showPoints = obj.optInt("show_maili");
    }

}
