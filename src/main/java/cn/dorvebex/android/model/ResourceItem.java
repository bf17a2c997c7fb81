/*
 * Holds one saved resource; the main and sub type together give its kind. The title, description
 * and URL come from a nested info object and stay null without it.
 */
package cn.dorvebex.android.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 收藏的一条资源：主类型+子类型确定内容种类
 */
public class ResourceItem implements Serializable {
    public long id;
    public int resourceMainType;
    public int resourceSubType;
    public long resourceId;
    public String resourceIdText;
    public String title;
    public String description;
    public String url;
    public String activeDate;
    public boolean read;

    public ResourceItem() {
    }

    public ResourceItem(JSONObject obj) {
        if (obj != null) {
            id = obj.optLong("id");
            resourceMainType = obj.optInt("resource_main_type");
            resourceSubType = obj.optInt("resource_sub_type");
            // resource_id is read twice: as a number, which is 0 if it is not numeric, and as
            // text, which keeps the raw value.
            resourceId = obj.optLong("resource_id");
            resourceIdText = obj.optString("resource_id");
            activeDate = obj.optString("date_active");
            JSONObject info = obj.optJSONObject("info");
            // A missing info object leaves title, description and url null, not empty.
            if (info != null) {
                title = info.optString("title");
                description = info.optString("description");
                url = info.optString("url");
            }
        }
    }
}
