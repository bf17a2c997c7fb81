/*
 * Runs each cloud-disk guideline request through send, which calls GuidelineApi on an AsyncTask
 * worker thread and hands the text or the exception to a Done on the main thread. Each public
 * method pairs one API call with one failure callback and one success callback of the view, so two
 * methods can share an endpoint and differ only in where results go. The reply text is passed on
 * unexamined, leaving any error field in it to the view. The view callbacks default to no-ops, so
 * a view that overrides neither of a pair silently drops that outcome.
 */
package contract;

import android.os.AsyncTask;

import cn.dorvebex.android.api.GuidelineApi;
import cn.dorvebex.android.base.BasePresenter;
import cn.dorvebex.android.base.BaseView;

import java.util.concurrent.Callable;

/**
 * 云盘指南：列表、下载链接、删除。界面只实现自己用到的回调
 */
public interface GuidelineCloudContract {

    interface GuidelineCloudView extends BaseView {
        default void onMessage(String msg) {}

        default void onSearchError(Throwable throwable) {}

        default void onFetchError(Throwable throwable) {}

        default void onDownloadError(Throwable throwable) {}

        default void onGuideListLoaded(String json, String type) {}

        default void onOfflineLinksLoaded(String json, boolean isRetry) {}

        default void onLoadFailed(Throwable e) {}

        default void onGuidelineListLoaded(String result, String type) {}

        default void onDownloadLinksLoaded(String result, boolean download) {}

        default void onDeleteSuccess(String result) {}

        default void onDownloadListFailed(Throwable e) {}

        default void onDeleteFailed(Throwable e) {}
    }

    class GuidelineCloudPresenter extends BasePresenter<GuidelineCloudView> {

        /**
         * Receives either a result with a null error or a null result with the exception; a call
         * that returns null without throwing arrives as null result and null error, which the
         * lambdas treat as success.
         */
        interface Done {
            void onDone(String result, Exception error);
        }

        /** 后台请求，结果回到主线程；界面已解绑时不回调 */
        void send(final Callable<String> call, final Done done) {
            new AsyncTask<Object, Integer, String>() {
                // Written on the worker thread and read in onPostExecute; AsyncTask makes fields
                // set in doInBackground visible there.
                private Exception error;

                @Override
                protected String doInBackground(Object... params) {
                    try {
                        return call.call();
                    } catch (Exception e) {
                        error = e;
                        return null;
                    }
                }

                @Override
                protected void onPostExecute(String result) {
                    // This check guards every Done, which is why the lambdas below use view
                    // without their own null check; a result that arrives after the view is
                    // unbound is dropped.
                    if (view != null) {
                        done.onDone(result, error);
                    }
                }
            }.execute();
        }

        public void loadGuideList(String token, int guideId, int page, String keyword, final String type) {
            // Same request as loadGuidelines, reported through onSearchError and onGuideListLoaded
            // instead; type is handed back unchanged.
            send(() -> GuidelineApi.getCloudDiskList(token, guideId, page, keyword), (result, error) -> {
                if (error != null) view.onSearchError(error);
                else view.onGuideListLoaded(result, type);
            });
        }

        public void loadGuidelines(String token, int guideId, int page, String keyword, final String type) {
            send(() -> GuidelineApi.getCloudDiskList(token, guideId, page, keyword), (result, error) -> {
                if (error != null) view.onLoadFailed(error);
                else view.onGuidelineListLoaded(result, type);
            });
        }

        public void openGuide(String token, int resourceId, final boolean isRetry) {
            // Same request as requestDownloadLinks, with only the callbacks differing; isRetry is
            // handed back unchanged.
            send(() -> GuidelineApi.getCloudDiskLinks(token, resourceId), (result, error) -> {
                if (error != null) view.onFetchError(error);
                else view.onOfflineLinksLoaded(result, isRetry);
            });
        }

        public void requestDownloadLinks(String token, int resourceId, final boolean download) {
            send(() -> GuidelineApi.getCloudDiskLinks(token, resourceId), (result, error) -> {
                if (error != null) view.onDownloadListFailed(error);
                else view.onDownloadLinksLoaded(result, download);
            });
        }

        public void deleteGuidelines(String token, String resourceIds, String fileIds) {
            send(() -> GuidelineApi.deleteCloudDisk(token, resourceIds, fileIds), (result, error) -> {
                if (error != null) view.onDeleteFailed(error);
                else view.onDeleteSuccess(result);
            });
        }
    }
}
