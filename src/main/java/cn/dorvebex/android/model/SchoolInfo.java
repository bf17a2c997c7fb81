/*
 * Holds a school with first and second level codes and a free-text name. The JSON constructor sets
 * code and id to one value; UserInfo fills the level fields.
 */
package cn.dorvebex.android.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 学校（school一级、school2二级）；schoolOther为手填的其它学校名称
 */
public class SchoolInfo implements Serializable {

    public Long code;
    public Long id;
    public String name;
    public String displayName;
    public Long school;
    public Long school2;
    /**
     * Stays null after the JSON constructor; UserInfo sets it to "" when the server sends "null"
     * or an empty value.
     */
    public String schoolOther;

    public SchoolInfo() {
    }

    public SchoolInfo(JSONObject obj) {
        if (obj != null) {
            code = obj.optLong("code");
            id = code;
            name = obj.optString("name");
        }
    }
}
