/*
 * Presenter for subscription management, which loads departments, diseases, recommendations and
 * the user's subscriptions, saves additions and removals, and reads and sets the push switch.
 * Every call goes through MedassisterRequest. Each successful reply is parsed and dispatched to a
 * view callback chosen by the method's arguments, and each failure goes to the load, save or push
 * failure callback of its kind. Replies are dropped when the view is null.
 */
package cn.dorvebex.android.medassister.presenter;

import cn.dorvebex.android.account.model.MessagePush;
import cn.dorvebex.android.api.MedassisterApi;
import cn.dorvebex.android.api.UserApi;
import cn.dorvebex.android.base.BasePresenter;
import cn.dorvebex.android.medassister.model.DepartmentsAndDiseaseBean;
import cn.dorvebex.android.medassister.model.Subscription;
import cn.dorvebex.android.medassister.model.UserSubscription;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 订阅管理：科室、疾病、已订阅内容的加载与保存，早报提醒开关。
 */
public class SubscriptionPresenter<V extends SubscriptionView> extends BasePresenter<V> {

    /**
     * A missing data object is parsed as "{}", so callers get an instance with default fields
     * instead of null.
     */
    private static <T> T data(JSONObject root, Class<T> type) {
        JSONObject data = root.optJSONObject("data");
        return new Gson().fromJson(data == null ? "{}" : data.toString(), type);
    }

    private void loadFailed(Throwable e) {
        if (view != null) {
            view.onLoadFailed(e);
        }
    }

    private void saveFailed(Throwable e) {
        if (view != null) {
            view.onSaveFailed(e);
        }
    }

    private void pushFailed(Throwable e) {
        if (view != null) {
            view.onPushSettingFailed(e);
        }
    }

    /**
     * type 1 loads the department tabs of the dialog, type 0 the department grid of the page.
     */
    public void loadDepartments(long userId, String deviceId, int type) {
        // Any type other than 1 goes to the grid callback.
        MedassisterRequest.send(() -> MedassisterApi.getDepartments(userId, deviceId, type), root -> {
            if (view != null) {
                Subscription result = data(root, Subscription.class);
                if (type == 1) {
                    view.onDepartmentTabsLoaded(result);
                } else {
                    view.onDepartmentGridLoaded(result);
                }
            }
        }, this::loadFailed);
    }

    public void loadUserSubscription(long userId, String deviceId) {
        MedassisterRequest.send(() -> MedassisterApi.getUserSubscription(userId, deviceId), root -> {
            if (view != null) {
                view.onUserSubscriptionLoaded(data(root, UserSubscription.class));
            }
        }, this::loadFailed);
    }

    /**
     * Recommended diseases of the given departments, grouped by department name.
     */
    public void loadDepartmentDiseases(long userId, String deviceId, String departmentIds) {
        MedassisterRequest.send(() -> MedassisterApi.getDepartmentDiseases(userId, deviceId, departmentIds), root -> {
            if (view != null) {
                JSONObject data = root.optJSONObject("data");
                // A missing data object gives an empty map.
                Map<String, List<DepartmentsAndDiseaseBean>> result = new Gson().fromJson(data == null ? "{}" : data.toString(),
                        new TypeToken<Map<String, List<DepartmentsAndDiseaseBean>>>() {}.getType());
                view.onRecommendedLoaded(result);
            }
        }, this::loadFailed);
    }

    /**
     * In the dialog a keyword search fills the search results and a department fills the disease
     * list of that department tab; outside it, the diseases are more recommendations.
     */
    public void loadDiseases(long userId, String deviceId, String departmentId, int size, String keyword, boolean inDialog) {
        MedassisterRequest.send(() -> MedassisterApi.getDiseases(userId, deviceId, departmentId, size, keyword), root -> {
            if (view != null) {
                Subscription result = data(root, Subscription.class);
                // The departments list is defaulted to an empty one so the view can iterate it
                // without a null check.
                if (result.departments == null) {
                    result.departments = new ArrayList<>();
                }
                // The order matters. Outside the dialog the keyword is ignored. Inside it, any
                // non-null keyword, even "", selects the search-results callback.
                if (!inDialog) {
                    view.onRecommendedPageLoaded(result);
                } else if (keyword != null) {
                    view.onDepartmentDiseasesLoaded(result);
                } else {
                    view.onDepartmentsLoaded(result);
                }
            }
        }, this::loadFailed);
    }

    public void subscribe(long userId, String deviceId, String departmentIds, String diseases) {
        MedassisterRequest.send(() -> MedassisterApi.subscribe(userId, deviceId, departmentIds, diseases), root -> {
            if (view != null) {
                // The raw root object is passed to the view. Subscribing reports through
                // onDiseasesSaved and unsubscribing through onDepartmentsSaved.
                view.onDiseasesSaved(root);
            }
        }, this::saveFailed);
    }

    public void unsubscribe(long userId, String deviceId, String departmentIds, String diseases) {
        MedassisterRequest.send(() -> MedassisterApi.unsubscribe(userId, deviceId, departmentIds, diseases), root -> {
            if (view != null) {
                view.onDepartmentsSaved(root);
            }
        }, this::saveFailed);
    }

    public void updatePushSwitch(long userId, String type, int flag) {
        MedassisterRequest.send(() -> UserApi.switchInfoType(userId, type, flag), root -> {
            if (view != null) {
                // Reports the flag that was sent, not a value read from the reply.
                view.onPushSwitchChanged(flag);
            }
        }, this::pushFailed);
    }

    public void loadPushSettings(long userId) {
        MedassisterRequest.send(() -> UserApi.getInfoTypeEnableList(userId), root -> {
            if (view != null) {
                ArrayList<MessagePush> list = new ArrayList<>();
                JSONArray array = root.optJSONArray("data_list");
                // A missing data_list yields an empty list.
                for (int i = 0; array != null && i < array.length(); i++) {
                    list.add(new MessagePush(array.optJSONObject(i)));
                }
                view.onPushSettingsLoaded(list);
            }
        }, this::pushFailed);
    }
}
