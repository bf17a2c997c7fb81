/*
 * Turns one favourites entry from JSON into a selectable list item. Top-level keys give ids, types
 * and a formatted date, and the nested info object supplies the display text.
 */
package cn.dorvebex.android.account.model;

import cn.dorvebex.android.common.util.DateUtil2;

import org.json.JSONObject;

/**
 * 个人中心 - 收藏
 */
public class Collect {
    public long id;

    public long userid;

    public int main_type;
    public int sub_type;

    public long resource_id;

    public String title;
    public String time;

    public String description;

    public String company;

    public String url;

    public boolean isSelected;

    public String drugs_id;

    public Collect() {

    }

    public Collect(JSONObject obj) {
        if (obj != null) {
            id = obj.optLong("id");
            userid = obj.optLong("owner");

            main_type = obj.optInt("resource_main_type");
            sub_type = obj.optInt("resource_sub_type");

            resource_id = obj.optLong("resource_id");
            // The same resource_id key is read twice, as a number and as its text form.
            drugs_id = obj.optString("resource_id");
            // date_active is taken as seconds and formatted as yyyy-MM-dd. A missing key gives 0.
            time = DateUtil2.formatSeconds(obj.optInt("date_active"), "yyyy-MM-dd");

            // Without an info object, title, description, url and company stay null.
            JSONObject infoObj = obj.optJSONObject("info");
            if (infoObj != null) {
                title = infoObj.optString("title");

                description = infoObj.optString("description");

                url = infoObj.optString("url");

                company = infoObj.optString("company");
            }

            isSelected = false;
        }
    }
}
