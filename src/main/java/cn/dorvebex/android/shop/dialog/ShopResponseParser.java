/*
 * Static helpers for the shop screens. Most methods turn a server JSON string into a list of model
 * objects: each checks an error field, reads an array and passes every element to its model's JSON
 * constructor. The others derive order state and status text, draw a five-star level row, build
 * and shorten comma-separated region keys, fill blank address fields and sign a parameter map. No
 * state is kept, so the methods can be called in any order. Callers must handle both null results
 * and Exceptions that carry the server's error message.
 */
package cn.dorvebex.android.shop.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import cn.dorvebex.android.R;
import cn.dorvebex.android.common.util.CryptoUtil;
import cn.dorvebex.android.course.model.Advert;
import cn.dorvebex.android.model2.GiftCategory;
import cn.dorvebex.android.model2.GiftExchange;
import cn.dorvebex.android.model2.GiftInfo;
import cn.dorvebex.android.model2.GiftRecord;
import cn.dorvebex.android.model2.OrderInfo;
import cn.dorvebex.android.model2.Region;
import cn.dorvebex.android.model2.UserAddress;
import cn.dorvebex.android.data.model.ContentItem;
import cn.dorvebex.android.data.model.PurchaseRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopResponseParser {

    /**
     * True only for a valid order (isValid not 0) whose sendState and receiveState are both 1 and
     * whose commentState is 0. A null order or any other combination gives false; for example,
     * sendState 1, receiveState 1 and commentState 1 gives false.
     */
    public static boolean isOrderCompleted(OrderInfo orderInfo) {
        if (orderInfo == null) {
            return false;
        }
        if (orderInfo.isValid == 0) {
            return false;
        }
        return orderInfo.sendState == 1 && orderInfo.receiveState == 1 && orderInfo.commentState == 0;
    }

    /**
     * A null or empty response returns null, and a non-empty "error" field is thrown as an
     * Exception. Otherwise each element of "data" becomes an Advert, and a missing "data" array
     * yields an empty list, not null. Malformed JSON makes the JSONObject constructor throw.
     */
    public static ArrayList<Advert> parseCategories(String response) throws Exception {
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        JSONObject json = new JSONObject(response);
        String error = json.optString("error");
        if (!TextUtils.isEmpty(error)) {
            throw new Exception(error);
        }
        JSONArray array = json.optJSONArray("data");
        ArrayList<Advert> advertList = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                advertList.add(new Advert(obj));
            }
        }
        return advertList;
    }

    /**
     * Unlike parseCategories, this reads "err_msg" and "data_list". It returns null rather than an
     * empty list when the array is missing or empty, so callers must null-check. getJSONObject
     * throws if an element is not an object.
     */
    public static ArrayList<UserAddress> parseShopItems(String response) throws Exception {
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        JSONObject json = new JSONObject(response);
        String errorMessage = json.optString("err_msg");
        if (!TextUtils.isEmpty(errorMessage)) {
            throw new Exception(errorMessage);
        }
        JSONArray array = json.optJSONArray("data_list");
        if (array == null || array.length() == 0) {
            return null;
        }
        ArrayList<UserAddress> addressList = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);
            addressList.add(new UserAddress(obj));
        }
        return addressList;
    }

    /**
     * Same contract as parseShopItems: null for empty input or an empty or missing "data_list", an
     * Exception for a non-empty "err_msg", otherwise one Region per element.
     */
    public static ArrayList<Region> parseSkuInfos(String response) throws Exception {
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        JSONObject json = new JSONObject(response);
        String errorMessage = json.optString("err_msg");
        if (!TextUtils.isEmpty(errorMessage)) {
            throw new Exception(errorMessage);
        }
        JSONArray array = json.optJSONArray("data_list");
        if (array == null || array.length() == 0) {
            return null;
        }
        ArrayList<Region> skuInfoList = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);
            skuInfoList.add(new Region(obj));
        }
        return skuInfoList;
    }

    /**
     * Errors come from "err_msg". Once the response is non-empty, a missing "data_list" gives an
     * empty list, never null.
     */
    public static ArrayList<GiftCategory> parseCommentList(String response) throws Exception {
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        JSONObject json = new JSONObject(response);
        String errorMessage = json.optString("err_msg");
        if (!TextUtils.isEmpty(errorMessage)) {
            throw new Exception(errorMessage);
        }
        JSONArray array = json.optJSONArray("data_list");
        ArrayList<GiftCategory> categoryList = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                categoryList.add(new GiftCategory(obj));
            }
        }
        return categoryList;
    }

    /**
     * A false or absent "success" throws only when "msg" is also non-empty. With success false and
     * no "msg", parsing continues and "data_list" is read as usual. An empty or missing list
     * returns null.
     */
    public static ArrayList<GiftInfo> parseMessages(String response) throws Exception {
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        JSONObject json = new JSONObject(response);
        boolean success = json.optBoolean("success");
        if (!success) {
            String errorMessage = json.optString("msg");
            if (!TextUtils.isEmpty(errorMessage)) {
                throw new Exception(errorMessage);
            }
        }
        JSONArray array = json.optJSONArray("data_list");
        if (array == null || array.length() == 0) {
            return null;
        }
        ArrayList<GiftInfo> giftInfoList = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);
            giftInfoList.add(new GiftInfo(obj));
        }
        return giftInfoList;
    }

    /**
     * Reads "err_msg" and "data_list"; returns null for an empty response or an empty or missing
     * list.
     */
    public static ArrayList<GiftExchange> parseCoupons(String response) throws Exception {
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        JSONObject json = new JSONObject(response);
        String errorMessage = json.optString("err_msg");
        if (!TextUtils.isEmpty(errorMessage)) {
            throw new Exception(errorMessage);
        }
        JSONArray array = json.optJSONArray("data_list");
        if (array == null || array.length() == 0) {
            return null;
        }
        ArrayList<GiftExchange> giftExchangeList = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);
            giftExchangeList.add(new GiftExchange(obj));
        }
        return giftExchangeList;
    }

    /**
     * Same success/msg handling as parseMessages: a failed response without "msg" still falls
     * through to "data_list", and an empty or missing list gives null.
     */
    public static ArrayList<OrderInfo> parseOrders(String response) throws Exception {
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        JSONObject json = new JSONObject(response);
        boolean success = json.optBoolean("success");
        if (!success) {
            String errorMessage = json.optString("msg");
            if (!TextUtils.isEmpty(errorMessage)) {
                throw new Exception(errorMessage);
            }
        }
        JSONArray array = json.optJSONArray("data_list");
        if (array == null || array.length() == 0) {
            return null;
        }
        ArrayList<OrderInfo> orderInfoList = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.getJSONObject(i);
            orderInfoList.add(new OrderInfo(obj));
        }
        return orderInfoList;
    }

    /**
     * Reads "err_msg"; a missing "data_list" gives an empty list rather than null.
     */
    public static ArrayList<GiftRecord> parseNotices(String response) throws Exception {
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        JSONObject json = new JSONObject(response);
        String errorMessage = json.optString("err_msg");
        if (!TextUtils.isEmpty(errorMessage)) {
            throw new Exception(errorMessage);
        }
        JSONArray array = json.optJSONArray("data_list");
        ArrayList<GiftRecord> giveLogList = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                giveLogList.add(new GiftRecord(obj));
            }
        }
        return giveLogList;
    }

    /**
     * On a false or absent "success" this throws with "msg" if present, otherwise with "err_msg"
     * if present, checked in that order. If neither is set it parses "data_list" anyway, and a
     * missing list gives an empty list.
     */
    public static ArrayList<ContentItem> parseTasks(String response) throws Exception {
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        JSONObject json = new JSONObject(response);
        boolean success = json.optBoolean("success");
        if (!success) {
            String errorMessage = json.optString("msg");
            if (!TextUtils.isEmpty(errorMessage)) {
                throw new Exception(errorMessage);
            }
            errorMessage = json.optString("err_msg");
            if (!TextUtils.isEmpty(errorMessage)) {
                throw new Exception(errorMessage);
            }
        }
        JSONArray array = json.optJSONArray("data_list");
        ArrayList<ContentItem> contentItemList = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                contentItemList.add(new ContentItem(obj));
            }
        }
        return contentItemList;
    }

    public static List<PurchaseRecord> parseStudyRecords(String jsonString) throws Exception {
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        JSONObject dataPack = new JSONObject(jsonString);
        String errorMsg = dataPack.optString("err_msg");
        if (!TextUtils.isEmpty(errorMsg)) {
            throw new Exception(errorMsg);
        }
        JSONArray dataList = dataPack.optJSONArray("data_list");
        // records stays null unless "data_list" has at least one element, so both a missing and an
        // empty list return null.
        List<PurchaseRecord> records = null;
        if (dataList != null && dataList.length() != 0) {
            records = new ArrayList<>();
            for (int i = 0; i < dataList.length(); i++) {
                JSONObject object = dataList.getJSONObject(i);
                records.add(new PurchaseRecord(object));
            }
        }
        return records;
    }

    /**
     * Splits on commas and joins the elements at odd indexes with no separator, which pulls the
     * names out of an "id,name,id,name" string: "11,Beijing,22,Chaoyang" gives "BeijingChaoyang".
     * A value with no comma comes back unchanged, and null or empty gives "". String.split drops
     * trailing empty parts.
     */
    public static String joinOddFields(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        if (!value.contains(",")) {
            return value;
        }
        String[] arr = value.split(",");
        String s = "";
        for (int i = 0; i < arr.length; i++) {
            if (i % 2 == 1) {
                s += arr[i];
            }
        }
        return s;
    }

    /**
     * The checks run in this order and the first match wins, so an order with isValid 0 reads as
     * closed whatever its send state. Not shipped maps to waiting for the seller; shipped but not
     * received maps to shipped; orderEndState 1 maps to success; receiveState 1 without an end
     * state maps to shipped again. Any other combination gives "". orderInfo must not be null.
     */
    public static String getOrderStatusText(OrderInfo orderInfo) {
        String orderStatus = "";
        if (orderInfo.isValid == 0) {
            orderStatus = "交易关闭";
        } else if (orderInfo.sendState == 0) {
            orderStatus = "等待卖家发货";
        } else if (orderInfo.sendState == 1 && orderInfo.receiveState == 0) {
            orderStatus = "卖家已发货";
        } else if (orderInfo.orderEndState == 1) {
            orderStatus = "交易成功";
        } else if (orderInfo.receiveState == 1) {
            orderStatus = "卖家已发货";
        }
        return orderStatus;
    }

    /**
     * Grades 1 to 5 fill that many stars from the left and show the rest as empty stars. Any other
     * grade, including 0, negatives and values above 5, shows five empty stars. For example, grade
     * 3 fills ImageView1 to ImageView3 and empties ImageView4 and ImageView5.
     */
    public static void setLevelIcons(Context context, ImageView ImageView1, ImageView ImageView2, ImageView ImageView3, ImageView ImageView4, ImageView ImageView5, int grade) {
        switch (grade) {
            case 1:
                setDrawableById(context, ImageView1, R.drawable.ic_person_level_star);
                setDrawableById(context, ImageView2, R.drawable.ic_person_level_starnull);
                setDrawableById(context, ImageView3, R.drawable.ic_person_level_starnull);
                setDrawableById(context, ImageView4, R.drawable.ic_person_level_starnull);
                setDrawableById(context, ImageView5, R.drawable.ic_person_level_starnull);
                break;
            case 2:
                setDrawableById(context, ImageView1, R.drawable.ic_person_level_star);
                setDrawableById(context, ImageView2, R.drawable.ic_person_level_star);
                setDrawableById(context, ImageView3, R.drawable.ic_person_level_starnull);
                setDrawableById(context, ImageView4, R.drawable.ic_person_level_starnull);
                setDrawableById(context, ImageView5, R.drawable.ic_person_level_starnull);
                break;
            case 3:
                setDrawableById(context, ImageView1, R.drawable.ic_person_level_star);
                setDrawableById(context, ImageView2, R.drawable.ic_person_level_star);
                setDrawableById(context, ImageView3, R.drawable.ic_person_level_star);
                setDrawableById(context, ImageView4, R.drawable.ic_person_level_starnull);
                setDrawableById(context, ImageView5, R.drawable.ic_person_level_starnull);
                break;
            case 4:
                setDrawableById(context, ImageView1, R.drawable.ic_person_level_star);
                setDrawableById(context, ImageView2, R.drawable.ic_person_level_star);
                setDrawableById(context, ImageView3, R.drawable.ic_person_level_star);
                setDrawableById(context, ImageView4, R.drawable.ic_person_level_star);
                setDrawableById(context, ImageView5, R.drawable.ic_person_level_starnull);
                break;
            case 5:
                setDrawableById(context, ImageView1, R.drawable.ic_person_level_star);
                setDrawableById(context, ImageView2, R.drawable.ic_person_level_star);
                setDrawableById(context, ImageView3, R.drawable.ic_person_level_star);
                setDrawableById(context, ImageView4, R.drawable.ic_person_level_star);
                setDrawableById(context, ImageView5, R.drawable.ic_person_level_star);
                break;
            default:
                setDrawableById(context, ImageView1, R.drawable.ic_person_level_starnull);
                setDrawableById(context, ImageView2, R.drawable.ic_person_level_starnull);
                setDrawableById(context, ImageView3, R.drawable.ic_person_level_starnull);
                setDrawableById(context, ImageView4, R.drawable.ic_person_level_starnull);
                setDrawableById(context, ImageView5, R.drawable.ic_person_level_starnull);
                break;
        }
    }

    /**
     * Loads the drawable through ContextCompat so the resource lookup works across API levels;
     * imageView must not be null.
     */
    public static void setDrawableById(Context context, ImageView imageView, int id) {
        imageView.setImageDrawable(ContextCompat.getDrawable(context, id));
    }

    /**
     * Builds "provinceId,provinceName,cityId,cityName,districtId,districtName" and appends
     * ",streetId,streetName" only when streetId is non-null and positive, giving six or eight
     * fields. Province 1 "A", city 2 "B", district 3 "C" and no street gives "1,A,2,B,3,C". A null
     * region gives "".
     */
    public static String buildSkuKey(Region region) {
        if (region == null) {
            return "";
        }
        String key = region.provinceId + "," + region.provinceName + "," + region.cityId + "," + region.cityName + "," + region.districtId + "," + region.districtName;
        if (region.streetId != null && region.streetId > 0) {
            key += "," + region.streetId + "," + region.streetName;
        }
        return key;
    }

    /**
     * Expects "<region key>;<sku code>", where the key has the six- or eight-field form from
     * buildSkuKey. It keeps the name fields at indexes 1, 3, 5 and, for eight fields, 7, then
     * appends the text after the first ';'. For example, "1,A,2,B,3,C;X" gives "ABCX". Input
     * without ';' is returned unchanged. Fewer than six fields before ';' throws
     * ArrayIndexOutOfBoundsException, and a null code throws NullPointerException.
     */
    public static String compactSkuCode(String code) {
        int sep = code.indexOf(";");
        if (sep < 0) {
            return code;
        }
        String skuCode = code.substring(sep + 1);
        String right = code;
        right = right.substring(0, sep);
        String[] strRight = right.split(",");
        String key = strRight[1];
        key += strRight[3];
        key += strRight[5];
        key += strRight.length == 8 ? strRight[7] : "";
        key += skuCode;
        return key;
    }

    /**
     * Changes the address in place. An empty regionName is derived from region with joinOddFields,
     * a still-null regionName becomes "", and an empty addressDetail takes address. A null address
     * is ignored.
     */
    public static void fillDefaults(UserAddress address) {
        if (address == null) {
            return;
        }
        if (TextUtils.isEmpty(address.regionName) && !TextUtils.isEmpty(address.region)) {
            address.regionName = joinOddFields(address.region);
        }
        if (address.regionName == null) {
            address.regionName = "";
        }
        if (TextUtils.isEmpty(address.addressDetail)) {
            address.addressDetail = address.address;
        }
    }

    /**
     * The keys are sorted in String natural order (lexicographic, case-sensitive), so the result
     * does not depend on HashMap iteration order. Each key is followed directly by its value's
     * string form: {b=2, a=1} becomes "a1b2", and a null value appends "null". That string is
     * hashed with CryptoUtil.md5, a fixed suffix is appended, and the result is hashed again and
     * upper-cased. Changing the order, the joining or the suffix gives different signatures.
     */
    public static String signParams(HashMap<String, Object> params) {
        String[] keys = new String[params.size()];
        List<String> keyList = new ArrayList<>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            keyList.add(entry.getKey());
        }
        keyList.toArray(keys);
        Arrays.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            sb.append(key).append(params.get(key));
        }
        return CryptoUtil.md5(CryptoUtil.md5(sb.toString()) + "SIGN_SALT_PLACEHOLDER").toUpperCase();
    }
}
