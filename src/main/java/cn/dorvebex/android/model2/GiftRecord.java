/*
 * Pairs a user and a count with a gift, parsing the nested gift object into a GiftInfo.
 */
package cn.dorvebex.android.model2;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 礼品记录 实体类
 */
public class GiftRecord implements Serializable {

    public long id;
    public long userId;//用户id
    public String userName;//用户名
    public GiftInfo gift;
    public int count;

    public GiftRecord() {

    }

    public GiftRecord(JSONObject obj) {
        if (obj != null) {
            this.id = obj.optLong("id");
            this.userId = obj.optLong("userid");
            this.userName = obj.optString("username");
            this.count = obj.optInt("count");
            JSONObject g = obj.optJSONObject("gift");
            // For a non-null object gift is never null: a missing gift key yields an empty
            // GiftInfo whose boxed fields are null.
            if (g != null) {
                this.gift = new GiftInfo(g);
            } else this.gift = new GiftInfo();

        }

    }

}
