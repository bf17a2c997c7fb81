/*
 * Sends one view record through JsonTask with a null listener, so the reply is parsed but
 * delivered to no one.
 */
package request;

import cn.dorvebex.android.api.GuidelineApi;
import cn.dorvebex.android.common.util.PrefsHolder;

/**
 * 记录一次指南浏览（来源如 "cma"）
 */
public class ViewRecordTask extends JsonTask {

    public ViewRecordTask(Long guideId, int subType, String source) {
        super(() -> GuidelineApi.addViewRecord(PrefsHolder.userPrefs.getString("user_token", ""), guideId, subType, source), null);
    }
}
