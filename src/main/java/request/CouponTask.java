/*
 * Asks GuidelineApi.getUserCouponsCount for the count through JsonTask, using the stored
 * user_token. A missing token is sent as an empty string.
 */
package request;

import android.content.Context;

import cn.dorvebex.android.api.GuidelineApi;
import cn.dorvebex.android.async.TaskSuccessListener;
import cn.dorvebex.android.common.util.PrefsHolder;

/**
 * 下载券数量
 */
public class CouponTask extends JsonTask {

    public CouponTask(Context context, TaskSuccessListener listener) {
        super(() -> GuidelineApi.getUserCouponsCount(token()), listener);
    }

    private static String token() {
        return PrefsHolder.userPrefs.getString("user_token", "");
    }
}
