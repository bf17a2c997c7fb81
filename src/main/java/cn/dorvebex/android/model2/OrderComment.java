/*
 * Holds a user's review of an order item: three separate scores for goods, logistics and service,
 * the text note, and audit and validity flags.
 */
package cn.dorvebex.android.model2;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 评价 实体类
 */
public class OrderComment implements Serializable {

    public long commentId;
    public long userId;
    public String userName;
    public long orderId;
    public long orderItemId;
    public String note;
    public int goodsScore;
    public int logisticsScore;
    public int serviceScore;
    public int isAudited;
    public int isValid;

    public OrderComment() {
    }

    /**
     * Copies each key with opt getters, so absent scores read as 0 and absent text as an empty
     * string; a null object leaves every field at its default.
     */
    public OrderComment(JSONObject obj) {
        if (obj != null) {

            this.commentId = obj.optLong("comment_id");
            this.userId = obj.optLong("userid");
            this.userName = obj.optString("username");
            this.orderId = obj.optLong("orderid");
            this.orderItemId = obj.optLong("order_itemid");
            this.note = obj.optString("note");
            this.goodsScore = obj.optInt("goods_score");
            this.logisticsScore = obj.optInt("logistics_score");
            this.serviceScore = obj.optInt("service_score");
            this.isAudited = obj.optInt("is_auit");
            this.isValid = obj.optInt("isvalid");
        }
    }
}
