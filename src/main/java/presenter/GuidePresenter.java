/*
 * Loads guideline departments and the diseases of one department through Req, a reusable AsyncTask
 * that runs a Callable returning JSON text. Req parses that text and treats a non-empty err_msg or
 * any thrown exception as failure. On the UI thread it then calls onResult with the parsed object
 * or onError with the throwable. GuidelinePresenter2 builds its requests on Req in the same way.
 */
package presenter;

import android.os.AsyncTask;
import android.text.TextUtils;

import cn.dorvebex.android.api.GuidelineApi;
import cn.dorvebex.android.base.BasePresenter;
import cn.dorvebex.android.guideline.model.GuideBranch;
import cn.dorvebex.android.guideline.model.GuideDisease;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 指南科室列表（loadBranches）与科室下的疾病（loadDiseases，平铺或树形）
 */
public class GuidePresenter extends BasePresenter<GuideView> {

    /** 后台请求一次；err_msg 非空或异常交给 onError，否则把应答交给 onResult */
    abstract static class Req extends AsyncTask<Object, Integer, Object> {
        /**
         * Invoked on the background thread; it must perform the blocking request and return the
         * raw response text.
         */
        private final Callable<String> call;

        Req(Callable<String> call) {
            this.call = call;
        }

        @Override
        protected Object doInBackground(Object... args) {
            try {
                JSONObject json = new JSONObject(call.call());
                String errMsg = json.optString("err_msg");
                // Returning an Exception instead of throwing lets onPostExecute decide by type, so
                // both error paths end in onError.
                return TextUtils.isEmpty(errMsg) ? json : new Exception(errMsg);
            } catch (Exception e) {
                return e;
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            // Req never checks the view itself; every onResult and onError override must test for
            // a detached view before using it.
            if (result instanceof JSONObject) {
                onResult((JSONObject) result);
            } else {
                onError((Throwable) result);
            }
        }

        abstract void onResult(JSONObject json);

        abstract void onError(Throwable e);
    }

    public void loadBranches() {
        new Req(() -> GuidelineApi.getGuideBranch("Y")) {
            @Override
            void onResult(JSONObject json) {
                JSONArray list = json.optJSONArray("data_list");
                // A missing data_list is parsed as "[]", giving an empty list rather than null.
                ArrayList<GuideBranch> branches = new Gson().fromJson(list == null ? "[]" : list.toString(),
                        new TypeToken<ArrayList<GuideBranch>>() { }.getType());
                if (view != null) {
                    view.showBranches(branches);
                }
            }

            @Override
            void onError(Throwable e) {
                // Department failures go to showError and disease failures to onLoadFailed, so the
                // view can handle each load separately.
                if (view != null) {
                    view.showError(e);
                }
            }
        }.execute();
    }

    public void loadDiseases(final int branchId, final String token, final String deviceId, final String viewMode) {
        new Req(() -> GuidelineApi.getBranchDiseases(branchId, token, deviceId, viewMode)) {
            @Override
            void onResult(JSONObject json) {
                JSONArray list = json.optJSONArray("data_list");
                ArrayList<GuideDisease> diseases = new Gson().fromJson(list == null ? "[]" : list.toString(),
                        new TypeToken<ArrayList<GuideDisease>>() { }.getType());
                if (view != null) {
                    // viewMode is handed back unchanged, so the view knows which layout the list
                    // was requested for.
                    view.showDiseases(diseases, viewMode);
                }
            }

            @Override
            void onError(Throwable e) {
                if (view != null) {
                    view.onLoadFailed(e);
                }
            }
        }.execute();
    }
}
