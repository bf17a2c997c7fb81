/*
 * Loads the two counts shown in the coupon center: gold coins by token and cash vouchers by user
 * ID. Each method runs a CountTask with its own request, a key to read inside data, and a flag
 * that chooses which view callback gets the number.
 */
package mvp;

import android.os.AsyncTask;

import cn.dorvebex.android.api.AccountApi;
import cn.dorvebex.android.api.GiftApi;
import cn.dorvebex.android.base.BasePresenter;

import java.util.concurrent.Callable;

import org.json.JSONObject;

/**
 * 卡券中心：金币数、代金券数
 */
public class CouponCenterPresenter extends BasePresenter<CouponCenterView> {

    public void loadWithToken(String token) {
        // The gold count is read from data.user_account_gold and goes to showGoldCoinCount.
        new CountTask(() -> GiftApi.getMyGold(token), "user_account_gold", true).execute();
    }

    public void loadWithUserId(long userId) {
        // The voucher count is read from data.count and goes to showCashVoucherNumber.
        new CountTask(() -> AccountApi.getCashVoucherCount(userId), "count", false).execute();
    }

    /**
     * 读取应答 data 中的数量；出错时不更新界面
     */
    class CountTask extends AsyncTask<Object, Integer, Integer> {
        private final Callable<String> request;
        private final String key;
        private final boolean goldCoin;

        CountTask(Callable<String> request, String key, boolean goldCoin) {
            this.request = request;
            this.key = key;
            this.goldCoin = goldCoin;
        }

        @Override
        protected Integer doInBackground(Object... params) {
            try {
                JSONObject data = new JSONObject(request.call()).optJSONObject("data");
                // A missing data object gives null and no callback, but data without the key gives
                // 0, because optInt returns 0.
                return data == null ? null : data.optInt(key);
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Integer count) {
            // A null count means the request failed or had no data, and the view is then left
            // unchanged.
            if (view == null || count == null) {
                return;
            }
            if (goldCoin) {
                view.showGoldCoinCount(count);
            } else {
                view.showCashVoucherNumber(count);
            }
        }
    }
}
