/*
 * Reads a circle's id, name and question count from JSON using optInt and optString defaults, so
 * missing keys give 0 or an empty string; the no-argument constructor leaves the fields at 0, null
 * and 0.
 */
package cn.dorvebex.android.qa.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 问答专区类
 *
 */
public class CircleSummary implements Serializable {

    public int circleId; // 圈子id
    public String circleName; // 圈子名称
    public int qaNum; // 问答数

    public CircleSummary(JSONObject obj) {
        if (obj != null) {
            circleId = obj.optInt("circle_id");
            circleName = obj.optString("circle_name");
            qaNum = obj.optInt("qa_num");
        }
    }

    public CircleSummary() {

    }
}
