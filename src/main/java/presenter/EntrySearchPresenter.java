/*
 * Loads the department keyword tree and keyword-filtered content pages for the disease library,
 * each in a task on AsyncTask's thread pool so the two can run in parallel. Both responses go
 * through root, which rejects any response with a non-empty err_msg. Nested arrays are then mapped
 * recursively: keyword child arrays into SpecialKeyword trees and group_list entries into
 * MedicalSearch trees. The background step returns the result or the caught exception, and
 * onPostExecute dispatches by type, ignoring both once the view is gone.
 */
package presenter;

import android.os.AsyncTask;

import cn.dorvebex.android.api.BaseApi;
import cn.dorvebex.android.api.HomeApi;
import cn.dorvebex.android.base.BasePresenter;
import cn.dorvebex.android.common.util.HttpUtil;
import cn.dorvebex.android.guideline.model.SpecialKeyword;
import cn.dorvebex.android.search.model.MedicalSearch;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 疾病库：科室关键词树（loadKeywords），按科室、类型、关键词code分页查询内容（loadMedicalSearch）。
 */
public class EntrySearchPresenter extends BasePresenter<EntrySearchView> {

    /**
     * Endpoint for loadMedicalSearch; the query values come from the params map.
     */
    private static final String entrySearchUrl = "https://api.clinic-portal.example/search/entry";

    public void loadKeywords(final String branchId) {
        new AsyncTask<Object, Integer, Object>() {
            @Override
            protected Object doInBackground(Object... args) {
                try {
                    // A missing data_list gives an empty keyword list, not an error.
                    return keywords(root(HomeApi.getBranchKeywords(branchId)).optJSONArray("data_list"));
                } catch (Exception e) {
                    return e;
                }
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void onPostExecute(Object result) {
                if (view == null) {
                    return;
                }
                if (result instanceof Exception) {
                    view.onSpecialKeywordsFailed((Exception) result);
                } else {
                    view.onSpecialKeywordsLoaded((ArrayList<SpecialKeyword>) result);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void loadMedicalSearch(String branchId, int typeId, String keywordCodes, int page, int pageSize, String client) {
        // The map is built on the calling thread and captured by the task, so the request uses the
        // values given at call time.
        final HashMap<String, Object> params = new HashMap<>();
        params.put("branch_id", branchId);
        params.put("typeid", typeId);
        params.put("keyword_codes", keywordCodes);
        params.put("page", page);
        params.put("page_size", pageSize);
        try {
            // 客户端信息含空格：拼进 url 前编码
            params.put("client", java.net.URLEncoder.encode(client, "UTF-8"));
        } catch (java.io.UnsupportedEncodingException e) {
            // If UTF-8 encoding were unsupported, the client field would be sent empty instead of
            // failing the request.
            params.put("client", "");
        }
        params.put("app_name", BaseApi.APP_NAME);
        new AsyncTask<Object, Integer, Object>() {
            @Override
            protected Object doInBackground(Object... args) {
                try {
                    JSONObject root = root(HttpUtil.getWithParamsAndCookie(entrySearchUrl, params, BaseApi.getUserId()));
                    // The page list and the pinned list travel together in a two-element array:
                    // index 0 holds data_list and index 1 holds top_list.
                    return new Object[]{searches(root.optJSONArray("data_list")), searches(root.optJSONArray("top_list"))};
                } catch (Exception e) {
                    return e;
                }
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void onPostExecute(Object result) {
                if (view == null) {
                    return;
                }
                if (result instanceof Exception) {
                    view.onMedicalSearchFailed((Exception) result);
                } else {
                    Object[] lists = (Object[]) result;
                    // These casts must follow the array order built in doInBackground: page list
                    // first, pinned list second.
                    view.onMedicalSearchLoaded((ArrayList<MedicalSearch>) lists[0], (ArrayList<MedicalSearch>) lists[1]);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private static JSONObject root(String json) throws Exception {
        JSONObject root = new JSONObject(json);
        // optString gives an empty string for an absent err_msg, so only a present, non-empty
        // message fails the request.
        if (!root.optString("err_msg").isEmpty()) {
            throw new Exception(root.optString("err_msg"));
        }
        return root;
    }

    private static ArrayList<SpecialKeyword> keywords(JSONArray array) {
        ArrayList<SpecialKeyword> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            // An exception thrown while mapping entries is caught in the background step and
            // reported through the failure callback.
            JSONObject item = array.optJSONObject(i);
            SpecialKeyword keyword = new SpecialKeyword(item.optString("name"));
            keyword.code = item.optLong("code");
            keyword.id = item.optInt("id");
            keyword.parent_id = item.optInt("parent_id");
            // Recursion follows the nesting of child arrays, so a department, disease and subtype
            // chain becomes three levels of SpecialKeyword. A keyword without child keeps its
            // default child value.
            if (item.optJSONArray("child") != null) {
                keyword.child = keywords(item.optJSONArray("child"));
            }
            list.add(keyword);
        }
        return list;
    }

    // 通用名药品的 group_list 也是同样的条目
    private static ArrayList<MedicalSearch> searches(JSONArray array) {
        ArrayList<MedicalSearch> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            MedicalSearch search = new MedicalSearch(item);
            // Same recursion for group_list: each nested entry becomes a MedicalSearch that may
            // carry its own group_list.
            if (item.optJSONArray("group_list") != null) {
                search.group_list = searches(item.optJSONArray("group_list"));
            }
            list.add(search);
        }
        return list;
    }
}
