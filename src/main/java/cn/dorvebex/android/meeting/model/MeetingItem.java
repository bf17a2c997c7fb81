/*
 * Holds one entry of a meeting detail list, read from JSON. A missing key leaves id at 0 and the
 * string fields empty.
 */
package cn.dorvebex.android.meeting.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 会议详情页分栏列表中的一条（报道、视频、资料等），点击打开 url
 */
public class MeetingItem implements Serializable {

    public long id;
    public String title;
    public String image;
    public String url;
    public String date;

    public MeetingItem(JSONObject json) {
        id = json.optLong("id");
        title = json.optString("title");
        image = json.optString("image");
        url = json.optString("url");
        date = json.optString("date");
    }
}
