package cn.dorvebex.android.medassister.presenter;

import cn.dorvebex.android.account.model.MessagePush;
import cn.dorvebex.android.base.BaseView;
import cn.dorvebex.android.medassister.model.DepartmentsAndDiseaseBean;
import cn.dorvebex.android.medassister.model.Subscription;
import cn.dorvebex.android.medassister.model.UserSubscription;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * View contract for the subscription screens. SubscriptionPresenter calls the result methods with
 * Gson-parsed data. Load, save and push-setting failures each arrive through their own error
 * method, and the save callbacks receive the raw reply object.
 */
public interface SubscriptionView extends BaseView {

    void onUserSubscriptionLoaded(UserSubscription subscription);

    void onLoadFailed(Throwable error);

    void onDepartmentTabsLoaded(Subscription result);

    void onDepartmentGridLoaded(Subscription result);

    void onDepartmentsLoaded(Subscription result);

    void onDepartmentDiseasesLoaded(Subscription result);

    void onRecommendedLoaded(Map<String, List<DepartmentsAndDiseaseBean>> result);

    void onRecommendedPageLoaded(Subscription result);

    void onDiseasesSaved(Object result);

    void onDepartmentsSaved(Object result);

    void onSaveFailed(Throwable error);

    void onPushSwitchChanged(int result);

    void onPushSettingsLoaded(ArrayList<MessagePush> data);

    void onPushSettingFailed(Throwable e);
}
