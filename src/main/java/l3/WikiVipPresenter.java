/*
 * Runs the purchase flow for knowledge-base membership. loadGoods fetches the goods list for the
 * "wiki" product line. createOrder places an order, then passes the order ID and the charge
 * object, as a JSON string, to the view, which carries out the payment. The two requests report
 * failures on separate callbacks.
 */
package l3;

import cn.dorvebex.android.account.vip.model.VipGoods;
import cn.dorvebex.android.api.DorvebexApi;
import cn.dorvebex.android.base.BasePresenter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 知识库会员：读取商品，下单后把订单号和支付参数（charge）交给页面去支付
 */
public class WikiVipPresenter extends BasePresenter<WikiVipView> {

    public void loadGoods(final long userId, String deviceId) {
        // The number 12 is passed to getVipGoodsList as it stands, and each data_list element
        // becomes a VipGoods.
        new ApiTask(() -> DorvebexApi.getVipGoodsList(userId, "wiki", 12)) {
            @Override
            void onResult(JSONObject json) {
                ArrayList<VipGoods> goods = new ArrayList<>();
                JSONArray list = json.optJSONArray("data_list");
                for (int i = 0; list != null && i < list.length(); i++) {
                    goods.add(new VipGoods(list.optJSONObject(i)));
                }
                if (view != null) {
                    view.showGoods(goods);
                }
            }

            @Override
            void onError(Throwable e) {
                if (view != null) {
                    view.onLoadError(e);
                }
            }
        }.execute();
    }

    public void createOrder(final long userId, final int goodsId, int amount, final String payType, final String deviceId, String networkType) {
        new ApiTask(() -> DorvebexApi.createVipOrder(userId, goodsId, 1, payType, "wiki", deviceId)) {
            @Override
            void onResult(JSONObject json) {
                JSONObject data = json.optJSONObject("data");
                // When the reply has no data object, neither showOrder nor onPayError is called,
                // so the view gets no callback at all.
                if (view != null && data != null) {
                    JSONObject charge = data.optJSONObject("charge");
                    // charge goes to the view as serialized JSON; a missing charge gives an empty
                    // string, and a missing order_id gives an empty string from optString.
                    view.showOrder(data.optString("order_id"), charge == null ? "" : charge.toString());
                }
            }

            @Override
            void onError(Throwable e) {
                if (view != null) {
                    view.onPayError(e);
                }
            }
        }.execute();
    }
}
