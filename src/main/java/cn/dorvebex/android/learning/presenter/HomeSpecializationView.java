/*
 * Declares the callbacks through which a view receives special keywords, promotion ads or a
 * request failure, with one method per outcome.
 */
package cn.dorvebex.android.learning.presenter;

import cn.dorvebex.android.base.BaseView;
import cn.dorvebex.android.guideline.model.SpecialKeyword;
import cn.dorvebex.android.model.PromotionAd;

import java.util.ArrayList;
import java.util.List;

public interface HomeSpecializationView extends BaseView {

    void onKeywordsLoaded(List<SpecialKeyword> data);

    void onAdsLoaded(ArrayList<PromotionAd> ads);

    void onRequestFailed(Throwable error);
}
