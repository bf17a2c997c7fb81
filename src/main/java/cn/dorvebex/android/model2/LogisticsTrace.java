/*
 * Holds one tracking step, its time, station and remark, read from capitalized JSON keys; a null
 * object leaves all three null.
 */
package cn.dorvebex.android.model2;

import org.json.JSONObject;

/**
 * 物流轨迹 实体类
 */
public class LogisticsTrace {

    public String acceptTime;
    public String acceptStation;
    public String remark;

    public LogisticsTrace() {
    }

    public LogisticsTrace(JSONObject obj) {
        if (obj != null) {
            this.acceptTime = obj.optString("AcceptTime");
            this.acceptStation = obj.optString("AcceptStation");
            this.remark = obj.optString("Remark");
        }
    }
}
