/*
 * Reads one pushed message from JSON. A null object leaves id at 0 and every string null, while
 * missing keys give 0 or empty strings.
 */
package cn.dorvebex.android.message;

import org.json.JSONObject;

/**
 * 首页 e信使推送的一条消息
 */
public class PushMessageItem {
    public long id;
    public String title;
    public String thumb;
    /** 消息来源，打开详情时传给 from */
    public String source;

    public PushMessageItem(JSONObject json) {
        if (json == null) {
            return;
        }
        id = json.optLong("id");
        title = json.optString("title");
        thumb = json.optString("thumb");
        source = json.optString("source");
    }
}
