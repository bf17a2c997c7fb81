/*
 * Holds a profession with up to three levels. The JSON constructor sets code and id to the same
 * value and leaves the level ids null; UserInfo fills the levels.
 */
package cn.dorvebex.android.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 专业背景（一、二、三级）
 */
public class ProfessionInfo implements Serializable {

    public Long code;
    /**
     * UserInfo sets this to the largest code, the last level.
     */
    public Long id; // 所选专业（最末一级）
    public Long subId;
    public String name;
    public Long level1Id;
    public Long level2Id;
    public Long level3Id;

    public ProfessionInfo() {
    }

    public ProfessionInfo(JSONObject obj) {
        if (obj != null) {
            code = obj.optLong("code");
            id = code;
            name = obj.optString("name");
        }
    }
}
