/*
 * Loads the drug home page's week list off the main thread and hands it to the view. The
 * background step calls WeekUpdateApi, turns a non-empty err_msg into an exception and maps
 * data_list to Week objects with Gson. onPostExecute then shows the exception's message or passes
 * the list on, and does nothing once the view is detached.
 */
package presenter;

import android.os.AsyncTask;
import android.text.TextUtils;

import cn.dorvebex.android.api.WeekUpdateApi;
import cn.dorvebex.android.base.BasePresenter;
import cn.dorvebex.android.learning.model.Week;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用药主页：周列表（data_list[{week_id, week_start, week_end}]，最近一周在前）
 */
public class DrugsHomePresenter extends BasePresenter<DrugsHomeView> {

    public void loadWeeks(final String token) {
        new AsyncTask<Object, Integer, Object>() {
            @Override
            protected Object doInBackground(Object... args) {
                try {
                    JSONObject json = new JSONObject(WeekUpdateApi.getWeekList(token));
                    // Any non-empty err_msg counts as failure, even when data_list is present.
                    if (!TextUtils.isEmpty(json.optString("err_msg"))) {
                        throw new Exception(json.optString("err_msg"));
                    }
                    JSONArray list = json.optJSONArray("data_list");
                    // A missing data_list yields an empty list, so the view gets onWeeksLoaded
                    // with zero weeks rather than an error.
                    return list == null ? new ArrayList<Week>()
                            : new Gson().fromJson(list.toString(), new TypeToken<ArrayList<Week>>() {}.getType());
                } catch (Exception e) {
                    // The exception is returned rather than thrown, so onPostExecute can tell
                    // success from failure by type on the UI thread.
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
                    // getMessage can be null, and it is passed to the view as is.
                    view.showMessage(((Exception) result).getMessage());
                } else {
                    view.onWeeksLoaded((ArrayList<Week>) result);
                }
            }
        }.execute();
    }
}
