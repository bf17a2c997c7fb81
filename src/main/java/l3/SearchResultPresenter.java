/*
 * Runs a combined search and reports result clicks. loadSearch sends one page through an ApiTask
 * and wraps the whole reply in a SearchAll for the view. reportItemClick sends the click on a
 * background thread and never involves the view.
 */
package l3;

import android.os.AsyncTask;
import android.util.Log;

import cn.dorvebex.android.api.DrugGuideApi;
import cn.dorvebex.android.base.BasePresenter;
import cn.dorvebex.android.search.model.SearchAll;

import org.json.JSONObject;

/**
 * 综合检索：读取一页结果交给页面；点击上报在后台发出，失败只记日志
 */
public class SearchResultPresenter extends BasePresenter<SearchResultView> {

    public void loadSearch(final String keyword, final int page, final String appVersion, final String deviceId) {
        new ApiTask(() -> DrugGuideApi.searchAll(keyword, page, appVersion, deviceId)) {
            @Override
            void onResult(JSONObject json) {
                if (view != null) {
                    // The whole reply is handed to SearchAll, and that class does all the parsing.
                    view.showSearchResult(new SearchAll(json));
                }
            }

            @Override
            void onError(Throwable e) {
                if (view != null) {
                    view.showError(e);
                }
            }
        }.execute();
    }

    public void reportItemClick(final int typeId, final int subType, final String itemId, final String appVersion,
                                final String keyword, final String position, final String searchId, final String channel) {
        // The report runs directly on the AsyncTask thread pool with no result delivery; a failure
        // is only logged, and String.valueOf turns a null message into the text "null".
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            try {
                DrugGuideApi.reportClick(typeId, subType, itemId, appVersion, keyword, position, searchId, channel);
            } catch (Exception e) {
                Log.e("SearchResultPresenter", String.valueOf(e.getMessage()));
            }
        });
    }
}
