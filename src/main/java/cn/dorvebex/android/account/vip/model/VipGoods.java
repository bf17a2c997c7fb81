/*
 * Serializable goods record that is either created empty or filled from a JSONObject, where each
 * JSON key is copied into the field of the same name.
 */
package cn.dorvebex.android.account.vip.model;

import java.io.Serializable;

import org.json.JSONObject;

public class VipGoods implements Serializable {
    public int id;
    public String module;
    public String type;
    public String subject;
    public int amount;
    public int amount_old;
    public int length;
    public String apple_pay_id;
    public int discount;
    public String mode;
    public int convert_maili;
    public int convert_price;
    public int convert_channel_id;
    public int convert_apple_pay_id;

    public VipGoods() {
        super();
    }

    /**
     * On a null object every field keeps its Java default (0 or null). Otherwise optInt gives 0
     * and optString gives an empty string for a missing key, so a parsed record never holds a null
     * string.
     */
    public VipGoods(JSONObject data) {
        super();
        if (data != null) {
            this.id = data.optInt("id");
            this.module = data.optString("module");
            this.type = data.optString("type");
            this.subject = data.optString("subject");
            this.amount = data.optInt("amount");
            this.amount_old = data.optInt("amount_old");
            this.length = data.optInt("length");
            this.apple_pay_id = data.optString("apple_pay_id");
            this.discount = data.optInt("discount");
            this.mode = data.optString("mode");
            this.convert_maili = data.optInt("convert_maili");
            this.convert_price = data.optInt("convert_price");
            this.convert_channel_id = data.optInt("convert_channel_id");
            this.convert_apple_pay_id = data.optInt("convert_apple_pay_id");

        }
    }

}
