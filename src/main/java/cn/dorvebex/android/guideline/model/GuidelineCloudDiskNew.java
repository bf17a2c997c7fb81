/*
 * Parses one cloud-disk resource entry from JSON, formatting created_at and updated_at through
 * DateUtil2.formatLongTimestamp as yyyy-MM-dd.
 */
package cn.dorvebex.android.guideline.model;

import cn.dorvebex.android.common.util.DateUtil2;

import org.json.JSONObject;

public class GuidelineCloudDiskNew {

    public int resource_id;

    public int parent_id;

    public String category;

    public String file_name;

    public String file_id;

    public String file_sk;

    public String origin_name;

    public String origin;

    public int size;

    public int is_system_folder;

    public String created_at;

    public String updated_at;

    /**
     * Not read from JSON, and the constructor resets it to false.
     */
    public boolean isSelected = false;

    /**
     * A null object leaves all fields at their defaults.
     */
    public GuidelineCloudDiskNew(JSONObject obj) {
        if (obj != null) {
            resource_id = obj.optInt("resource_id");
            parent_id = obj.optInt("parent_id");
            category = obj.optString("category");
            origin = obj.optString("origin");
            file_id = obj.optString("file_id");
            file_name = obj.optString("file_name");
            origin_name = obj.optString("origin_name");
            file_sk = obj.optString("file_sk");
            size = obj.optInt("size");
            is_system_folder = obj.optInt("is_system_folder");
            // Timestamps are read as long. A missing, zero or negative value leaves the string
            // null instead of formatting it.
            long creatAtInt = obj.optLong("created_at");
            if (creatAtInt > 0) {
                created_at = DateUtil2.formatLongTimestamp(creatAtInt, "yyyy-MM-dd");
            }

            long updatedAtInt = obj.optLong("updated_at");
            if (updatedAtInt > 0) {
                updated_at = DateUtil2.formatLongTimestamp(updatedAtInt, "yyyy-MM-dd");
            }
            isSelected = false;
        }
    }
}
