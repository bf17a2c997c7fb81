/*
 * Builds an order from JSON: totals, timestamps, recipient details and several state codes as flat
 * fields, then the order_item_list array as OrderItem entries. Each entry's nested gift is copied
 * into a fresh GiftInfo by hand rather than through GiftInfo's JSON constructor, so only a few
 * gift fields are set.
 */
package cn.dorvebex.android.model2;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 订单 实体类
 */
public class OrderInfo implements Serializable {

    public long orderId;//订单id
    public long userId;//用户id
    public int totalGoldCoin;//美豆总价
    public int totalQuantity;//总数量
    public String orderTime;//下单时间
    public String sendTime;//配送时间
    public String name;//名称
    public String address;//地址
    public String tel;//电话1
    public int orderState;//订单状态
    public int sendState;//物流状态
    public int receiveState;//收货状态
    public int commentState;//评价状态
    public int orderEndState;//订单完成状态
    public int isValid;//是否有效
    public String autoReceiveLeft;//自动签收剩余时间
    public String thirdType;//第三方类型
    public String adminCancelNote;//取消订单备注
    /**
     * Starts as an empty list, so an order without items, or built from a null object, still has a
     * non-null, empty list.
     */
    public ArrayList<OrderItem> items = new ArrayList<OrderItem>();

    public OrderInfo() {
    }

    public OrderInfo(JSONObject obj) {
        if (obj != null) {
            this.orderId = obj.optLong("orderid");
            this.userId = obj.optLong("userid");
            this.totalGoldCoin = obj.optInt("total_gold_coin");
            this.totalQuantity = obj.optInt("total_quantity");
            this.orderTime = obj.optString("order_time");
            this.sendTime = obj.optString("send_time");
            this.name = obj.optString("name");
            this.address = obj.optString("address");
            this.tel = obj.optString("tel1");
            this.orderState = obj.optInt("order_state");
            this.sendState = obj.optInt("send_state");
            this.receiveState = obj.optInt("receive_state");
            this.commentState = obj.optInt("comment_state");
            this.orderEndState = obj.optInt("order_end_state");
            this.isValid = obj.optInt("isvalid");
            this.autoReceiveLeft = obj.optString("auto_receive_left");
            this.thirdType = obj.optString("third_type");
            this.adminCancelNote = obj.optString("admin_cancel_note");

            // The list is replaced only when the array exists and has entries; each element is
            // expected to be an object that holds a gift object.
            JSONArray itemList = obj.optJSONArray("order_item_list");
            if (itemList != null && itemList.length() > 0) {
                items = new ArrayList<OrderItem>();
                for (int i = 0; i < itemList.length(); i++) {
                    JSONObject o = itemList.optJSONObject(i);
                    JSONObject g = o.optJSONObject("gift");
                    //拼装OrderItem实体类
                    OrderItem item = new OrderItem();
                    //拼装GiftInfo实体类
                    GiftInfo gift = new GiftInfo();
                    // Only id, name, image, thumbnail index, category and virtual type are copied;
                    // the other boxed GiftInfo fields, such as isValid and useStock, stay null.
                    gift.giftId = g.optLong("giftid");
                    gift.giftName = g.optString("giftname");
                    gift.imageUrl = g.optString("img");
                    gift.thumbIndex = g.optString("thumb_index");
                    gift.cateId = g.optInt("cateid");
                    gift.virtualTypeId = g.optInt("virtual_typeid");
                    //将拼装gift放入orderitem
                    item.gift = gift;
                    // Price and count come from the item object itself, not from the gift; the
                    // item id is not read and stays 0.
                    item.priceGoldCoin = o.optInt("price_gold_coin");
                    item.count = o.optInt("count");
                    items.add(item);
                }
            }
        }
    }
}
