/*
 * Callbacks for GuidelinePresenter2: a page of guidelines with the raw response, a load error,
 * promotion ads, and one exposure record per listed guideline. The presenter calls
 * recordGuidelineView right after onGuidelinesLoaded.
 */
package presenter;

import cn.dorvebex.android.base.BaseView;
import cn.dorvebex.android.guideline.model.Guideline;
import cn.dorvebex.android.model.PromotionAd;

import java.util.ArrayList;

/**
 * 指南列表页（科室、科室组、制定者、疾病或全部）及其推广位
 */
public interface GuidelineView2 extends BaseView {

    void onGuidelinesLoaded(String resultJson, ArrayList<Guideline> guidelines);

    void onLoadError(Throwable e);

    void onPromotionAdsLoaded(ArrayList<PromotionAd> ads);

    /** 一条指南在列表中展示（曝光） */
    void recordGuidelineView(String place, long id, String showPosition);
}
