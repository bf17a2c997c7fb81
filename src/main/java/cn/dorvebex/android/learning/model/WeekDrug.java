/*
 * Parses a drug entry from JSON by copying seven keys directly into fields. The json argument is
 * read with no null check, so it must not be null; missing keys give empty strings or 0.
 */
package cn.dorvebex.android.learning.model;

import cn.dorvebex.android.model.ResultEntityData;

import org.json.JSONObject;

public class WeekDrug extends ResultEntityData {
    public String detailId;//id
    public String tradeName;//品名
    public String indications;//适应症
    public String genericName;//药名
    public String corporationName;//生产厂商
    public int isAdd; // 0未添加 1已添加
    public int type; // 1：指南关联 0：wiki关联

    public WeekDrug(JSONObject json) {
            detailId = json.optString("detailId");
            tradeName = json.optString("tradeName");
            indications = json.optString("indications");
            genericName = json.optString("genericName");
            corporationName = json.optString("corporationName");
            isAdd = json.optInt("isAdd");
            type = json.optInt("type");

    }
}
