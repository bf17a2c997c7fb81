/*
 * Callbacks for the guideline top list page.
 */
package l3;

import cn.dorvebex.android.base.BaseView;
import cn.dorvebex.android.guideline.model.Guideline;

import java.util.ArrayList;

/**
 * 指南榜单页
 */
public interface GuidelineView extends BaseView {

    void onGuidelinesLoaded(ArrayList<Guideline> guidelines);

    void onLoadError(Throwable e);
}
