/*
 * Holds a gift category id and name, filled from a JSON object or left null by the no-argument
 * constructor.
 */
package cn.dorvebex.android.model2;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 礼品分类 实体类
 */
public class GiftCategory implements Serializable {

    public Integer cateId;
    public String cateName;

    public GiftCategory() {
    }

    public GiftCategory(JSONObject obj) {
        if (obj != null) {
            this.cateId = obj.optInt("cateid");
            this.cateName = obj.optString("catename");
        }
    }

}
