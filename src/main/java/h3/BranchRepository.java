/*
 * Parses a list response string into content items, one per items element.
 */
package h3;

import cn.dorvebex.android.data.model.ContentItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 资讯列表的解析：data.items 的每一条为一个 ContentItem
 */
public class BranchRepository {

    public static ArrayList<ContentItem> parseList(String data) throws Exception {
        JSONArray items = new JSONObject(data).optJSONArray("items");
        ArrayList<ContentItem> list = new ArrayList<>();
        // A missing items array gives an empty list, not null; a non-object element makes
        // getJSONObject throw.
        for (int i = 0; items != null && i < items.length(); i++) {
            list.add(new ContentItem(items.getJSONObject(i)));
        }
        return list;
    }
}
