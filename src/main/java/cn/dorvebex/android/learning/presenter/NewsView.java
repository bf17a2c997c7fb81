/*
 * Receives a page of articles with its last_update value, or the error, each tagged with the
 * caller's loadType.
 */
package cn.dorvebex.android.learning.presenter;

import cn.dorvebex.android.base.BaseView;
import cn.dorvebex.android.content.model.Article;

import java.util.ArrayList;

public interface NewsView extends BaseView {

    void onDataLoaded(String loadType, ArrayList<Article> list, String lastUpdate);

    void onLoadError(String loadType, Throwable error);
}
