/*
 * Represents an area, either as a four-level address for display or as a single node with code,
 * name, parent and level parsed from JSON.
 */
package cn.dorvebex.android.model2;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 地区 实体类
 */
public class Region implements Serializable {

    public Long provinceId;
    public String provinceName;
    public Long cityId;
    public String cityName;
    public Long districtId;
    public String districtName;
    public Long streetId;
    public String streetName;

    public Long code;
    public String name;
    public Long areaId;
    public Long parentId;
    public Integer level;

    public Region() {
    }

    @Override
    public String toString() {
        // Joins the province, city, district and street names in that order with no separator,
        // skipping empty ones; the JSON constructor sets none of them.
        StringBuffer sb = new StringBuffer();
        if (!TextUtils.isEmpty(provinceName)) {
            sb.append(provinceName);
        }
        if (!TextUtils.isEmpty(cityName)) {
            sb.append(cityName);
        }
        if (!TextUtils.isEmpty(districtName)) {
            sb.append(districtName);
        }
        if (!TextUtils.isEmpty(streetName)) {
            sb.append(streetName);
        }
        return sb.toString();
    }

    public Region(JSONObject obj) {
        if (obj != null) {
            this.code = obj.optLong("code");
            // optLong returns 0 for a missing code, so a value of 0 or less selects the area_id
            // layout, where code is copied from areaId; for example, area_id 110000 gives code
            // 110000.
            if (code == null || code <= 0) {
                this.areaId = obj.optLong("area_id");
                this.code = areaId;
                this.name = obj.optString("area_name");
                this.parentId = obj.optLong("parent_id");
                this.level = obj.optInt("level");
            } else {
                // In the code layout the id key fills areaId, and level is not read, so it stays
                // null.
                this.areaId = obj.optLong("id");
                this.name = obj.optString("name");
                this.parentId = obj.optLong("parent_id");
            }

        }
    }

}
