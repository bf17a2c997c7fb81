/*
 * Loads the hot list for a city off the main thread, then hands the view either the parsed list
 * with its raw JSON, or an error message.
 */
package cn.dorvebex.android.learning.presenter;

import cn.dorvebex.android.api.HomeApi;
import cn.dorvebex.android.base.BasePresenter;
import cn.dorvebex.android.learning.model.HotList;

/**
 * 首页"最热"：按城市加载热榜。
 */
public class HotListPresenter extends BasePresenter<HotListView> {

    public void loadHotList(String city) {
        Request.send(() -> HomeApi.getHotList(city), (json, error) -> {
            // When view is null by the time the response arrives, the result is dropped.
            if (view == null) {
                return;
            }
            if (error != null) {
                view.onLoadFailed(error.getMessage());
                return;
            }
            try {
                view.showHotList(HotList.getHotListListFromJson(json), json);
            } catch (Exception e) {
                view.onLoadFailed(e.getMessage());
            }
        });
    }
}
