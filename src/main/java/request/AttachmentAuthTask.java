/*
 * Runs GuidelineApi.downloadCoupon through JsonTask with the stored user_token, the guide id and
 * subType. The lambda reads the token when the task runs, not when it is built.
 */
package request;

import android.content.Context;

import cn.dorvebex.android.api.GuidelineApi;
import cn.dorvebex.android.async.TaskSuccessListener;
import cn.dorvebex.android.common.util.PrefsHolder;

/**
 * 使用下载券取得附件的下载权限
 */
public class AttachmentAuthTask extends JsonTask {

    public AttachmentAuthTask(Context context, Long guideId, int subType, TaskSuccessListener listener) {
        super(() -> GuidelineApi.downloadCoupon(token(), guideId, subType), listener);
    }

    private static String token() {
        return PrefsHolder.userPrefs.getString("user_token", "");
    }
}
