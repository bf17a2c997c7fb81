/*
 * Callbacks for collection search; key echoes the load type given to searchCollects.
 */
package l3;

import cn.dorvebex.android.account.model.Collect;
import cn.dorvebex.android.base.BaseView;

import java.util.ArrayList;

/**
 * 收藏搜索
 */
public interface UserCollectSearchView extends BaseView {

    void onDataLoaded(String key, ArrayList<Collect> data);

    void onLoadMoreError(Throwable error);

    void onError(Throwable error);

    void onDataCached(String key, ArrayList<Collect> cacheData);
}
