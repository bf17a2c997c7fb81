/*
 * Holds a delivery address from JSON: contact name, mobile, raw region string, street address,
 * default flag and type. regionName is derived from region through
 * ShopResponseParser.joinOddFields, and area starts as an empty Region.
 */
package cn.dorvebex.android.model2;

import java.io.Serializable;

import cn.dorvebex.android.shop.dialog.ShopResponseParser;
import org.json.JSONObject;

/**
 * 收货地址 实体类
 */
public class UserAddress implements Serializable {

    public long addressId;
    public long userId;
    public String userName;
    public String realName;
    public String mobile;
    public String region;
    public String regionName;
    public String address;
    public String addressDetail;
    public int isDefault;
    public int isValid;
    public String addressType;//地址类型
    public Region area;

    public UserAddress() {
        this.area = new Region();
    }

    public UserAddress(JSONObject obj) {
        if (obj != null) {
            this.addressId = obj.optLong("id");
            this.userId = obj.optLong("userid");
            this.userName = obj.optString("username");
            this.realName = obj.optString("real_name");
            this.mobile = obj.optString("mobile");
            this.region = obj.optString("region");
            // Must follow the read of region, because it is computed from that value.
            this.regionName = ShopResponseParser.joinOddFields(this.region);
            this.address = obj.optString("address");
            this.addressDetail = obj.optString("address_detail");
            this.isDefault = obj.optInt("is_default_address");
            this.isValid = obj.optInt("isvalid");
            this.addressType = obj.optString("address_type");

            // After parsing, area is a fresh empty Region; with a null object it stays null,
            // whereas the no-argument constructor always sets it.
            this.area = new Region();
        }
    }
}
