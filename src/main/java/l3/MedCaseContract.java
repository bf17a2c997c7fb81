/*
 * Groups the case list view and its presenter. The presenter loads one page of cases for given
 * concept IDs and case type, and it saves data to the cloud disk. Both requests run on an
 * AsyncTask: doInBackground returns either the parsed result or the caught Exception as an Object,
 * and onPostExecute uses instanceof to send it to the success or the failure callback. A reply
 * whose err_msg is not empty is turned into an exception, so it reaches the failure callback.
 */
package l3;

import android.os.AsyncTask;

import cn.dorvebex.android.api.BaseApi;
import cn.dorvebex.android.base.BasePresenter;
import cn.dorvebex.android.base.BaseView;
import cn.dorvebex.android.common.util.HttpUtil;
import cn.dorvebex.android.model.MedCase;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 病例列表：按知识点/标签、病例类型分页查询。
 */
public interface MedCaseContract {

    /**
     * Callbacks for case loading and cloud-disk saving; RelatedGuideView extends it.
     */
    interface MedCaseView extends BaseView {
        void postMedCaseTypeList(ArrayList<MedCase> list);

        void postMedCaseTypeListFailed(Throwable t);

        void getCloudDiskSave(String savePath);

        void getCloudDiskSaveFailed(Throwable t);
    }

    class MedCasePresenter extends BasePresenter<MedCaseView> {

        /**
         * Fixed endpoint for the case list; the query parameters are built in loadMedCaseList.
         */
        private static final String caseListUrl = "https://api.clinic-portal.example/case/concept_list";

        public void loadMedCaseList(String conceptIds, int caseType, int page, int size) {
            // The request is sent as query parameters together with the user's cookie, keyed by
            // BaseApi.getUserId().
            final HashMap<String, Object> params = new HashMap<>();
            params.put("concept_ids", conceptIds);
            params.put("case_type", caseType);
            params.put("page", page);
            params.put("size", size);
            params.put("app_name", BaseApi.APP_NAME);
            // The result is typed Object because it carries either the case list or the exception
            // that stopped it.
            new AsyncTask<Object, Integer, Object>() {
                @Override
                protected Object doInBackground(Object... args) {
                    try {
                        JSONObject root = new JSONObject(HttpUtil.getWithParamsAndCookie(caseListUrl, params, BaseApi.getUserId()));
                        // A non-empty err_msg is thrown so it falls into the catch below and
                        // reaches postMedCaseTypeListFailed with the server's message.
                        if (!root.optString("err_msg").isEmpty()) {
                            throw new Exception(root.optString("err_msg"));
                        }
                        JSONArray list = root.optJSONArray("data_list");
                        // A reply with no data_list parses "[]", giving an empty list instead of a
                        // failure.
                        return new Gson().fromJson(list == null ? "[]" : list.toString(), new TypeToken<ArrayList<MedCase>>() {}.getType());
                    } catch (Exception e) {
                        // Returning the exception instead of throwing lets onPostExecute, which
                        // runs on the UI thread, deliver it to the view.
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
                        view.postMedCaseTypeListFailed((Exception) result);
                    } else {
                        view.postMedCaseTypeList((ArrayList<MedCase>) result);
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        /** 保存到云盘指南；应答交给 getCloudDiskSave，异常交给 getCloudDiskSaveFailed */
        public void saveToCloudDisk(final String token, final String data) {
            new AsyncTask<Object, Integer, Object>() {
                @Override
                protected Object doInBackground(Object... args) {
                    try {
                        // The reply is not checked for err_msg here; any reply that comes back
                        // without an exception counts as a success.
                        return cn.dorvebex.android.api.GuidelineApi.saveCloudDisk(token, data);
                    } catch (Exception e) {
                        return e;
                    }
                }

                @Override
                protected void onPostExecute(Object result) {
                    if (view == null) {
                        return;
                    }
                    if (result instanceof Exception) {
                        view.getCloudDiskSaveFailed((Exception) result);
                    } else {
                        // The cast assumes saveCloudDisk returned a String; that value is passed
                        // to the view as the save path.
                        view.getCloudDiskSave((String) result);
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
}
