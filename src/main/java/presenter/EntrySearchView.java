/*
 * Callbacks for EntrySearchPresenter: the keyword tree or its failure, and one page of results
 * with the pinned entries or the failure. Both lists given to onMedicalSearchLoaded are non-null,
 * though either may be empty.
 */
package presenter;

import cn.dorvebex.android.base.BaseView;
import cn.dorvebex.android.guideline.model.SpecialKeyword;
import cn.dorvebex.android.search.model.MedicalSearch;

import java.util.ArrayList;

/**
 * 疾病库（科室关键词）页面：关键词树与按关键词查询的内容列表（list 为当前页，tops 为置顶）。
 */
public interface EntrySearchView extends BaseView {

    void onSpecialKeywordsLoaded(ArrayList<SpecialKeyword> keywords);

    void onSpecialKeywordsFailed(Throwable t);

    void onMedicalSearchLoaded(ArrayList<MedicalSearch> list, ArrayList<MedicalSearch> tops);

    void onMedicalSearchFailed(Throwable t);
}
