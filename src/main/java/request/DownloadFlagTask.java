/*
 * Runs GuidelineApi.getDownloadFlag through JsonTask for a guide id and subType, with user_token
 * read from userPrefs on the background thread. The JSON reply goes to the listener.
 */
package request;

import android.content.Context;

import cn.dorvebex.android.api.GuidelineApi;
import cn.dorvebex.android.async.TaskSuccessListener;
import cn.dorvebex.android.common.util.PrefsHolder;

/**
 * 查询当前用户能否下载该指南（如开通会员后）
 */
public class DownloadFlagTask extends JsonTask {

    public DownloadFlagTask(Context context, Long guideId, int subType, TaskSuccessListener listener) {
        super(() -> GuidelineApi.getDownloadFlag(token(), guideId, subType), listener);
    }

    private static String token() {
        return PrefsHolder.userPrefs.getString("user_token", "");
    }
}
