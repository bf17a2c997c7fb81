/*
 * Runs the parent membership-status task with kind guide, so results are cached under guide
 * preference keys.
 */
package guidevip;

import android.content.Context;

import cn.dorvebex.android.async.TaskSuccessListener;

import drugvip.VipStatusTask;

/**
 * 指南会员状态
 */
public class GuideVipTask extends VipStatusTask {

    public GuideVipTask(Context context, TaskSuccessListener listener) {
        super(context, listener, "guide");
    }
}
