/*
 * Shows the gift list for a single category inside a fragment container, with the category id
 * taken from the launching intent. onCreate places one GiftListFragment with "synthesis", offset 0
 * and limit 0, and the fragment then does the listing. Each time the screen resumes with a
 * logged-in user, a background task fetches the user's gold balance, first cancelling any earlier
 * fetch, and stores it in userGold. Network, server and parse errors are reported as toasts.
 */
package cn.dorvebex.android.gift.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.dorvebex.android.R;
import cn.dorvebex.android.api.GiftApi;
import cn.dorvebex.android.base.BaseFragmentActivity;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.error.MessageType;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.gift.detail.GiftListFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftListActivity extends BaseFragmentActivity {
    private int categoryId;
    private String type;
    private Activity activity;
    private int offset = 0;
    private int limit = 0;
    private boolean loading = false;
    private Boolean firstLoad = true;
    private FragmentManager fragmentManager;

    // user gold
    private String userToken;
    private int userGold;
    private GoldBalanceTask goldTask;
    private String sort;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_list);
        activity = this;

        fragmentManager = getSupportFragmentManager();
        Intent intent = getIntent();
        if (intent != null) {
            type = intent.getStringExtra("type");
            // A missing "cateid" extra gives 0, which triggers the lookup through the extras
            // bundle below.
            categoryId = intent.getIntExtra("cateid", 0);

            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                sort = bundle.getString("sort");
                // The bundle fallback runs only while the id is still 0, so a non-zero value read
                // above is never overwritten.
                if (categoryId == 0) {
                    categoryId = bundle.getInt("cateid");
                }
            }
        }

        initToolbar();
        setupContent();

        // The fragment gets the category id and fixed paging values; offset and limit are both 0
        // here because nothing changes them before this call.
        GiftListFragment giftListFragment = GiftListFragment.newInstance(
                "synthesis",
                offset,
                limit,
                categoryId,
                null,
                null,
                null);

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.gift_list_container, giftListFragment);
        transaction.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (goldTask != null) {
            goldTask.cancel(true);
            goldTask = null;
        }
        firstLoad = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The token is read again on every resume so a login done on another screen takes effect
        // here.
        userToken = PrefsHolder.userPrefs.getString("user_token", "");
        if (!android.text.TextUtils.isEmpty(userToken)) {
            // Cancelling the earlier task keeps an old result from arriving after the newer
            // request.
            if (goldTask != null) {
                goldTask.cancel(true);
            }
            goldTask = new GoldBalanceTask();
            goldTask.execute();
        }
        loading = false;
        firstLoad = true;
    }

    private void setupContent() {
    }

    private void initToolbar() {
        initHeader();
        setHeaderTitle(getResources().getString(R.string.title_activity_gift_list));
        setHeaderBack();
    }

    /**
     * get the user's gold balance
     */
    class GoldBalanceTask extends AsyncTask<Object, Integer, String> {
        /**
         * Decided on the UI thread before the request; when false, no request is made and a
         * "network unavailable" toast is shown instead.
         */
        private boolean networkAvailable = false;
        private Exception error;

        @Override
        protected void onPreExecute() {
            // A network type of 0 is treated as no connection.
            networkAvailable = NetworkUtil.getNetworkType(activity) != 0;
        }

        @Override
        protected String doInBackground(Object... params) {
            String jsonGoldBalance = null;
            try {
                if (networkAvailable) {
                    jsonGoldBalance = GiftApi.getMyGold(userToken);
                }
            } catch (Exception e) {
                error = e;
            }
            return jsonGoldBalance;
        }

        @Override
        protected void onPostExecute(String jsonGoldBalance) {
            // Checks run in order: no network, then exception, then empty reply, then a server
            // "err_msg"; each ends the method.
            if (!networkAvailable) {
                ToastUtil.showToast(activity, "网络连接不可用，请稍后再试", MessageType.NET);
                return;
            }
            if (error != null) {
                ToastUtil.showToast(activity, error.getMessage(), MessageType.NET);
                return;
            }
            if (android.text.TextUtils.isEmpty(jsonGoldBalance)) return;
            try {
                JSONObject jsonObject = new JSONObject(jsonGoldBalance);
                String error_msg = jsonObject.optString("err_msg");
                if (!android.text.TextUtils.isEmpty(error_msg)) {
                    ToastUtil.showToast(activity, error_msg);
                    return;
                }
                JSONObject jsonObjectData = jsonObject.optJSONObject("data");
                if (jsonObjectData == null) return;
                if (jsonObjectData.length() == 0) return;
                // optInt gives 0 when the field is missing or not numeric, so a malformed reply
                // sets the balance to 0 instead of failing.
                userGold = jsonObjectData.optInt("user_account_gold");
            } catch (JSONException e) {
                ToastUtil.showToast(activity, "网络错误", MessageType.NET);
            }
        }
    }
}
