/*
 * Parses a cached guideline list and marks the guidelines the user has read. parseCacheJson builds
 * Guideline objects from data_list, and toRecordMap keys read records by recordData.
 * applyReadState compares each guideline's id from collectIds against those keys and sets
 * is_viewed to 1 on a match.
 */
package helper;

import android.text.TextUtils;

import cn.dorvebex.android.branch.model.ReadRecord;
import cn.dorvebex.android.guideline.model.Guideline;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 指南列表缓存：解析缓存的列表应答，按阅读记录标记已读
 */
public class PdfOpener {

    /** 缓存的应答（data_list）；为空时返回 null */
    public static ArrayList<Guideline> parseCacheJson(String json, int downloadSetting) throws Exception {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        ArrayList<Guideline> list = new ArrayList<>();
        // A response without data_list gives an empty list; only null or empty input gives null.
        JSONArray array = new JSONObject(json).optJSONArray("data_list");
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(new Guideline(array.optJSONObject(i)));
        }
        return list;
    }

    /** 阅读记录所用的 id：子 id 为正时用子 id，否则用指南 id */
    public static List<String> collectIds(ArrayList<Guideline> guidelines) {
        List<String> ids = new ArrayList<>();
        if (guidelines != null) {
            for (Guideline g : guidelines) {
                ids.add(String.valueOf(g.guideline_sub_id > 0 ? g.guideline_sub_id : g.guideline_id));
            }
        }
        return ids;
    }

    public static HashMap<String, ReadRecord> toRecordMap(ArrayList<ReadRecord> records) {
        HashMap<String, ReadRecord> map = new HashMap<>();
        for (ReadRecord record : records) {
            // A later record with the same key replaces an earlier one.
            map.put(record.recordData(), record);
        }
        return map;
    }

    public static ArrayList<Guideline> applyReadState(HashMap<String, ReadRecord> records, ArrayList<Guideline> guidelines) {
        List<String> ids = collectIds(guidelines);
        for (int i = 0; i < ids.size(); i++) {
            // collectIds returns one id per guideline in the same order, so index i in ids is the
            // guideline at index i.
            if (records.containsKey(ids.get(i))) {
                guidelines.get(i).is_viewed = 1;
            }
        }
        return guidelines;
    }
}
