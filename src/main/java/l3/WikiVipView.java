/*
 * Callbacks for the membership goods list and the order result.
 */
package l3;

import cn.dorvebex.android.account.vip.model.VipGoods;
import cn.dorvebex.android.base.BaseView;

import java.util.ArrayList;

/**
 * 知识库会员：商品与下单
 */
public interface WikiVipView extends BaseView {

    void showGoods(ArrayList<VipGoods> goods);

    /**
     * chargeParam is the charge object as a JSON string, or an empty string when the reply has
     * none.
     */
    void showOrder(String orderNo, String chargeParam);

    void onLoadError(Throwable e);

    void onPayError(Throwable e);
}
