/*
 * Loads guidelines related to a knowledge point (kos), one page at a time. It calls the endpoint
 * directly with query parameters and the user's cookie, and it never reports a failure. Any
 * exception is logged, an empty list is delivered instead, and the view cannot tell a failure from
 * an empty page.
 */
package l3;

import android.os.AsyncTask;

import cn.dorvebex.android.api.BaseApi;
import cn.dorvebex.android.base.BasePresenter;
import cn.dorvebex.android.common.util.HttpUtil;
import cn.dorvebex.android.guideline.model.Guideline;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 药品相关指南：按知识点（kos）分页查询，data_list；失败时交给视图一个空列表
 */
public class RelatedGuidePresenter extends BasePresenter<RelatedGuideView> {

    private static final String guideListUrl = "https://api.clinic-portal.example/guide/kos_list";

    public void loadGuidelineList(String kosId, int page, int size, String token, String client) {
        // token and client go in the query parameters alongside the paging values, not in headers.
        final HashMap<String, Object> params = new HashMap<>();
        params.put("kos_id", kosId);
        params.put("page", page);
        params.put("size", size);
        params.put("token", token);
        params.put("client", client);
        params.put("app_name", BaseApi.APP_NAME);
        new AsyncTask<Object, Integer, ArrayList<Guideline>>() {
            @Override
            protected ArrayList<Guideline> doInBackground(Object... args) {
                try {
                    JSONObject root = new JSONObject(HttpUtil.getWithParamsAndCookie(guideListUrl, params, BaseApi.getUserId()));
                    JSONArray list = root.optJSONArray("data_list");
                    ArrayList<Guideline> guidelines = new ArrayList<>();
                    for (int i = 0; list != null && i < list.length(); i++) {
                        // getJSONObject throws when an element is not an object, and that throw
                        // discards the whole page, so the view gets an empty list.
                        guidelines.add(new Guideline(list.getJSONObject(i)));
                    }
                    return guidelines;
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failure returns an empty list rather than null, so onPostExecute can pass
                    // it straight to the view.
                    return new ArrayList<>();
                }
            }

            @Override
            protected void onPostExecute(ArrayList<Guideline> result) {
                if (view != null) {
                    view.postRelatedGuideList(result);
                }
            }
        }.execute();
    }
}
