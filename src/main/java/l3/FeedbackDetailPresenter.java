/*
 * Loads one feedback thread in the background through ApiTask, turns each data_list row into a
 * FeedbackInfo and hands the list to the view; request failures and err_msg replies go to
 * onLoadError.
 */
package l3;

import cn.dorvebex.android.api.HelpApi;
import cn.dorvebex.android.base.BasePresenter;
import cn.dorvebex.android.model.FeedbackInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的反馈详情：反馈及回复
 */
public class FeedbackDetailPresenter extends BasePresenter<FeedbackDetailView> {

    public void getFeedbackDetail(final long userId, final int feedbackId) {
        new ApiTask(() -> HelpApi.getFeedbackDetail(userId, feedbackId)) {
            @Override
            void onResult(JSONObject json) {
                ArrayList<FeedbackInfo> list = new ArrayList<>();
                JSONArray rows = json.optJSONArray("data_list");
                for (int i = 0; rows != null && i < rows.length(); i++) {
                    // Rows keep the server's order, and a missing data_list gives an empty list
                    // rather than an error.
                    list.add(new FeedbackInfo(rows.optJSONObject(i)));
                }
                if (view != null) {
                    view.onFeedbackDetailLoaded(list);
                }
            }

            @Override
            void onError(Throwable e) {
                if (view != null) {
                    view.onLoadError(e);
                }
            }
        }.execute();
    }
}
