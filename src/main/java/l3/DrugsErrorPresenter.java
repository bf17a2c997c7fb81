/*
 * Submits a drug error report as a feedback entry through HelpApi, adding the device's OS release,
 * brand and model from Build. Both public methods share submit, which runs the request in ApiTask
 * and tells the view of success or of the error.
 */
package l3;

import android.os.Build;

import cn.dorvebex.android.api.HelpApi;
import cn.dorvebex.android.base.BasePresenter;

import java.util.concurrent.Callable;

import org.json.JSONObject;

/**
 * 药品纠错：把纠错内容作为意见反馈提交
 */
public class DrugsErrorPresenter extends BasePresenter<DrugsErrorView> {

    /**
     * Sends the authorization value with the report but no app version or network type.
     */
    public void sendFeedback(String userId, String type, String content, String deviceCode, String authorization) {
        submit(() -> HelpApi.submitFeedback(authorization, type, content, null, null, null, null,
                Build.VERSION.RELEASE, null, Build.BRAND, Build.MODEL, null, null, null));
    }

    /**
     * Sends app version and network type but no authorization.
     */
    public void submitFeedback(String userId, String type, String content, String version, String network) {
        submit(() -> HelpApi.submitFeedback(null, type, content, null, null, null, version,
                Build.VERSION.RELEASE, network, Build.BRAND, Build.MODEL, null, null, null));
    }

    private void submit(Callable<String> request) {
        new ApiTask(request) {
            @Override
            void onResult(JSONObject json) {
                if (view != null) {
                    view.onSubmitSuccess();
                }
            }

            @Override
            void onError(Throwable e) {
                if (view != null) {
                    view.onError(e);
                }
            }
        }.execute();
    }
}
