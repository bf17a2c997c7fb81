/*
 * Callbacks for combined search results.
 */
package l3;

import cn.dorvebex.android.base.BaseView;
import cn.dorvebex.android.search.model.SearchAll;

/**
 * 综合检索结果页
 */
public interface SearchResultView extends BaseView {

    void showSearchResult(SearchAll searchResult);

    void showError(Throwable throwable);
}
