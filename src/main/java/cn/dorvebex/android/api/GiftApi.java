/*
 * Wraps the gift shop's server endpoints as static calls that each return the raw response text
 * for the caller to parse. Almost every method fills a fresh HashMap with request parameters, tags
 * it with the app name, and passes it with one endpoint URL and the current user id to an HttpUtil
 * GET or POST helper. The only shared state is the static URL strings, built once from baseUrl
 * when the class loads. Calls that carry several items send a single value for one item and a list
 * for more. The direct-order call timestamps and signs its parameters just before posting.
 */
package cn.dorvebex.android.api;

import android.text.TextUtils;
import android.util.Log;

import cn.dorvebex.android.analytics.AppConstants;
import cn.dorvebex.android.common.util.HttpUtil;
import cn.dorvebex.android.model2.OrderComment;
import cn.dorvebex.android.model2.OrderInfo;
import cn.dorvebex.android.model2.OrderItem;
import cn.dorvebex.android.model2.UserAddress;
import cn.dorvebex.android.shop.dialog.ShopResponseParser;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 礼品小店数据操作
 */
public class GiftApi extends BaseApi {

    /**
     * Log tag used by the three methods that log a failed request before rethrowing it.
     */
    private static final String TAG6 = "cn.dorvebex.android.b.m";
    /**
     * Static fields are set in textual order, so baseUrl must stay above the URLs built from it;
     * moved below them, each would start with the text "null". Changing baseUrl at runtime does
     * not update them, because each is concatenated once when the class loads.
     */
    private static String baseUrl = "https://gift.portal.example/api/";
    public static String authUrl = "http://m.portal.example/myaccount/app/payment/auth.php?";

    /**
     * Each endpoint URL below is baseUrl plus a fixed path.
     */
    private static String myGoldUrl = baseUrl + "my_gold.do";
    private static String payRecordGoldListUrl = baseUrl + "pay_record_gold_list.do";
    private static String giftCateListWithItemUrl = baseUrl + "gift_cate_list_with_item_v2.do";
    private static String giftCateListUrl = baseUrl + "gift_cate_list.do";
    private static String giftListUrl = baseUrl + "gift_list_v2.do";
    private static String giftDetailUrl = baseUrl + "gift_detail_v2.do";
    private static String giftHotListUrl = baseUrl + "gift_hot_list_v2.do";
    private static String myGiftOrderListUrl = baseUrl + "my_gift_order_list_v2.do";
    private static String myGiftOrderDetailUrl = baseUrl + "my_gift_order_detail.do";
    @Deprecated
    private static String giftOrderSaveUrl = baseUrl + "gift_order_save.do";
    private static String orderCancelUrl = baseUrl + "order_cancel.do";
    private static String orderDelUrl = baseUrl + "order_del.do";
    private static String orderReceiveConfirmUrl = baseUrl + "order_receive_confirm.do";
    private static String orderLogisticsDetailUrl = baseUrl + "order_logistics_detail.do";
    private static String orderCommentSaveUrl = baseUrl + "order_comment_save.do";
    private static String orderCommentDetailUrl = baseUrl + "order_comment_detail.do";
    private static String giftArriveTipSaveUrl = baseUrl + "gift_arrive_tip_save.do";
    private static String giftCartItemSaveUrl = baseUrl + "gift_cart_item_save.do";
    private static String orderAddressDetailUrl = baseUrl + "order_address_detail.do";
    private static String cartOrderSaveUrl = baseUrl + "cart_order_save.do";
    private static String directOrderSaveUrl = baseUrl + "direct_order_save_v4.do";
    private static String giftCartItemDelUrl = baseUrl + "gift_cart_item_del.do";
    private static String giftCartItemListUrl = baseUrl + "gift_cart_item_list.do";
    private static String orderAddressListUrl = baseUrl + "order_address_list.do";
    private static String orderAddressSaveUrl = baseUrl + "order_address_save.do";
    private static String orderAddressDelUrl = baseUrl + "order_address_del.do";
    private static String orderAddressDefaultSetUrl = baseUrl
            + "order_address_default_set.do";
    private static String giftInfoBuyAgainUrl = baseUrl + "gift_info_buy_again.do";
    private static String jdAreaListUrl = baseUrl + "jd_area_list.do";
    private static String jdProductStockUrl = baseUrl + "jd_product_stock_info.do";
    private static String myGiftCollectListUrl = baseUrl + "my_gift_collect_list.do";
    private static String giftCollectUrl = baseUrl + "gift_collect.do";
    private static String giftCollectCancelUrl = baseUrl + "gift_collect_cancel.do";
    private static String giftListNewUrl = baseUrl + "gift_list_new.do";
    private static String giftListLikeUrl = baseUrl + "gift_list_like.do";
    private static String giftCommentJdUrl = baseUrl + "gift_comment_jd.do";
    private static String giftDetailRecommendListUrl =
            baseUrl + "gift_detail_recommend_list.do";
    private static String payPasswdExistUrl = baseUrl + "pay_passwd_exist.do";
    private static String payPasswdCheckUrl = baseUrl + "pay_passwd_check.do";

