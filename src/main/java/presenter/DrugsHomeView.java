/*
 * Callbacks from DrugsHomePresenter: the loaded weeks on success, or a message on failure.
 */
package presenter;

import cn.dorvebex.android.base.BaseView;
import cn.dorvebex.android.learning.model.Week;

import java.util.ArrayList;

/**
 * 用药主页：周列表（每周更新条）
 */
public interface DrugsHomeView extends BaseView {

    void onWeeksLoaded(ArrayList<Week> weeks);

    void showMessage(String message);
}
