/*
 * Holds a product record from JSON, covering sku, barcode, brand, category, images, introduction
 * text and parameters, linked to a gift through giftId.
 */
package cn.dorvebex.android.model2;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 第三方商品 实体类
 */
public class ProductInfo implements Serializable {

    public long sku;
    public long giftId;
    public String imagePath;
    public String imagePathList;
    public int state;
    public String brandName;
    public String name;
    public String productArea;
    public long upc;
    public String saleUnit;
    public String category;
    public String introduction;
    public String param;
    public int isValid;
    public int introNeedScale;

    /**
     * A null object leaves every field at its default; absent numeric keys read as 0 and absent
     * text as an empty string.
     */
    public ProductInfo(JSONObject obj) {
        if (obj != null) {

            // Keys here are mostly camelCase, unlike the snake_case keys of the other models;
            // giftId comes from dorvebex_giftid, not giftid.
            this.sku = obj.optLong("sku");
            this.giftId = obj.optLong("dorvebex_giftid");
            this.imagePath = obj.optString("imagePath");
            // imagePathList is kept as the raw string from JSON and is not split here.
            this.imagePathList = obj.optString("imagePathList");
            this.state = obj.optInt("state");
            this.brandName = obj.optString("brandName");
            this.name = obj.optString("name");
            this.productArea = obj.optString("productArea");
            this.upc = obj.optLong("upc");
            this.saleUnit = obj.optString("saleUnit");
            this.category = obj.optString("category");
            this.introduction = obj.optString("introduction");
            this.param = obj.optString("param");
            this.isValid = obj.optInt("isvalid");
            // introNeedScale is stored as the int received, 0 when the key is absent.
            this.introNeedScale = obj.optInt("intro_need_scale");
        }
    }
}
