/*
 * Loads a guideline top list for a list type, pay flag, year and category. The reply's data_list
 * is turned into Guideline objects one element at a time and handed to GuidelineView, and any
 * failure goes to onLoadError.
 */
package l3;

import cn.dorvebex.android.api.GuidelineApi;
import cn.dorvebex.android.base.BasePresenter;
import cn.dorvebex.android.guideline.model.Guideline;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 指南榜单：按榜单类型、收费标识、发布年份与分类查询
 */
public class GuidelinePresenter extends BasePresenter<GuidelineView> {

    public void loadTopList(final String token, final String topType, final String payFlag, final String year,
                            final int categoryType) {
        new ApiTask(() -> GuidelineApi.getTopList(token, topType, payFlag, year, categoryType)) {
            @Override
            void onResult(JSONObject json) {
                ArrayList<Guideline> guidelines = new ArrayList<>();
                JSONArray list = json.optJSONArray("data_list");
                // When data_list is absent the loop condition stops at once, so the view receives
                // an empty list.
                for (int i = 0; list != null && i < list.length(); i++) {
                    guidelines.add(new Guideline(list.optJSONObject(i)));
                }
                if (view != null) {
                    view.onGuidelinesLoaded(guidelines);
                }
            }

            @Override
            void onError(Throwable e) {
                if (view != null) {
                    view.onLoadError(e);
                }
            }
        }.execute();
    }
}
