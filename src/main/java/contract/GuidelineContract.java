/*
 * Saves guideline attachments to the cloud disk by calling GuidelineApi.saveCloudDisk on an
 * AsyncTask worker thread and reporting the outcome to the bound view on the main thread.
 */
package contract;

import android.os.AsyncTask;

import cn.dorvebex.android.api.GuidelineApi;
import cn.dorvebex.android.base.BasePresenter;
import cn.dorvebex.android.base.BaseView;

/**
 * 指南目录页：把指南附件保存到云盘指南
 */
public interface GuidelineContract {

    interface ViewCallback extends BaseView {
        void getCloudDiskSave(String result);

        void getCloudDiskSaveFailed(Throwable e);
    }

    class Presenter extends BasePresenter<ViewCallback> {

        /** data 为 [{guide_id, guide_sub, file_id}] */
        public void saveToCloudDisk(final String token, final String data) {
            new AsyncTask<Object, Integer, Object>() {
                @Override
                protected Object doInBackground(Object... args) {
                    try {
                        return GuidelineApi.saveCloudDisk(token, data);
                    } catch (Exception e) {
                        // The exception is returned as the result so onPostExecute can tell
                        // failure from the reply text by its type.
                        return e;
                    }
                }

                @Override
                protected void onPostExecute(Object result) {
                    // Nothing is reported if no view is bound when the call ends; the success text
                    // is passed on without checking its contents.
                    if (view == null) {
                        return;
                    }
                    if (result instanceof Exception) {
                        view.getCloudDiskSaveFailed((Exception) result);
                    } else {
                        view.getCloudDiskSave((String) result);
                    }
                }
            }.execute();
        }
    }
}
