/*
 * Searches the user's collected items by keyword, one page at a time. Each data_list element
 * becomes a Collect. The key is passed back with the results and also decides which error
 * callbacks are called.
 */
package l3;

import cn.dorvebex.android.account.model.Collect;
import cn.dorvebex.android.api.UserApi;
import cn.dorvebex.android.base.BasePresenter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 收藏搜索：按关键词分页读取收藏；key 为加载类型，原样交回界面
 */
public class UserCollectSearchPresenter extends BasePresenter<UserCollectSearchView> {

    public void searchCollects(final String key, final String token, final int start, final int size, final String keyword, String clientInfo) {
        // key is not sent to the server; it only comes back to the view with the data.
        new ApiTask(() -> UserApi.getCollectListV3(token, start, size, keyword)) {
            @Override
            void onResult(JSONObject json) {
                ArrayList<Collect> list = new ArrayList<>();
                JSONArray rows = json.optJSONArray("data_list");
                for (int i = 0; rows != null && i < rows.length(); i++) {
                    list.add(new Collect(rows.optJSONObject(i)));
                }
                if (view != null) {
                    view.onDataLoaded(key, list);
                }
            }

            @Override
            void onError(Throwable e) {
                if (view != null) {
                    // When key is "load_more" the view gets onLoadMoreError and then onError as
                    // well; any other key gets only onError.
                    if ("load_more".equals(key)) {
                        view.onLoadMoreError(e);
                    }
                    view.onError(e);
                }
            }
        }.execute();
    }
}
