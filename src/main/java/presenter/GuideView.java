/*
 * Callbacks for GuidePresenter: showBranches or showError for the department list, and
 * showDiseases or onLoadFailed for one department's diseases, with the requested viewMode echoed
 * back.
 */
package presenter;

import cn.dorvebex.android.base.BaseView;
import cn.dorvebex.android.guideline.model.GuideBranch;
import cn.dorvebex.android.guideline.model.GuideDisease;

import java.util.ArrayList;

/**
 * 指南科室与科室下疾病的页面
 */
public interface GuideView extends BaseView {

    void showError(Throwable e);

    void onLoadFailed(Throwable e);

    void showDiseases(ArrayList<GuideDisease> diseases, String viewMode);

    void showBranches(ArrayList<GuideBranch> branches);
}
