/*
 * Callbacks for the coupon center counts.
 */
package mvp;

import cn.dorvebex.android.base.BaseView;

/**
 * 卡券中心
 */
public interface CouponCenterView extends BaseView {

    void showGoldCoinCount(int goldCoinCount);

    void showCashVoucherNumber(int cashVoucherNumber);
}
