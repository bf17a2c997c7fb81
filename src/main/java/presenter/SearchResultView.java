/*
 * Callbacks for a categorized search result screen: the loaded SearchAll result, or an error.
 */
package presenter;

import cn.dorvebex.android.base.BaseView;
import cn.dorvebex.android.search.model.SearchAll;

/**
 * 检索结果页（分类结果）
 */
public interface SearchResultView extends BaseView {

    void onSearchAllLoaded(SearchAll searchAll);

    void onLoadError(Throwable th);
}
