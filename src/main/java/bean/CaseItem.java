/*
 * Fills one entry from a JSON object; absent fields become 0 or an empty string, and isRead stays
 * 0.
 */
package bean;

import org.json.JSONObject;

/**
 * 资讯列表的一条：id、标题、类型（2为PPT）、是否已读
 */
public class CaseItem {
    public long id;
    public String title;
    public int type;
    public int isRead;

    public CaseItem(JSONObject json) {
        id = json.optLong("id");
        title = json.optString("title");
        type = json.optInt("type");
    }
}
