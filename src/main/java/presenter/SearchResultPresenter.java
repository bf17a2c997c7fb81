/*
 * Sends search result click reports to DrugGuideApi on AsyncTask's shared pool; nothing is
 * delivered back to the view.
 */
package presenter;

import android.os.AsyncTask;
import android.util.Log;

import cn.dorvebex.android.api.DrugGuideApi;
import cn.dorvebex.android.base.BasePresenter;

/**
 * 检索结果页：点击上报在后台发出，失败只记日志
 */
public class SearchResultPresenter extends BasePresenter<SearchResultView> {

    public void reportClick(final int typeId, final int subType, final String resultId, final String deviceId,
                            final String keyword, final String position, final String searchId, final String channel) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    DrugGuideApi.reportClick(typeId, subType, resultId, deviceId, keyword, position, searchId, channel);
                } catch (Exception e) {
                    // String.valueOf turns a null exception message into the text "null" before
                    // logging.
                    Log.e("SearchResultPresenter", String.valueOf(e.getMessage()));
                }
            }
        });
    }
}
