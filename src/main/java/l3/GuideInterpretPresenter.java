/*
 * Loads guideline interpretations one page at a time, filtered by department, keyword, sort order
 * and year, and loads the department list that feeds those filters. Both methods hand one
 * GuidelineApi call to an ApiTask and parse data_list with Gson into a list, which is empty when
 * data_list is missing. The filter list and the results are independent requests. Their failures
 * reach the view on separate callbacks.
 */
package l3;

import cn.dorvebex.android.api.GuidelineApi;
import cn.dorvebex.android.base.BasePresenter;
import cn.dorvebex.android.guideline.model.GuideBranch;
import cn.dorvebex.android.guideline.model.GuideInterpret;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 指南解读：按科室、关键词、排序与年份分页查询；科室列表供筛选
 */
public class GuideInterpretPresenter extends BasePresenter<GuideInterpretView> {

    public void loadInterprets(final int start, final int limit, final int departmentId, final String keyword,
                               final String sortType, final int year, final String clientInfo) {
        // Every argument is passed on unchanged; start and limit choose the page, and the view
        // receives only that page, not a merged list.
        new ApiTask(() -> GuidelineApi.getInterpretList(start, limit, departmentId, keyword, sortType, year, clientInfo)) {
            @Override
            void onResult(JSONObject json) {
                JSONArray list = json.optJSONArray("data_list");
                ArrayList<GuideInterpret> interprets = new Gson().fromJson(list == null ? "[]" : list.toString(),
                        new TypeToken<ArrayList<GuideInterpret>>() { }.getType());
                if (view != null) {
                    view.showInterprets(interprets);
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

    public void loadBranches() {
        // The literal "Y" is passed as-is to getGuideBranch.
        new ApiTask(() -> GuidelineApi.getGuideBranch("Y")) {
            @Override
            void onResult(JSONObject json) {
                JSONArray list = json.optJSONArray("data_list");
                ArrayList<GuideBranch> branches = new Gson().fromJson(list == null ? "[]" : list.toString(),
                        new TypeToken<ArrayList<GuideBranch>>() { }.getType());
                if (view != null) {
                    view.showBranches(branches);
                }
            }

            @Override
            void onError(Throwable e) {
                if (view != null) {
                    // A failure to load the branch list goes to onSubmitError, not to onLoadError,
                    // so the view can tell it apart from a failure of the interpretation list.
                    view.onSubmitError(e);
                }
            }
        }.execute();
    }
}
