/*
 * Maps an organisation JSON object onto five public fields, reading id into orgId and defaulting
 * missing strings to empty; a null object leaves every field at its default.
 */
package cn.dorvebex.android.article.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 文献作者机构信息model
 */
public class Organization implements Serializable {

    public int orgId;
    public String nameCn;
    public String nameEn;
    public String abbEn;
    public String logoUrl;

    public Organization() {
    }

    public Organization(JSONObject json) {
        if (json == null) {
            return;
        }

        orgId = json.optInt("id");
        nameCn = json.optString("name_cn");
        nameEn = json.optString("name_en");
        abbEn = json.optString("abb_en");
        logoUrl = json.optString("logo_url");
    }
}
