/*
 * Holds one special report built from a server JSON object. Each key is read with opt getters, so
 * missing keys give 0 or an empty string, and a null object leaves all fields at their defaults,
 * which lets Meeting pass elements from optJSONObject without a null check.
 */
package cn.dorvebex.android.meeting.model;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 特别报道
 */
public class SpecialReport implements Serializable {

    public long reportId;
    public String title;
    public String image;
    public String url;
    public int inputTime;
    public long cmsId;
    public int reportCategoryId;
    public String reportCategoryName;
    public int contentType;
    public String summary;
    public String expertName;
    public String hospital;

    public SpecialReport(JSONObject json) {
        if (json != null) {
            reportId = json.optLong("report_id");
            title = json.optString("title");
            image = json.optString("himage");
            // himage is preferred, and thumb is used only when himage is missing or empty.
            if (TextUtils.isEmpty(image)) {
                image = json.optString("thumb");
            }
            url = json.optString("url");
            inputTime = json.optInt("inputtime");
            cmsId = json.optLong("cms_id");
            // The category id and name come from the short keys cat_id and cat_name.
            reportCategoryId = json.optInt("cat_id");
            reportCategoryName = json.optString("cat_name");
            contentType = json.optInt("content_type");
            summary = json.optString("summary");
            expertName = json.optString("expert_name");
            hospital = json.optString("hospital");
        }
    }

}
