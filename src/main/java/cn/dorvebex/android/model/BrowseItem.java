/*
 * Holds one browse history record read from JSON. A null object leaves the strings null and the
 * numbers at 0.
 */
package cn.dorvebex.android.model;

import org.json.JSONObject;

/**
 * 浏览历史的一条记录；updatedDate为秒
 */
public class BrowseItem {
    public String category;
    public long manId;
    public int subId;
    public String title;
    public long updatedDate;

    public BrowseItem(JSONObject obj) {
        if (obj != null) {
            category = obj.optString("category");
            // manId is read from the main_id key.
            manId = obj.optLong("main_id");
            subId = obj.optInt("sub_id");
            title = obj.optString("title");
            // Read as a long number of seconds, 0 when missing.
            updatedDate = obj.optLong("updated_date");
        }
    }
}
