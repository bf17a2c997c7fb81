/*
 * Parses a news JSON response into CaseItem objects and marks each one read or unread against
 * stored read records. getReadIdList turns ReadRecord entries into content id strings. markRead
 * converts each item's numeric id with String.valueOf and compares it with those strings, so the
 * two must use the same decimal text form.
 */
package parser;

import android.text.TextUtils;

import cn.dorvebex.android.branch.model.ReadRecord;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import bean.CaseItem;

/**
 * 资讯列表的解析（items）与已读标记
 */
public class NewsParser {

    public static ArrayList<CaseItem> parseNewsList(String json) throws Exception {
        // Null or empty input gives null rather than an empty list, so callers must handle both a
        // null result and an empty one.
        if (TextUtils.isEmpty(json)) return null;
        JSONArray items = new JSONObject(json).optJSONArray("items");
        ArrayList<CaseItem> list = new ArrayList<>();
        // A missing "items" array gives an empty list. A malformed entry throws from getJSONObject
        // and aborts the whole parse.
        for (int i = 0; items != null && i < items.length(); i++) {
            list.add(new CaseItem(items.getJSONObject(i)));
        }
        return list;
    }

    public static ArrayList<Long> getIdList(ArrayList<CaseItem> list) {
        ArrayList<Long> ids = new ArrayList<>();
        for (int i = 0; list != null && i < list.size(); i++) {
            ids.add(list.get(i).id);
        }
        return ids;
    }

    public static ArrayList<String> getReadIdList(ArrayList<ReadRecord> records) {
        ArrayList<String> ids = new ArrayList<>();
        for (ReadRecord r : records) {
            ids.add(r.contentId);
        }
        return ids;
    }

    public static ArrayList<CaseItem> markRead(ArrayList<String> readIds, ArrayList<CaseItem> list) {
        for (int i = 0; list != null && i < list.size(); i++) {
            // Example: item id 42 becomes "42" and counts as read only if readIds holds exactly
            // "42". isRead is rewritten to 0 or 1 on every call, and the same list is changed in
            // place and returned.
            list.get(i).isRead = readIds.contains(String.valueOf(list.get(i).id)) ? 1 : 0;
        }
        return list;
    }
}
