/*
 * Holds one redeemable gift parsed from a JSON object, plus two checks on its stock and shelf
 * state. The constructor copies each field with org.json opt getters, so a missing key becomes 0
 * or an empty string instead of throwing. With a null object every field keeps its Java default,
 * which leaves the boxed Integer fields null.
 */
package cn.dorvebex.android.goldcoin.model;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class Gift implements Serializable {

    /**
     * The third_type value that marks a third-party item, whose own id is then kept in
     * third_giftid.
     */
    public static final String THIRD_TYPE_JD = "jd";//京东

    public Long giftid;
    //京东商品id
    public long third_giftid;
    //京东---传jd
    public String third_type;
    public Integer cateid;
    public String giftname;
    public String note;
    public String note_html;

    public String img;

    public String thumb_index;

    public Integer score; //兑换价
    public Integer gold_coin; //兑换价
    public Integer gold_coin_old; //划线价
    public int order_quantity;

    public String property_cd;

    public String[] slide_images;
    public Integer use_stock;
    public Integer stock_quantity_purchase;
    public Integer isvalid;
    public Integer is_allow_add_cart; //是否支持加入购物车,1支持，0不支持
    //如果是虚拟券，看此值
    public Integer virtual_typeid;
    public Integer is_collect;

    public Gift(JSONObject json) {
        if (json != null) {
            this.giftid = json.optLong("giftid");
            this.third_giftid=json.optLong("third_giftid");
            this.third_type=json.optString("third_type");
            this.cateid = json.optInt("cateid");
            this.giftname = json.optString("giftname");
            this.note = json.optString("note");
            this.note_html = json.optString("note_html");
            this.readme_before_order = json.optString("readme_before_order");
            this.img = json.optString("img");
            this.thumb_index = json.optString("thumb_index");
            this.score = json.optInt("score");
            this.gold_coin = json.optInt("gold_coin");
            this.gold_coin_old = json.optInt("gold_coin_old");
            this.order_quantity = json.optInt("order_quantity");
            this.property_cd = json.optString("property_cd");
            this.use_stock = json.optInt("use_stock");
            this.stock_quantity_purchase = json.optInt("stock_quantity_purchase");
            this.isvalid = json.optInt("isvalid");
            this.is_allow_add_cart = json.optInt("is_allow_add_cart");
            this.virtual_typeid = json.optInt("virtual_typeid");
            this.is_collect = json.optInt("is_collect");
            // slide_images is allocated only when the array is present and non-empty, so otherwise
            // callers see null rather than a zero-length array.
            JSONArray slideImagesJA = json.optJSONArray("slide_images");
            if (slideImagesJA != null && slideImagesJA.length() > 0) {
                slide_images = new String[slideImagesJA.length()];
                for (int i = 0; i < slideImagesJA.length(); i++) {
                    slide_images[i] = slideImagesJA.opt(i).toString();
                }
            }
        }
    }

    /**
     * Returns true when stock isn't tracked (use_stock 0). When it is tracked (use_stock 1), the
     * requested count must be strictly below stock_quantity_purchase: 4 against 5 passes, but 5
     * against 5 fails. Any other use_stock value gives false.
     */
    public boolean hasStockQuantity(int gift_count) {
        if (use_stock == 0) {
            return true;
        } else {
            //受限商品，只有库存足够，才能买
            if (use_stock == 1 && gift_count < stock_quantity_purchase) {
                return true;
            }
            return false;
        }
    }

    /**
     * A missing isvalid key parses to 0, so such an item also counts as taken off the shelf.
     */
    public boolean isRemoveOfshelves() {
        if (isvalid == 0) {
            return true;
        }
        return false;
    }

    /**
     * The constructor fills this from the readme_before_order key, like the fields above.
     */
    public String readme_before_order;
}
