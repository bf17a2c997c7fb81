/*
 * Callbacks for the weekly page: the week list, the guide and entry counts each with its own
 * failure message, and a general message used when the week list fails.
 */
package cn.dorvebex.android.learning.presenter;

import cn.dorvebex.android.base.BaseView;
import cn.dorvebex.android.learning.model.Week;

import java.util.ArrayList;

/** 每周更新页 */
public interface WeekUpdateView extends BaseView {

    void onWeeksLoaded(ArrayList<Week> weeks);

    void onGuideCountLoaded(int count);

    void onGuideLoadFailed(String message);

    void onEntryCountLoaded(int count);

    void onEntryLoadFailed(String message);

    void showMessage(String message);
}
