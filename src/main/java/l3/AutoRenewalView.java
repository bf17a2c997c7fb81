/*
 * Callbacks for the auto-renewal page: the agreement list, and the raw response or failure of
 * closing an agreement.
 */
package l3;

import cn.dorvebex.android.account.vip.model.AutoRenewal;
import cn.dorvebex.android.base.BaseView;

import java.util.ArrayList;

/**
 * 自动续费管理
 */
public interface AutoRenewalView extends BaseView {

    void onRequestSuccess(String bean);

    void onRequestFailed(Throwable throwable);

    void onAutoRenewalLoaded(ArrayList<AutoRenewal> data);
}
