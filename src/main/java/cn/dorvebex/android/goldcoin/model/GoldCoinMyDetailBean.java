/*
 * Holds one line of a user's gold-coin history parsed from JSON, where mode says whether money was
 * subtracted or added. The type id and its name come from a nested typeid object, and the user id
 * comes from a nested userJson object. When either object is absent, those fields keep their
 * defaults.
 */
package cn.dorvebex.android.goldcoin.model;

import java.io.Serializable;

import org.json.JSONObject;

public class GoldCoinMyDetailBean implements Serializable {

    public long prid;
    public int mode; //0-减 1-加
    public int money; //获取金币数
    public long bizid;
    public long paytime;
    public long typeid;
    public String name; //typeid内名称
    public long userid;

    public GoldCoinMyDetailBean() {

    }

    public GoldCoinMyDetailBean(JSONObject json) {
        if (json != null) {
            this.prid = json.optLong("prid");
            this.mode = json.optInt("mode");
            this.money = json.optInt("money");
            this.bizid = json.optLong("bizid");
            // The value is scaled by 1000 as a long, so 1600000000 becomes 1600000000000 with no
            // int overflow.
            this.paytime = json.optLong("paytime") * 1000;
            JSONObject typeidJO = json.optJSONObject("typeid");
            if (typeidJO != null) {
                this.typeid = typeidJO.optLong("typeid");
                this.name = typeidJO.optString("name");
            }
            JSONObject userJO = json.optJSONObject("userJson");
            if (userJO != null) {
                this.userid = userJO.optLong("userid");
            }
        }
    }
}
