/*
 * Wraps the membership endpoints under API_ROOT /vip/: guide and drug goods lookups, order
 * creation, pay-status checks, auto-renewal listing and cancellation, and per-kind membership
 * status. Each method appends an endpoint name to vipBaseUrl and hands BaseApi's get or post the
 * request parameters as alternating name and value arguments. The response text is returned to the
 * caller unparsed. Order creation and renewal cancellation use post; the lookups use get. Any
 * exception from the request propagates to the caller.
 */
package cn.dorvebex.android.api;

/**
 * 会员（指南、用药）商品与订单的api；支付结果以服务端订单状态为准
 */
public class VipApi extends BaseApi {

    /**
     * The trailing slash lets each endpoint name be appended directly; for example, "pay_status"
     * becomes API_ROOT + "/vip/pay_status".
     */
    private static final String vipBaseUrl = API_ROOT + "/vip/";

    // 订单支付状态
    public static String checkPayStatus(long userId, String orderId, String channel) throws Exception {
        return get(vipBaseUrl + "pay_status", "userid", userId, "order_id", orderId, "channel", channel);
    }

    // 组合会员下单
    public static String createComboOrder(long userId, int goodsId, int amount, String payType, String channel, String networkType) throws Exception {
        return post(vipBaseUrl + "create_combo_order", "userid", userId, "goods_id", goodsId, "amount", amount, "pay_type", payType, "channel", channel, "network_type", networkType);
    }

    // 指南会员下单
    public static String createOrder(long userId, int channelId, int price, String payChannel, String flag, int maili, String channel, long resourceId, int resourceType, String networkType) throws Exception {
        return post(vipBaseUrl + "create_order", "userid", userId, "channel_id", channelId, "price", price, "pay_channel", payChannel, "flag", flag, "maili", maili, "channel", channel, "resource_id", resourceId, "resource_type", resourceType, "network_type", networkType);
    }

    // 用药会员商品
    public static String getDrugGoods(long userId, String channel, int goodsLength) throws Exception {
        return get(vipBaseUrl + "drug_goods", "userid", userId, "channel", channel, "goods_length", goodsLength);
    }

    // 指南会员商品
    public static String getGuideGoods(long userId, String channel, long resourceId, int resourceType) throws Exception {
        return get(vipBaseUrl + "guide_goods", "userid", userId, "channel", channel, "resource_id", resourceId, "resource_type", resourceType);
    }

    // 自动续费签约列表
    public static String getAutoRenewalList(long userId) throws Exception {
        return get(vipBaseUrl + "auto_renewal_list", "userid", userId);
    }

    // 关闭自动续费，sign为md5(签约信息+用户id)
    public static String closeAutoRenewal(String token, String agreementOid, String sign) throws Exception {
        // Unlike every other call here, this one identifies the user by token rather than by a
        // userid parameter; the caller must compute sign before calling.
        return post(vipBaseUrl + "close_auto_renewal", "token", token, "agreement_oid", agreementOid, "sign", sign);
    }

    // 当前用户某种会员（guide、drug、wiki）的状态：data.state（1有效）、data.end_time
    public static String getVipStatus(long userId, String kind) throws Exception {
        return get(vipBaseUrl + "status", "userid", userId, "kind", kind);
    }
}
