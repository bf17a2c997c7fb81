/*
 * Turns a JSON response into a list of VipTime pairs. Each pair is built from the title and time
 * strings of one data_list entry.
 */
package a4;

import android.text.TextUtils;

import cn.dorvebex.android.account.vip.model.VipTime;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的会员列表：data_list中每项为会员名称与到期时间
 */
public class VipListParser {

    /**
     * Empty or null input gives an empty list, and malformed JSON throws from the JSONObject
     * constructor. Example: {"data_list":[{"title":"A","time":"B"},7]} yields one
     * VipTime("A","B"); the 7 is skipped because it is not an object.
     */
    public static List<VipTime> parse(String json) throws Exception {
        List<VipTime> list = new ArrayList<>();
        if (TextUtils.isEmpty(json)) {
            return list;
        }
        JSONArray array = new JSONObject(json).optJSONArray("data_list");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    // optString returns an empty string for a missing key, so an entry lacking
                    // title or time still produces an item.
                    list.add(new VipTime(item.optString("title"), item.optString("time")));
                }
            }
        }
        return list;
    }
}
