/*
 * Loads the branch list and the disease names of one branch through Request, an AsyncTask that
 * runs a GuidelineApi call off the main thread and routes any thrown exception, or a reply with a
 * non-empty err_msg, to onFailure on the main thread. Disease replies are stored raw in AppDao
 * under the caller's key. restoreCache parses such a stored reply with the same diseaseNames used
 * for live replies, so cached and fresh lists come out alike. View callbacks are skipped when no
 * view is bound.
 */
package contract;

import android.os.AsyncTask;
import android.text.TextUtils;

import cn.dorvebex.android.api.GuidelineApi;
import cn.dorvebex.android.base.BasePresenter;
import cn.dorvebex.android.base.BaseView;
import cn.dorvebex.android.branch.AppDao;
import cn.dorvebex.android.guideline.model.GuideBranch;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 科室/疾病双栏选择：科室列表与所选科室的疾病名；疾病应答按科室缓存，打开时先显示缓存
 */
public interface GuideBranchDiseaseContract {

    interface Callback extends BaseView {
        void onError(Throwable e);

        void onDiseasesLoadFailed(Throwable e);

        void showDiseases(ArrayList<String> diseases);

        void onBranchesLoaded(ArrayList<GuideBranch> branches);
    }

    /** 疾病应答（data_list 中的 species_name）交给页面；空或无法解析时什么也不做 */
    static void restoreCache(String json, Callback target) {
        try {
            // The catch also swallows exceptions thrown by showDiseases, and a reply without
            // data_list still calls showDiseases with an empty list.
            if (!TextUtils.isEmpty(json) && target != null) {
                target.showDiseases(diseaseNames(new JSONObject(json)));
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Collects species_name from each data_list entry in order; a missing data_list gives an empty
     * list, and an entry without species_name adds an empty string, as optString does.
     */
    static ArrayList<String> diseaseNames(JSONObject json) {
        ArrayList<String> names = new ArrayList<>();
        JSONArray list = json.optJSONArray("data_list");
        for (int i = 0; list != null && i < list.length(); i++) {
            names.add(list.optJSONObject(i).optString("species_name"));
        }
        return names;
    }

    /** 后台请求一次，返回应答文本或异常 */
    abstract class Request extends AsyncTask<Object, Integer, Object> {
        private final Callable<String> call;

        Request(Callable<String> call) {
            this.call = call;
        }

        @Override
        protected Object doInBackground(Object... args) {
            try {
                String result = call.call();
                String errMsg = new JSONObject(result).optString("err_msg");
                // Example: a reply {"err_msg":"timeout"} becomes an Exception with that message,
                // and a reply that is not a JSON object throws here and is returned as the
                // exception, so both reach onFailure.
                return TextUtils.isEmpty(errMsg) ? result : new Exception(errMsg);
            } catch (Exception e) {
                return e;
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                if (result instanceof Throwable) {
                    // Rethrowing the stored failure lets one catch handle it together with any
                    // exception onSuccess throws while parsing, so every failure ends in
                    // onFailure.
                    throw (Throwable) result;
                }
                onSuccess((String) result);
            } catch (Throwable e) {
                onFailure(e);
            }
        }

        abstract void onSuccess(String result) throws Exception;

        abstract void onFailure(Throwable e);
    }

    class Presenter extends BasePresenter<Callback> {

        /**
         * Gives callers the bound view to pass to restoreCache; it may be null, which restoreCache
         * tolerates.
         */
        public Callback getCacheTarget() {
            return view;
        }

        public void loadBranches() {
            new Request(() -> GuidelineApi.getGuideBranch("Y")) {
                void onSuccess(String result) throws Exception {
                    JSONArray list = new JSONObject(result).optJSONArray("data_list");
                    // A reply without data_list parses as [], so the view gets an empty list
                    // rather than null; a Gson error reaches onError through onFailure.
                    ArrayList<GuideBranch> branches = new Gson().fromJson(list == null ? "[]" : list.toString(),
                            new TypeToken<ArrayList<GuideBranch>>() { }.getType());
                    if (view != null) {
                        view.onBranchesLoaded(branches);
                    }
                }

                void onFailure(Throwable e) {
                    if (view != null) {
                        view.onError(e);
                    }
                }
            }.execute();
        }

        public void loadDiseases(final int branchId, final AppDao cache, final String cacheKey) {
            new Request(() -> GuidelineApi.getBranchDiseases(branchId, null, null, "flat")) {
                void onSuccess(String result) throws Exception {
                    // The raw reply is cached before the view check, so it is stored even with no
                    // view bound; if saving throws, the names are not shown and
                    // onDiseasesLoadFailed runs instead.
                    if (cache != null) {
                        cache.saveCacheData(cacheKey, result);
                    }
                    if (view != null) {
                        view.showDiseases(diseaseNames(new JSONObject(result)));
                    }
                }

                void onFailure(Throwable e) {
                    if (view != null) {
                        view.onDiseasesLoadFailed(e);
                    }
                }
            }.execute();
        }
    }
}
