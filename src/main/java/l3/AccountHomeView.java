/*
 * Callbacks for the account page: membership durations one at a time, doctor-info popup data and
 * error text; the six VipTime methods differ by an entry's place in the sequence and its expiry.
 */
package l3;

import cn.dorvebex.android.account.model.PopupThirdDoctor;
import cn.dorvebex.android.account.vip.model.VipTime;
import cn.dorvebex.android.base.BaseView;

/**
 * 我的页面：会员时长逐条回传，信息更新弹窗
 */
public interface AccountHomeView extends BaseView {

    void onVipAdded(VipTime vipTime);

    void onVipAddedAndSort(VipTime vipTime);

    void onVipAddedToCache(VipTime vipTime);

    void onVipRenewed(VipTime vipTime);

    void onVipUpdated(VipTime vipTime);

    void onVipExpired(VipTime vipTime);

    void onDoctorInfoLoaded(PopupThirdDoctor doctor);

    void showError(String error);
}
