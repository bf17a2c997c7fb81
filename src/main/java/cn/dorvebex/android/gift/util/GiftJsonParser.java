/*
 * Parses gift and gold-coin responses. dataList reads the shared envelope and turns a non-empty
 * err_msg into an Exception carrying that text. parseGoldCoinTaskList wraps each data_list entry
 * in a GoldCoinTask.
 */
package cn.dorvebex.android.gift.util;

import android.text.TextUtils;

import cn.dorvebex.android.goldcoin.model.GoldCoinTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 礼品与金币接口的 JSON 解析
 */
public class GiftJsonParser {

    /**
     * err_msg 非空即抛出；否则读 data_list
     */
    private static JSONArray dataList(String response) throws Exception {
        JSONObject json = new JSONObject(response);
        String errMsg = json.optString("err_msg");
        if (!TextUtils.isEmpty(errMsg)) {
            throw new Exception(errMsg);
        }
        return json.optJSONArray("data_list");
    }

    public static ArrayList<GoldCoinTask> parseGoldCoinTaskList(String response) throws Exception {
        JSONArray array = dataList(response);
        ArrayList<GoldCoinTask> list = new ArrayList<>();
        // A missing data_list gives a null array, which this loop guard turns into an empty list.
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(new GoldCoinTask(array.optJSONObject(i)));
        }
        return list;
    }
}
