/*
 * Callbacks for the interpretation list page, driven by GuideInterpretPresenter.
 */
package l3;

import cn.dorvebex.android.base.BaseView;
import cn.dorvebex.android.guideline.model.GuideBranch;
import cn.dorvebex.android.guideline.model.GuideInterpret;

import java.util.ArrayList;

/**
 * 指南解读列表页
 */
public interface GuideInterpretView extends BaseView {

    void showInterprets(ArrayList<GuideInterpret> interprets);

    void showBranches(ArrayList<GuideBranch> branches);

    void onLoadError(Throwable e);

    /**
     * Called when the branch filter list fails to load.
     */
    void onSubmitError(Throwable e);
}
