/*
 * Callbacks delivering a feedback thread's entries or the error that stopped loading them.
 */
package l3;

import cn.dorvebex.android.base.BaseView;
import cn.dorvebex.android.model.FeedbackInfo;

import java.util.ArrayList;

/**
 * 我的反馈详情
 */
public interface FeedbackDetailView extends BaseView {

    void onLoadError(Throwable error);

    void onFeedbackDetailLoaded(ArrayList<FeedbackInfo> entityList);
}
