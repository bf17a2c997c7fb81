/*
 * Callbacks for the guide home page, each one paired with a request in GuideHomePresenter.
 */
package l3;

import cn.dorvebex.android.base.BaseView;
import cn.dorvebex.android.branch.model.Category;
import cn.dorvebex.android.learning.model.Week;

import java.util.ArrayList;

/**
 * 指南首页：关注的科室与上周更新数
 */
public interface GuideHomeView extends BaseView {

    void onBranchListLoaded(ArrayList<Category> branches);

    void onWeekUpdatesLoaded(ArrayList<Week> weeks);

    /**
     * Failure of the week list; the branch list reports failures through onNetworkError and the
     * update count through onLoadError.
     */
    void onWeekLoadError(Throwable error);

    void onNetworkError(Throwable error);

    /** name 为空时是全部指南的更新数，否则是所关注科室（name 为其 id）的更新数 */
    void showUpdateCount(String name, int num);

    void onLoadError(Throwable error);
}
