/*
 * Drives the member center: loads promotion ads for an ad slot and the current user's name, each
 * in its own AsyncTask. The ad task treats an empty result as failure and prefers the server's
 * err_msg as the message. The name task swallows every failure and only calls back with a
 * non-empty name. The user token is read from preferences on the calling thread before that task
 * starts.
 */
package presenter;

import android.os.AsyncTask;
import android.text.TextUtils;

import cn.dorvebex.android.api.PromotionApi;
import cn.dorvebex.android.api.UserApi;
import cn.dorvebex.android.base.BasePresenter;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.model.PromotionAd;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 会员中心：广告位的广告（没有时按加载失败处理），当前用户的姓名
 */
public class VipCenterPresenter extends BasePresenter<VipCenterView> {

    public void loadUserInfo(final long userId) {
        // An id of zero or below skips the request entirely; the id itself is never sent, since
        // the user is identified by the stored token.
        if (userId <= 0) {
            return;
        }
        // An absent token gives an empty string, which is still sent.
        final String token = PrefsHolder.userPrefs.getString("user_token", "");
        new AsyncTask<Object, Integer, String>() {
            @Override
            protected String doInBackground(Object... args) {
                try {
                    // A failed request or a missing data object both end in null, and the view is
                    // not called.
                    JSONObject data = new JSONObject(UserApi.getUserInfo(token, null)).optJSONObject("data");
                    // optString returns an empty string for an absent name, and onPostExecute
                    // filters that out as well.
                    return data == null ? null : data.optString("name");
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String name) {
                if (view != null && !TextUtils.isEmpty(name)) {
                    view.onUserNameLoaded(name);
                }
            }
        }.execute();
    }

    public void loadPromotionAds(final String place, final String branch, final String userId, final int start, final int number,
                                 final String networkType, final String channel) {
        new AsyncTask<Object, Integer, Object>() {
            @Override
            protected Object doInBackground(Object... args) {
                try {
                    JSONObject json = new JSONObject(PromotionApi.getPromotionAds(place, branch, userId, start, number, networkType, channel));
                    JSONArray list = json.optJSONArray("data_list");
                    ArrayList<PromotionAd> ads = new ArrayList<>();
                    for (int i = 0; list != null && i < list.length(); i++) {
                        // getJSONObject throws on a non-object entry, which fails the whole ad
                        // load.
                        ads.add(new PromotionAd(list.getJSONObject(i)));
                    }
                    if (ads.isEmpty()) {
                        // Example: an empty data_list with no err_msg reports "no ad"; with
                        // err_msg set, that text becomes the message. When ads are present, any
                        // err_msg is ignored.
                        throw new Exception(TextUtils.isEmpty(json.optString("err_msg")) ? "no ad" : json.optString("err_msg"));
                    }
                    return ads;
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
                    view.onPromotionAdsError((Exception) result);
                } else {
                    view.onPromotionAdsLoaded((ArrayList<PromotionAd>) result);
                }
            }
        }.execute();
    }
}
