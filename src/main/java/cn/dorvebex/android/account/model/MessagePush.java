/*
 * Holds one push-notification switch: key, title, details, on/off flag, initial and group type.
 */
package cn.dorvebex.android.account.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 推送信息设置
 */
public class MessagePush implements Serializable {

    /**
     * 标识码
     */
    public String switchKey;

    /**
     * 显示标题
     */
    public String switchName;

    /**
     * 详细说明
     */
    public String details;

    /**
     * 开关状态
     */
    public int switchFlg;

    /**
     * 首字母
     */
    public String initial;

    /**
     * 推送类型（分组标题）
     */
    public String switchType;

    /**
     * Only switch_key, switch_name and switch_flg are read, and a missing flag gives 0. details,
     * initial and switchType stay null after this constructor.
     */
    public MessagePush(JSONObject obj) {
        if (obj != null) {
            switchKey = obj.optString("switch_key");
            switchName = obj.optString("switch_name");
            switchFlg = obj.optInt("switch_flg");
        }
    }
}
