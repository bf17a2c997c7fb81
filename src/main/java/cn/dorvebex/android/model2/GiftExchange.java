/*
 * Maps one gift exchange record from JSON, reading ids, status and source as flat fields and the
 * nested gift object into a GiftInfo.
 */
package cn.dorvebex.android.model2;

import org.json.JSONObject;

/**
 * 礼品兑换 实体类
 */
public class GiftExchange {

    public long id;
    public long giftId;
    public long thirdGiftId;
    public long userId;
    public String userFrom;
    public String status;
    public GiftInfo gift;

    /**
     * A null object leaves every field at its default; missing keys give 0 for ids and an empty
     * string for text.
     */
    public GiftExchange(JSONObject obj) {
        if (obj != null) {
            this.id = obj.optLong("id");
            this.giftId = obj.optLong("giftid");
            this.thirdGiftId = obj.optLong("third_giftid");
            this.userId = obj.optLong("userid");
            this.status = obj.optString("status");
            this.userFrom = obj.optString("user_from");
            // gift stays null when the key is absent or is not an object.
            JSONObject giftObj = obj.optJSONObject("gift");
            if (giftObj != null) {
                this.gift = new GiftInfo(giftObj);
            }
        }
    }

}
