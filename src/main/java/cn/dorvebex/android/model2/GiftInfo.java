/*
 * Describes a gift as returned in JSON: ids, names, descriptive text, prices in points and gold
 * coins, stock flags, slide images and an optional event price. The JSON constructor copies each
 * key with org.json opt getters, so a missing number becomes 0 and a missing string becomes an
 * empty string, while the no-argument constructor leaves the boxed fields null. isInvalid and
 * canPurchase read the parsed flags afterwards.
 */
package cn.dorvebex.android.model2;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 礼品 实体类
 */
public class GiftInfo implements Serializable {

    public Long giftId;//礼品id
    public long thirdGiftId;//第三方礼品id
    public String thirdType;//第三方礼品类型
    public Integer cateId;//分类id
    public String giftName;//礼品名称
    public String note;//标题
    public String noteHtml;//礼品详情
    public String readmeBeforeOrder;//下单须知
    public String imageUrl;//图片url
    public String thumbIndex;//缩略图索引列表
    public Integer score;//积分
    public Integer goldCoin;//美豆
    public Integer goldCoinOld;//原美豆
    public int orderQuantity;//销售数量
    public String propertyCode;//品牌类型
    public Integer useStock;//是否使用库存 0 不使用 1 使用
    public Integer stockQuantityPurchase;//已采购数量
    public Integer isValid;//是否可用
    /**
     * True only when isValid equals 0; any other value, such as 1, counts as valid.
     */
    public boolean isInvalid(){
        return isValid == 0;
    }
    public Integer allowAddCart;//是否允许加入购物车
    public Integer virtualTypeId;//虚拟礼品类型
    public Integer isCollect;//是否收藏，1=收藏 0=未收藏
    public String[] slideImages;
    public GiftEventPrice eventPrice;

    public GiftInfo() {

    }

    public GiftInfo(JSONObject obj) {
        if (obj != null) {
            this.giftId = obj.optLong("giftid");
            this.thirdGiftId = obj.optLong("third_giftid");
            this.thirdType = obj.optString("third_type");
            this.cateId = obj.optInt("cateid");
            this.giftName = obj.optString("giftname");
            this.note = obj.optString("note");
            this.noteHtml = obj.optString("note_html");
            this.readmeBeforeOrder = obj.optString("readme_before_order");
            this.imageUrl = obj.optString("img");
            this.thumbIndex = obj.optString("thumb_index");
            this.score = obj.optInt("score");
            this.goldCoin = obj.optInt("gold_coin");
            this.goldCoinOld = obj.optInt("gold_coin_old");
            this.orderQuantity = obj.optInt("order_quantity");
            this.propertyCode = obj.optString("property_cd");
            this.useStock = obj.optInt("use_stock");
            this.stockQuantityPurchase = obj.optInt("stock_quantity_purchase");
            this.isValid = obj.optInt("isvalid");
            this.allowAddCart = obj.optInt("is_allow_add_cart");
            this.virtualTypeId = obj.optInt("virtual_typeid");
            this.isCollect = obj.optInt("is_collect");

            // slideImages stays null when the key is missing or the array is empty; each element
            // is turned into text with toString, so a number 5 becomes "5".
            JSONArray jsonArr = obj.optJSONArray("slide_images");
            if (jsonArr != null && jsonArr.length() > 0) {
                this.slideImages = new String[jsonArr.length()];
                for (int i = 0; i < jsonArr.length(); i++) {
                    slideImages[i] = jsonArr.opt(i).toString();
                }
            }
            // eventPrice is built only when gift_event_price is an object, otherwise it remains
            // null.
            JSONObject eventPriceObj = obj.optJSONObject("gift_event_price");
            if (eventPriceObj != null) {
                eventPrice = new GiftEventPrice();
                eventPrice.appName = eventPriceObj.optString("app_name");
                eventPrice.goldCoin = eventPriceObj.optInt("gold_coin");
            }
        }
    }

    /**
     * With useStock 0 any quantity passes; with useStock 1 the quantity must be strictly below
     * stockQuantityPurchase, so a limit of 5 accepts 4 and rejects 5; any other useStock value
     * returns false.
     */
    public boolean canPurchase(int quantity) {
        if (useStock == 0) {
            return true;
        } else if (useStock == 1) {
            if (quantity < stockQuantityPurchase) {
                return true;
            }
        }
        return false;
    }
}
