/*
 * Searches guideline publishers by keyword, one page at a time. The reply's data_list is read
 * element by element into GuidelinePublisher objects. The caller's loadType is returned to the
 * view along with the result or the failure.
 */
package l3;

import cn.dorvebex.android.api.GuidelineApi;
import cn.dorvebex.android.base.BasePresenter;
import cn.dorvebex.android.guideline.model.GuidelinePublisher;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 按关键词分页搜索指南制定者
 */
public class GuidePublisherPresenter extends BasePresenter<GuidePublisherView> {

    public void loadPublisherList(final String loadType, final String token, final String keyword, final String payFlag,
                                  final int start, final int limit) {
        // loadType is not part of the request; it only travels to the two callbacks so the view
        // can match each reply to the load that asked for it.
        new ApiTask(() -> GuidelineApi.searchPublishers(token, keyword, payFlag, start, limit)) {
            @Override
            void onResult(JSONObject json) {
                ArrayList<GuidelinePublisher> list = new ArrayList<>();
                JSONArray array = json.optJSONArray("data_list");
                // With no data_list the loop never runs and an empty list is delivered.
                for (int i = 0; array != null && i < array.length(); i++) {
                    list.add(new GuidelinePublisher(array.optJSONObject(i)));
                }
                if (view != null) {
                    view.onPublishersLoaded(loadType, list);
                }
            }

            @Override
            void onError(Throwable e) {
                if (view != null) {
                    view.onPublishersLoadFailed(loadType, e);
                }
            }
        }.execute();
    }
}
