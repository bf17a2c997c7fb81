/*
 * Callbacks for publisher search; each carries back the loadType given to loadPublisherList.
 */
package l3;

import cn.dorvebex.android.base.BaseView;
import cn.dorvebex.android.guideline.model.GuidelinePublisher;

import java.util.ArrayList;

/**
 * 指南制定者搜索页
 */
public interface GuidePublisherView extends BaseView {

    void onPublishersLoaded(String loadType, ArrayList<GuidelinePublisher> publishers);

    void onPublishersLoadFailed(String loadType, Throwable t);
}
