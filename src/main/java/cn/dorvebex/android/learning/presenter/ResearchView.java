/*
 * Adds ad callbacks to NewsView, so one view receives both article pages and the single ad.
 */
package cn.dorvebex.android.learning.presenter;

import cn.dorvebex.android.model.PromotionAd;

public interface ResearchView extends NewsView {

    void onAdLoaded(PromotionAd ad);

    void onAdError(Throwable error);
}
