/*
 * Callbacks for VipCenterPresenter: a non-empty ad list or the error, and the user's name when one
 * is loaded.
 */
package presenter;

import cn.dorvebex.android.base.BaseView;
import cn.dorvebex.android.model.PromotionAd;

import java.util.ArrayList;

/**
 * 会员中心：顶部广告与用户姓名
 */
public interface VipCenterView extends BaseView {

    void onPromotionAdsLoaded(ArrayList<PromotionAd> list);

    void onPromotionAdsError(Throwable e);

    void onUserNameLoaded(String userName);
}
