/*
 * Fetches membership durations in the background, parses them into a list and then releases
 * entries to the view one per call, using a cursor shared by loadVipTimes, refreshVipTimes and
 * updateVipTime. loadVipTimes must run first to fill the list; each later refresh or update call
 * hands out one more entry, and calls past the end do nothing. Also loads the doctor-info popup
 * and saves edits to it, reporting server err_msg text through showError.
 */
package l3;

import android.os.AsyncTask;
import android.text.TextUtils;

import cn.dorvebex.android.account.model.PopupThirdDoctor;
import cn.dorvebex.android.account.vip.model.VipTime;
import cn.dorvebex.android.api.AccountApi;
import cn.dorvebex.android.base.BasePresenter;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的页面：会员时长（指南、用药、知识库）逐条交给页面，信息更新弹窗的读取与保存。
 * loadVipTimes读取后交出第一条；页面每收到一条再调用refreshVipTimes（未过期）或updateVipTime（已过期）取下一条，
 * 最后一条以onVipAddedAndSort/onVipRenewed交出，页面据此排序显示。
 */
public class AccountPresenter extends BasePresenter<AccountHomeView> {

    /**
     * Filled only by loadVipTimes and read by deliverNext; next is the index of the entry to hand
     * out and equals vipTimes.size() once all have gone.
     */
    private final List<VipTime> vipTimes = new ArrayList<>();
    private int next;

    public void loadVipTimes(final long userId, final String deviceInfo) {
        new AsyncTask<Object, Integer, Object>() {
            @Override
            protected Object doInBackground(Object... args) {
                try {
                    return AccountApi.fetchVipTimes(userId, deviceInfo);
                } catch (Exception e) {
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                // Cleared before parsing, so a failed reload leaves an empty list and later
                // deliverNext calls do nothing.
                vipTimes.clear();
                next = 0;
                try {
                    // Exceptions from the worker thread come back as values and are rethrown here,
                    // so network, parse and server errors all reach showError.
                    if (result instanceof Exception) {
                        throw (Exception) result;
                    }
                    JSONObject json = new JSONObject((String) result);
                    if (!TextUtils.isEmpty(json.optString("err_msg"))) {
                        throw new Exception(json.optString("err_msg"));
                    }
                    JSONArray list = json.optJSONArray("data_list");
                    // A missing data_list yields an empty list, after which deliverNext returns
                    // without any callback.
                    for (int i = 0; list != null && i < list.length(); i++) {
                        JSONObject item = list.getJSONObject(i);
                        vipTimes.add(new VipTime(item.optString("title"), item.optString("time")));
                    }
                } catch (Exception e) {
                    if (view != null) {
                        view.showError(e.getMessage());
                    }
                    return;
                }
                deliverNext();
            }
        }.execute();
    }

    public void refreshVipTimes(long userId, String deviceInfo) {
        // Hands over the next cached entry without a new request.
        deliverNext();
    }

    public void updateVipTime(long userId, String deviceInfo) {
        deliverNext();
    }

    private void deliverNext() {
        // With no view attached the cursor does not move, so the entry is handed out by a later
        // call once a view exists.
        if (view == null || next >= vipTimes.size()) {
            return;
        }
        VipTime vipTime = vipTimes.get(next++);
        // An entry counts as expired when its time text contains 过期.
        boolean expired = vipTime.time.contains("过期");
        boolean last = next == vipTimes.size();
        // next was incremented above, so next == 1 means the first entry; a single entry is both
        // first and last and takes this branch. Example with three entries where only the second
        // has expired: first onVipAdded, second onVipUpdated, third onVipAddedAndSort.
        if (last) {
            if (expired) {
                view.onVipRenewed(vipTime);
            } else {
                view.onVipAddedAndSort(vipTime);
            }
        } else if (expired) {
            if (next == 1) {
                view.onVipExpired(vipTime);
            } else {
                view.onVipUpdated(vipTime);
            }
        } else if (next == 1) {
            view.onVipAdded(vipTime);
        } else {
            view.onVipAddedToCache(vipTime);
        }
    }

    public void checkPopup(final String token) {
        new AsyncTask<Object, Integer, Object>() {
            @Override
            protected Object doInBackground(Object... args) {
                try {
                    return AccountApi.fetchDoctorPopup(token);
                } catch (Exception e) {
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                // Failed popup fetches produce no callback: a non-String result or a missing data
                // object simply returns.
                if (view == null || !(result instanceof String)) {
                    return;
                }
                try {
                    JSONObject data = new JSONObject((String) result).optJSONObject("data");
                    if (data == null) {
                        return;
                    }
                    PopupThirdDoctor doctor = new Gson().fromJson(data.toString(), PopupThirdDoctor.class);
                    // The popup is shown only when the parsed is_show equals 1.
                    if (doctor.is_show == 1) {
                        view.onDoctorInfoLoaded(doctor);
                    }
                } catch (Exception e) {
                    view.showError(e.getMessage());
                }
            }
        }.execute();
    }

    public void saveDoctorInfo(final PopupThirdDoctor doctor, final String deviceInfo) {
        new AsyncTask<Object, Integer, Object>() {
            @Override
            protected Object doInBackground(Object... args) {
                try {
                    return AccountApi.saveDoctorInfo(doctor, deviceInfo);
                } catch (Exception e) {
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                // Saving reports only errors; a reply with empty err_msg triggers no callback.
                if (view == null) {
                    return;
                }
                try {
                    if (result instanceof Exception) {
                        throw (Exception) result;
                    }
                    String errMsg = new JSONObject((String) result).optString("err_msg");
                    if (!TextUtils.isEmpty(errMsg)) {
                        view.showError(errMsg);
                    }
                } catch (Exception e) {
                    view.showError(e.getMessage());
                }
            }
        }.execute();
    }
}
