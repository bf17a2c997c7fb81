/*
 * Holds one linked item: content id, title and url from a JSON object, with a null object leaving
 * the id 0 and the strings null.
 */
package cn.dorvebex.android.content.model;

import java.io.Serializable;

import org.json.JSONObject;

public class RelatedItem implements Serializable {

    public long contentId;
    public String title;
    public String url;

    public RelatedItem(JSONObject jsonObject) {
        if (jsonObject != null) {
            this.contentId = jsonObject.optLong("contentid");
            this.title = jsonObject.optString("title");
            this.url = jsonObject.optString("url");
        }
    }
}
