/*
 * Submits the user's chosen navigation modules. The view and the presenter are grouped in one
 * contract. subscribe sends the module IDs through an ApiTask and reports either success or the
 * failure.
 */
package l3;

import cn.dorvebex.android.api.HomeApi;
import cn.dorvebex.android.base.BasePresenter;
import cn.dorvebex.android.base.BaseView;

import org.json.JSONObject;

/**
 * 导航设置：提交订阅的模块
 */
public interface ModuleContract {

    interface ModuleView extends BaseView {
        void onSubscribeSuccess();

        void onSubscribeFailed(Throwable e);
    }

    class Presenter extends BasePresenter<ModuleView> {

        public void subscribe(final String token, final String moduleIds) {
            new ApiTask(() -> HomeApi.subscribeModules(token, moduleIds)) {
                @Override
                void onResult(JSONObject json) {
                    // The reply body is not read; any result that reaches onResult counts as a
                    // successful subscription.
                    if (view != null) {
                        view.onSubscribeSuccess();
                    }
                }

                @Override
                void onError(Throwable e) {
                    if (view != null) {
                        view.onSubscribeFailed(e);
                    }
                }
            }.execute();
        }
    }
}
