/*
 * Parses a shipment record: flat fields for order, carrier and state, plus a trace list read from
 * logistic_data. That key holds JSON text rather than an object, so it is parsed a second time,
 * and its Traces array becomes LogisticsTrace entries.
 */
package cn.dorvebex.android.model2;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 物流 实体类
 */
public class LogisticsInfo {

    public long logisticsId;
    public long orderId;
    public long orderItemId;
    public String expressCompany;
    public String expressCode;
    public String logisticCode;
    public int state;
    public String stateStr;
    public int isValid;
    /**
     * Starts empty, so callers get an empty list rather than null when trace data is absent or
     * fails to parse.
     */
    public List<LogisticsTrace> traces = new ArrayList<LogisticsTrace>();

    public LogisticsInfo(JSONObject obj) {
        if (obj != null) {

            this.logisticsId = obj.optLong("logistics_id");
            this.orderId = obj.optLong("orderid");
            this.orderItemId = obj.optLong("order_itemid");
            this.expressCompany = obj.optString("express_company");
            this.expressCode = obj.optString("express_code");
            this.logisticCode = obj.optString("logistic_code");
            this.state = obj.optInt("state");
            this.stateStr = obj.optString("state_str");
            this.isValid = obj.optInt("isvalid");

            if (obj.has("logistic_data")) {
                String logisticData = obj.optString("logistic_data");
                if (!TextUtils.isEmpty(logisticData)) {
                    try {
                        // Only this parse can throw JSONException, since the later reads use opt
                        // getters, so malformed text leaves traces empty.
                        JSONObject object = new JSONObject(logisticData);
                        if (object.has("Traces")) {
                            JSONArray traces = object.optJSONArray("Traces");
                            if (traces != null) {
                                // Walks the array from the end, so the list holds traces in
                                // reverse order: [A, B, C] becomes [C, B, A]; entries that are not
                                // objects are skipped.
                                for (int i = traces.length() - 1; i >= 0; i--) {
                                    JSONObject o = traces.optJSONObject(i);
                                    if (o != null) {
                                        this.traces.add(new LogisticsTrace(o));
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // 物流数据无法解析时忽略
                    }
                }
            }
        }
    }

}
