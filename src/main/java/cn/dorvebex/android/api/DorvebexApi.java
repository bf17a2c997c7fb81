/*
 * Sends membership purchase orders and reads goods lists and community case lists from endpoints
 * directly under API_ROOT. Each method calls BaseApi's inherited get or post with the full URL and
 * alternating key/value arguments. Case endpoints share the "case/" path prefix. Unlike
 * CommunityApi, the case lists here use a size key rather than page_size.
 */
package cn.dorvebex.android.api;

/**
 * 会员商品、下单与病例交流的api
 */
public class DorvebexApi extends BaseApi {

    private static final String baseUrl = API_ROOT + "/";

    // 用药会员下单
    public static String createDrugVipOrder(long userId, int goodsId, int amount, String payMethod, String channel, String accessToken) throws Exception {
        // Creates an order through a POST. The payMethod, channel and accessToken strings are
        // passed through unchecked, and the response text is returned unchanged.
        return post(baseUrl + "create_drug_vip_order", "userid", userId, "goods_id", goodsId, "amount", amount, "pay_method", payMethod, "channel", channel, "access_token", accessToken);
    }

    // 超级会员/知识库会员下单
    public static String createVipOrder(long userId, int goodsId, int goodsNum, String payType, String urlPath, String deviceInfo) throws Exception {
        return post(baseUrl + "create_vip_order", "userid", userId, "goods_id", goodsId, "goods_num", goodsNum, "pay_type", payType, "url_path", urlPath, "device_info", deviceInfo);
    }

    // 病例交流轮播图
    public static String getCaseBanners() throws Exception {
        return get(baseUrl + "case/banners");
    }

    // 圈子病例
    public static String getCircleCaseList(long userId, int circleId, String classify, String sort, int page, int size) throws Exception {
        return get(baseUrl + "case/circle_list", "userid", userId, "circle_id", circleId, "classify", classify, "sort", sort, "page", page, "size", size);
    }

    // 用药会员商品
    public static String getDrugVipGoods(Long userId, String channel) throws Exception {
        // userId is a boxed Long here, unlike the primitive long elsewhere, so a caller can pass
        // null.
        return get(baseUrl + "drug_vip_goods", "userid", userId, "channel", channel);
    }

    // 病例问答列表
    public static String getQaList(long userId, Integer branchId, String classify, String sort, int page, int size) throws Exception {
        return get(baseUrl + "case/qa_list", "userid", userId, "branch_id", branchId, "classify", classify, "sort", sort, "page", page, "size", size);
    }

    // 发布权限
    public static String getReleasePermission(String token) throws Exception {
        return get(baseUrl + "case/release_permission", "token", token);
    }

    // 置顶问答
    public static String getTopQaList(Integer branchId) throws Exception {
        return get(baseUrl + "case/top_qa_list", "branch_id", branchId);
    }

    // 会员商品
    public static String getVipGoodsList(long userId, String urlPath, int size) throws Exception {
        return get(baseUrl + "vip_goods", "userid", userId, "url_path", urlPath, "size", size);
    }
}
