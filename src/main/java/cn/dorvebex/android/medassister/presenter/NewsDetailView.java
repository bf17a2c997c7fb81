package cn.dorvebex.android.medassister.presenter;

import cn.dorvebex.android.base.BaseView;
import cn.dorvebex.android.medassister.model.Medassister;

import java.util.ArrayList;
import java.util.Map;

/**
 * View contract for the news and literature detail page. NewsDetailPresenter calls the show
 * methods with parsed results, or the matching failure method when the detail, the statistics or
 * the recommendations cannot be loaded.
 */
public interface NewsDetailView extends BaseView {

    void showNewsDetail(Medassister medassist);

    void onLoadFailed(Throwable throwable);

    void onSourceListLoaded(ArrayList<Medassister> data);

    void showRecommendList(ArrayList<Medassister> data);

    void onRecommendFailed(Throwable throwable);

    void showStatistics(Map<String, Map<String, Integer>> data);

    void onStatisticsFailed(Throwable throwable);
}
