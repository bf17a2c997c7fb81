/*
 * Loads the user's auto-renewal agreements and closes one through VipApi, running each request in
 * ApiTask. Results go to the attached view; a failed list load is reported as an empty list, while
 * a failed close goes to onRequestFailed.
 */
package l3;

import cn.dorvebex.android.account.vip.model.AutoRenewal;
import cn.dorvebex.android.api.VipApi;
import cn.dorvebex.android.base.BasePresenter;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 自动续费：读取签约列表，关闭签约
 */
public class AutoRenewalPresenter extends BasePresenter<AutoRenewalView> {

    public void getAutoRenewalList(final long userId, String deviceId) {
        new ApiTask(() -> VipApi.getAutoRenewalList(userId)) {
            @Override
            void onResult(JSONObject json) {
                ArrayList<AutoRenewal> list = new ArrayList<>();
                JSONArray rows = json.optJSONArray("data_list");
                for (int i = 0; rows != null && i < rows.length(); i++) {
                    // Each data_list row becomes an AutoRenewal through Gson; a missing data_list
                    // gives an empty list.
                    list.add(new Gson().fromJson(rows.optJSONObject(i).toString(), AutoRenewal.class));
                }
                if (view != null) {
                    view.onAutoRenewalLoaded(list);
                }
            }

            @Override
            void onError(Throwable e) {
                if (view != null) {
                    // The view gets an empty list, so it cannot tell a failure from having no
                    // agreements.
                    view.onAutoRenewalLoaded(new ArrayList<>());
                }
            }
        }.execute();
    }

    public void closeAutoRenewal(final String token, final String agreementOid, final String sign, String deviceId) {
        new ApiTask(() -> VipApi.closeAutoRenewal(token, agreementOid, sign)) {
            @Override
            void onResult(JSONObject json) {
                if (view != null) {
                    // The whole response JSON is passed on as text.
                    view.onRequestSuccess(json.toString());
                }
            }

            @Override
            void onError(Throwable e) {
                if (view != null) {
                    view.onRequestFailed(e);
                }
            }
        }.execute();
    }
}
