/*
 * First guides are the week's list with its total count, and second guides are the
 * recommendations; onEmptyError covers an empty recommendation list, separate from load and branch
 * errors.
 */
package cn.dorvebex.android.learning.presenter;

import cn.dorvebex.android.base.BaseView;
import cn.dorvebex.android.learning.model.WeekBranch;
import cn.dorvebex.android.learning.model.WeekGuide;

import java.util.ArrayList;

/** 每周更新的指南页 */
public interface WeekUpdateGuideView extends BaseView {

    void onBranchesLoaded(ArrayList<WeekBranch> branches);

    void onFirstGuidesLoaded(ArrayList<WeekGuide> guides, int count);

    void onSecondGuidesLoaded(ArrayList<WeekGuide> guides);

    void onBranchError(Throwable throwable);

    void onLoadError(Throwable throwable);

    void onEmptyError(Throwable throwable);
}
