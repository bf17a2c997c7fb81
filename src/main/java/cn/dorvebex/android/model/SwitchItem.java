/*
 * Holds one push category switch, renaming switch_key, switch_name and switch_flg to type, name
 * and switchState. A missing switch_flg reads as 0.
 */
package cn.dorvebex.android.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 推送分类开关：type为开关标识，switchState为1开0关
 */
public class SwitchItem implements Serializable {
    public String type;
    public String name;
    public int switchState;

    public SwitchItem(JSONObject obj) {
        if (obj != null) {
            type = obj.optString("switch_key");
            name = obj.optString("switch_name");
            switchState = obj.optInt("switch_flg");
        }
    }
}
