/*
 * Parses a server reply into a list of Carclass or Profession objects. Both public methods call
 * rows, which checks err_msg and collects the objects in data_list, and then copy named fields
 * with opt getters. Missing string fields become "" and missing numeric fields become 0.
 */
package t2;

import android.text.TextUtils;

import cn.dorvebex.android.account.model.Carclass;
import cn.dorvebex.android.account.model.Profession;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析职务列表、专业列表；err_msg 非空时抛出
 */
public class CarClassParser {

    public static ArrayList<Carclass> parse(String jsonStr) throws Exception {
        ArrayList<Carclass> items = new ArrayList<>();
        for (JSONObject json : rows(jsonStr)) {
            Carclass item = new Carclass();
            item.name = json.optString("name");
            item.title1 = json.optString("title1");
            item.title2 = json.optString("title2");
            items.add(item);
        }
        return items;
    }

    public static ArrayList<Profession> parseProfessions(String jsonStr) throws Exception {
        ArrayList<Profession> items = new ArrayList<>();
        for (JSONObject json : rows(jsonStr)) {
            Profession item = new Profession();
            item.code = json.optLong("code");
            item.name = json.optString("name");
            item.profession1 = json.optLong("profession1");
            item.profession2 = json.optLong("profession2");
            item.profession3 = json.optLong("profession3");
            items.add(item);
        }
        return items;
    }

    private static ArrayList<JSONObject> rows(String jsonStr) throws Exception {
        JSONObject jsonObject = new JSONObject(jsonStr);
        String errMsg = jsonObject.optString("err_msg");
        // A non-empty err_msg aborts with that text as the exception message, before any row is
        // read.
        if (!TextUtils.isEmpty(errMsg))
            throw new Exception(errMsg);
        ArrayList<JSONObject> rows = new ArrayList<>();
        JSONArray dataList = jsonObject.optJSONArray("data_list");
        // A missing data_list yields no rows: {"err_msg":"","data_list":[{"name":"A"}]} gives one
        // item, while {} gives an empty list. An entry that is not a JSON object throws.
        for (int i = 0; dataList != null && i < dataList.length(); i++) {
            rows.add(dataList.getJSONObject(i));
        }
        return rows;
    }
}
