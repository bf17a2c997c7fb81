/*
 * Parses a purchase record from JSON, reading flat keys directly and the type and user details
 * from nested objects; the no-argument constructor leaves all fields at zero or null.
 */
package cn.dorvebex.android.data.model;

import java.io.Serializable;

import org.json.JSONObject;

public class PurchaseRecord implements Serializable {

    public long productId;
    public long typeId;
    public String typeName;
    public long bizId;
    public long userId;
    public int payMode;
    public int amount;
    public long payTime;


    public PurchaseRecord() {
    }

    public PurchaseRecord(JSONObject obj) {
        if (obj != null) {
            productId = obj.optLong("prid");
            payMode = obj.optInt("mode");
            amount = obj.optInt("money");
            bizId = obj.optLong("bizid");
            payTime = obj.optLong("paytime");
            // The payload carries seconds, e.g. 1600 becomes 1600000 ms; a missing paytime stays
            // 0.
            payTime = payTime * 1000; // 秒转毫秒
            // The typeid key holds an object, not a number; when it is absent typeId stays 0 and
            // typeName stays null, and the same holds for userId without userJson.
            JSONObject arr = obj.optJSONObject("typeid");
            if (arr != null) {
                typeId = arr.optLong("typeid");
                typeName = arr.optString("name");
            }
            JSONObject usr = obj.optJSONObject("userJson");
            if (usr != null) {
                userId = usr.optLong("userid");
            }
        }
    }
}