    /**
     * Builds the filter set for one page of the gift list, then sends it as a GET. Optional
     * filters are left out rather than sent empty: numeric ids and coin bounds only count when
     * positive, so null, 0 or -5 all mean "no filter".
     */
    public static String getGiftList(Integer cateId, Integer goldCoinStart,
                              Integer goldCoinEnd, String thirdType, String q,
                              String sort, String sortAsc, int page,
                              int pageSize) throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();
        if (cateId != null && cateId > 0)
            params.put("cateid", cateId);
        if (goldCoinStart != null && goldCoinStart > 0)
            params.put("gold_coin_start", goldCoinStart);
        if (goldCoinEnd != null && goldCoinEnd > 0)
            params.put("gold_coin_end", goldCoinEnd);
        if (!TextUtils.isEmpty(thirdType))
            params.put("third_type", thirdType);
        // The search text is URL-encoded as UTF-8 before it goes in the map, so "a b" is stored as
        // "a+b".
        if (!TextUtils.isEmpty(q))
            params.put("q", URLEncoder.encode(q, "utf-8"));
        // Sort field and direction only make sense together, so neither is sent unless both are
        // non-empty.
        if (!TextUtils.isEmpty(sort) && !TextUtils.isEmpty(sortAsc)) {
            params.put("sort", sort);
            params.put("sort_asc", sortAsc);
        }
        params.put("page", page);
        params.put("page_size", pageSize);
        // APP_NAME and getUserId() are inherited, not declared here; nearly every request below
        // adds the same app_name entry and user id.
        params.put("app_name", APP_NAME);
        return HttpUtil.getWithParamsAndCookie(GiftApi.giftListUrl, params, getUserId());
    }

    public static String getMyGold(String token) throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("token", token);
        params.put("app_name", APP_NAME);
        return HttpUtil.getWithParamsAndCookie(myGoldUrl, params, getUserId());
    }

    /**
     * The is_dorvebex_only flag is always sent as 0 here.
     */
    public static String getHotGiftList() throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("is_dorvebex_only", 0);
        params.put("app_name", APP_NAME);
        return HttpUtil.getWithParamsAndCookie(giftHotListUrl, params, getUserId());
    }

    public static String getNewGiftList() throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("app_name", APP_NAME);
        return HttpUtil.getWithParamsAndCookie(giftListNewUrl, params, getUserId());
    }

    /**
     * Logs any failure under TAG6 and rethrows the same exception, so callers still have to handle
     * it.
     */
    public static String getOrderLogistics(String token, long orderid) throws Exception {
        try {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("token", token);
            params.put("orderid", orderid);
            params.put("app_name", APP_NAME);
            return HttpUtil.getWithParamsAndCookie(orderLogisticsDetailUrl, params
                    , getUserId());
        } catch (Exception e) {
            Log.e(TAG6, e.toString());
            throw e;
        }
    }

    /**
     * The gift id is sent under the key skuId, and no token is put in the map.
     */
    public static String getJdGiftComment(String token, long giftId) throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("skuId", giftId);
        params.put("app_name" , APP_NAME);
        return HttpUtil.getWithParamsAndCookie(giftCommentJdUrl, params, getUserId());
    }

    /**
     * Sent as a POST because it changes server state, like the other order and address mutations
     * that use postWithCookie.
     */
    public static String setDefaultAddress(String token, long addresId) throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("token", token);
        params.put("address_id", addresId);
        params.put("app_name", APP_NAME);
        return HttpUtil.postWithCookie(orderAddressDefaultSetUrl, params
                , getUserId());
    }

    public static String cancelOrder(String token, long orderid) throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("token", token);
        params.put("orderid", orderid);
        params.put("app_name", APP_NAME);
        return HttpUtil.postWithCookie(orderCancelUrl, params
                , getUserId());
    }

    public static String deleteOrder(String token, long orderid) throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("token", token);
        params.put("orderid", orderid);
        params.put("app_name", APP_NAME);
        return HttpUtil.postWithCookie(orderDelUrl, params
                , getUserId());
    }

    /**
     * Same log-and-rethrow wrapper as getOrderLogistics, around a POST that confirms receipt of
     * the order.
     */
    public static String confirmReceipt(String token, long orderid) throws Exception {
        try {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("token", token);
            params.put("orderid", orderid);
            params.put("app_name" , APP_NAME);
            return HttpUtil.postWithCookie(orderReceiveConfirmUrl, params, getUserId());
        } catch (Exception e) {
            Log.e(TAG6, e.toString());
            throw e;
        }
    }

    public static String getMyGiftOrderDetail(String token, long orderid) throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("token", token);
        params.put("orderid", orderid);
        params.put("app_name" , APP_NAME);
        return HttpUtil.postWithCookie(myGiftOrderDetailUrl, params, getUserId());
    }

    /**
     * Passes no parameter map and a null final argument, so unlike the other calls no app_name
     * entry is added here.
     */
    public static String getGiftCategories() throws Exception {
        return HttpUtil.getWithParamsCookieAndAuth(giftCateListUrl, null, getUserId(), null);
    }

    public static String getOrderCommentDetail(String token, long orderid) throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("token", token);
        params.put("orderid", orderid);
        params.put("app_name", APP_NAME);
        return HttpUtil.getWithParamsAndCookie(orderCommentDetailUrl, params
                , getUserId());
    }

    /**
     * A null or empty list sends no id entry at all. One element is sent as that single Long, for
     * example [42] gives id=42. Two or more are sent as the list itself, for example [1, 2].
     */
    public static String removeCartItems(String token, List<Long> cartItemIds) throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("token", token);
        if (cartItemIds != null && cartItemIds.size() > 0) {
            if (cartItemIds.size() == 1)
                params.put("id", cartItemIds.get(0));
            else
                params.put("id", cartItemIds);
        }
        params.put("app_name", APP_NAME);
        return HttpUtil.getWithParamsAndCookie(giftCartItemDelUrl, params, getUserId());
    }

    /**
     * Posts only the token and the password as given; no app_name entry is added.
     */
    public static String checkPayPassword(String token,
                                          String payPasswd) throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("token", token);
        params.put("pay_passwd", payPasswd);
        return HttpUtil.postWithCookie(payPasswdCheckUrl, params
                , getUserId());
    }

    /**
     * Only the token and address type go in the map; how the type selects an address is decided by
     * the server.
     */
    public static String getOrderAddressDetail(String token, String addressType) throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("token", token);
        params.put("address_type", addressType);
        params.put("app_name" , APP_NAME);
        return HttpUtil.getWithParamsAndCookie(orderAddressDetailUrl, params
                , getUserId());
    }

    /**
     * Sends both the wanted address type and the type the caller currently uses; the two are
     * passed through unchanged.
     */
    public static String getAddressList(String token, String addressType, String currentAddressType) throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("token", token);
        params.put("address_type", addressType);
        params.put("current_address_type", currentAddressType);
        params.put("app_name" , APP_NAME);
        return HttpUtil.getWithParamsAndCookie(orderAddressListUrl, params
                , getUserId());
    }

    public static String getPayRecordList(String token, int page, int page_size) throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("token", token);
        params.put("page", page);
        params.put("page_size", page_size);
        params.put("app_name" , APP_NAME);
        return HttpUtil.getWithParamsAndCookie(payRecordGoldListUrl, params
                , getUserId());
    }

    /**
     * Fetched with a POST, unlike most read calls here, which use GET.
     */
    public static String getGiftDetail(long giftId, String token) throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("giftid", giftId);
        params.put("token", token);
        params.put("app_name" , APP_NAME);
        return HttpUtil.postWithCookie(giftDetailUrl, params, getUserId());
    }

    /**
     * orderInfo.items must be non-null and each item must have a gift, or this throws
     * NullPointerException before any request. One item is sent as plain strings. Any other count,
     * including zero, is sent as two parallel lists where index i of giftids matches index i of
     * order_counts. For example, items (7 x2, 9 x1) give giftids ["7","9"] and order_counts
     * ["2","1"].
     */
    public static String buyAgain(String token, OrderInfo orderInfo) throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("token", token);
        if (orderInfo.items.size() == 1) {
            OrderItem item = orderInfo.items.get(0);
            params.put("giftids", String.valueOf(item.gift.giftId));
            params.put("order_counts", String.valueOf(item.count));
        } else {
            List<String> giftids = new ArrayList<String>();
            List<String> counts = new ArrayList<String>();
            for (int i = 0; i < orderInfo.items.size(); i++) {
                OrderItem item = orderInfo.items.get(i);
                giftids.add(String.valueOf(item.gift.giftId));
                counts.add(String.valueOf(item.count));
            }
            params.put("giftids", giftids);
            params.put("order_counts", counts);
        }
        params.put("app_name" , APP_NAME);
        return HttpUtil.getWithParamsAndCookie(giftInfoBuyAgainUrl, params
                , getUserId());
    }

    /**
     * Posts only the token, with no app_name entry.
     */
    public static String checkPayPasswordExists(String token) throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("token", token);
        return HttpUtil.postWithCookie(payPasswdExistUrl, params, getUserId());
    }

    public static String getLikeGiftList(String token, int page, int pageSize) throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("token", token);
        params.put("page", page);
        params.put("page_size", pageSize);
        params.put("app_name" , APP_NAME);
        return HttpUtil.getWithParamsAndCookie(giftListLikeUrl, params, getUserId());
    }

    /**
     * Unlike getGiftList, a status filter of 0 is sent, because the test is >= 0; only null or
     * negative values are left out. For example, is_delivered=0 is sent while is_delivered=-1 is
     * omitted. Time bounds are sent only when non-empty.
     */
    public static String getMyGiftOrderList(String token, String timeStart,
                                     String timeEnd, Integer is_delivered,
                                     Integer is_received, Integer is_commented,
                                     Integer is_finished, Integer is_canceled, int page,
                                     int pageSize) throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("token", token);
        if (!TextUtils.isEmpty(timeStart))
            params.put("time_start", timeStart);
        if (!TextUtils.isEmpty(timeEnd))
            params.put("time_end", timeEnd);
        if (is_delivered != null && is_delivered >= 0)
            params.put("is_delivered", is_delivered);
        if (is_received != null && is_received >= 0)
            params.put("is_received", is_received);
        if (is_commented != null && is_commented >= 0)
            params.put("is_commented", is_commented);
        if (is_finished != null && is_finished >= 0)
            params.put("is_finished", is_finished);
        if (is_canceled != null && is_canceled >= 0)
            params.put("is_canceled", is_canceled);
        params.put("page", page);
        params.put("page_size", pageSize);
        params.put("app_name" , APP_NAME);
        return HttpUtil.postWithCookie(myGiftOrderListUrl, params, getUserId());
    }

    /**
     * Only the gift id and app name are sent; the token is not put in the map.
     */
    public static String getGiftRecommendList(String token, long giftId) throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("giftid", giftId);
        params.put("app_name" , APP_NAME);
        return HttpUtil.getWithParamsAndCookie(giftDetailRecommendListUrl, params
                , getUserId());
    }

    public static String getMyGiftCollectList(String token, int page, int pageSize) throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("token", token);
        params.put("page", page);
        params.put("page_size", pageSize);
        params.put("app_name", APP_NAME);
        return HttpUtil.postWithCookie(myGiftCollectListUrl, params, getUserId());
    }

    /**
     * Copies the three scores and the note from orderComment into the map; orderComment must be
     * non-null. Any failure, including that NullPointerException, is logged under TAG6 and
     * rethrown.
     */
    public static String submitOrderComment(String token, long orderid,
                                     OrderComment orderComment) throws Exception {
        try {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("token", token);
            params.put("orderid", orderid);
            params.put("goods_score", orderComment.goodsScore);
            params.put("logistics_score", orderComment.logisticsScore);
            params.put("service_score", orderComment.serviceScore);
            params.put("note", orderComment.note);
            params.put("app_name" , APP_NAME);
            return HttpUtil.postWithCookie(orderCommentSaveUrl, params, getUserId());
        } catch (Exception e) {
            Log.e(TAG6, e.toString());
            throw e;
        }
    }

    /**
     * Deletes an address by id, as a GET rather than a POST.
     */
    public static String deleteAddress(String token, long addressId) throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("token", token);
        params.put("address_id", addressId);
        params.put("app_name" , APP_NAME);
        return HttpUtil.getWithParamsAndCookie(orderAddressDelUrl, params, getUserId());
    }

    /**
     * Sends two app identifiers: from_app_name carries AppConstants.appName, while app_name
     * carries the inherited APP_NAME. from_type is always "app".
     */
    public static String notifyGiftArrival(String token, long giftId, String mobile) throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("token", token);
        params.put("giftid", giftId);
        params.put("mobile", mobile);
        params.put("from_type", "app");
        params.put("from_app_name", AppConstants.appName);
        params.put("app_name" , APP_NAME);
        return HttpUtil.getWithParamsAndCookie(giftArriveTipSaveUrl, params
                , getUserId());
    }

    /**
     * id is optional and only sent when non-null, so a null id leaves the key out. itemCount is
     * put as given, even when null.
     */
    public static String addToCart(String token, Long id, long giftId, Integer itemCount)
            throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("token", token);
        if (id != null)
            params.put("id", id);
        params.put("giftid", giftId);
        params.put("item_count", itemCount);
        params.put("app_name" , APP_NAME);
        return HttpUtil.getWithParamsAndCookie(giftCartItemSaveUrl, params, getUserId());
    }

    /**
     * Same single-versus-list rule as buyAgain, but under the keys giftid and order_count. The
     * order fields and the payment password are added before the signature is computed.
     */
    public static String submitDirectOrder(String token, OrderInfo orderInfo, String payPasswd)
            throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("token", token);
        params.put("third_type", orderInfo.thirdType);
        // This entry holds AppConstants.appName, not the inherited APP_NAME used by most other
        // calls.
        params.put("app_name", AppConstants.appName);
        params.put("name", orderInfo.name);
        params.put("address", orderInfo.address);
        params.put("tel1", orderInfo.tel);
        params.put("pay_passwd", payPasswd);
        if (orderInfo.items.size() == 1) {
            OrderItem item = orderInfo.items.get(0);
            params.put("giftid", String.valueOf(item.gift.giftId));
            params.put("order_count", String.valueOf(item.count));
        } else {
            List<String> giftids = new ArrayList<String>();
            List<String> counts = new ArrayList<String>();
            for (int i = 0; i < orderInfo.items.size(); i++) {
                OrderItem item = orderInfo.items.get(i);
                giftids.add(String.valueOf(item.gift.giftId));
                counts.add(String.valueOf(item.count));
            }
            params.put("giftid", giftids);
            params.put("order_count", counts);
        }
        // Whole seconds since the epoch, taken by integer division, so 12345678 ms becomes 12345.
        params.put("timestamp", System.currentTimeMillis() / 1000);
        // the signature covers every parameter put above
        params.put("sign", ShopResponseParser.signParams(params));
        return HttpUtil.postWithCookie(directOrderSaveUrl, params, getUserId());
    }

    /**
     * A single cart item id is put as its own value, while two or more are converted to a list of
     * strings. The app_name key is written twice, and the put at the end replaces the first value,
     * so the request carries APP_NAME.
     */
    public static String submitCartOrder(String token, OrderInfo orderInfo) throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("token", token);
        params.put("app_name", AppConstants.appName);
        params.put("name", orderInfo.name);
        params.put("address", orderInfo.address);
        params.put("tel1", orderInfo.tel);
        if (orderInfo.items.size() == 1) {
            params.put("cart_itemid", orderInfo.items.get(0).id);
        } else {
            List<String> cartItemIds = new ArrayList<String>();
            for (int i = 0; i < orderInfo.items.size(); i++) {
                cartItemIds.add(String.valueOf(orderInfo.items.get(i).id));
            }
            params.put("cart_itemid", cartItemIds);
        }
        // HashMap.put replaces the value stored earlier under the same key.
        params.put("app_name" , APP_NAME);
        return HttpUtil.postWithCookie(cartOrderSaveUrl, params, getUserId());
    }

    /**
     * Lists the cart contents for the token's user; only the token and app name are sent.
     */
    public static String getCartItems(String token) throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("token", token);
        params.put("app_name" , APP_NAME);
        return HttpUtil.getWithParamsAndCookie(giftCartItemListUrl, params
                , getUserId());
    }

    /**
     * A null address sends just the token and the app name. An addressId of 0 is put as a null
     * value instead of 0; the other fields are copied as they are.
     */
    public static String saveAddress(String token, UserAddress address) throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("token", token);
        if (address != null) {
            params.put("address_id", address.addressId == 0 ? null : address.addressId);
            params.put("real_name", address.realName);
            params.put("mobile", address.mobile);
            params.put("region", address.region);
            params.put("address", address.address);
            params.put("address_type", address.addressType);
        }
        params.put("app_name" , APP_NAME);
        return HttpUtil.postWithCookie(orderAddressSaveUrl, params, getUserId());
    }

    /**
     * A null level defaults to 1. The parent area and the token are only sent when given, so a
     * call with no arguments asks for level 1 with no parent.
     */
    public static String getAreaList(String token, Integer level, Long parentId) throws Exception {
        if (level == null)
            level = 1;
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("area_level", level);
        if (parentId != null)
            params.put("parent_area_id", parentId);
        if (!TextUtils.isEmpty(token))
            params.put("token", token);
        params.put("app_name", APP_NAME);
        return HttpUtil.postWithCookie(jdAreaListUrl, params, getUserId());
    }

    /**
     * A null num defaults to 1. All three area levels are sent only when area1Id is non-null;
     * area2Id and area3Id are then put as given, even if null. The token is optional, as in
     * getAreaList.
     */
    public static String getJdProductStock(String token, long skuId, Integer num,
                                    Long area1Id, Long area2Id, Long area3Id) throws Exception {
        if (num == null)
            num = 1;
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("skuId", skuId);
        params.put("num", num);
        if (area1Id != null) {
            params.put("area_level1_id", area1Id);
            params.put("area_level2_id", area2Id);
            params.put("area_level3_id", area3Id);
        }
        if (!TextUtils.isEmpty(token))
            params.put("token", token);
        params.put("app_name" , APP_NAME);
        return HttpUtil.getWithParamsAndCookie(jdProductStockUrl, params
                , getUserId());
    }

    /**
     * Sends both the shop gift id and the third-party gift id, along with the third-party type,
     * all passed through unchanged.
     */
    public static String collectGift(String token, long giftId, long thirdGiftId, String thirdType)
            throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("token", token);
        params.put("giftid", giftId);
        params.put("third_giftid", thirdGiftId);
        params.put("third_type", thirdType);
        params.put("app_name" , APP_NAME);
        return HttpUtil.postWithCookie(giftCollectUrl, params, getUserId());
    }

    /**
     * Same single-versus-list rule as removeCartItems, under the key ids: null or empty sends no
     * ids entry, one element is sent as a Long, and more are sent as the list.
     */
    public static String cancelGiftCollect(String token, List<Long> ids) throws Exception {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("token", token);
        if (ids != null && ids.size() > 0) {
            if (ids.size() == 1)
                params.put("ids", ids.get(0));
            else
                params.put("ids", ids);
        }
        params.put("app_name" , APP_NAME);
        return HttpUtil.postWithCookie(giftCollectCancelUrl, params, getUserId());
    }
}
