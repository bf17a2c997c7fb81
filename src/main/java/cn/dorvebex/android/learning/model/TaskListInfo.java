/*
 * Splits a task list JSON object into daily and advanced ContentItem lists, each kept in array
 * order.
 */
package cn.dorvebex.android.learning.model;

import cn.dorvebex.android.data.model.ContentItem;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskListInfo implements Serializable {

    /**
     * Both lists are created with the object, so they are empty, never null, when obj is null or
     * an array is missing.
     */
    public ArrayList<ContentItem> dailyTasks = new ArrayList<>();

    public ArrayList<ContentItem> advancedTasks = new ArrayList<>();

    public TaskListInfo(JSONObject obj){
        if(obj == null){
            return;
        }

        JSONArray dailyTaskArr = obj.optJSONArray("daily_task");
        if(dailyTaskArr != null && dailyTaskArr.length() > 0){
            for(int i=0; i<dailyTaskArr.length(); i++){
                // A non-object element arrives as null and is still passed to ContentItem, so each
                // array slot yields one entry.
                JSONObject itemObj = dailyTaskArr.optJSONObject(i);
                ContentItem contentItem = new ContentItem(itemObj);
                this.dailyTasks.add(contentItem);
            }
        }

        // Advanced tasks are read the same way, independently of the daily ones.
        JSONArray advancedArr = obj.optJSONArray("advanced_task");
        if(advancedArr != null && advancedArr.length() > 0){
            for(int i=0; i<advancedArr.length(); i++){
                JSONObject itemObj = advancedArr.optJSONObject(i);
                ContentItem contentItem = new ContentItem(itemObj);
                this.advancedTasks.add(contentItem);
            }
        }
    }

}
