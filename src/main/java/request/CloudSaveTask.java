/*
 * Adds nothing to VipStateTask; the constructor passes its context and listener straight through.
 */
package request;

import android.content.Context;

import cn.dorvebex.android.async.TaskSuccessListener;

import m4.VipStateTask;

/**
 * 保存到云盘前先刷新指南会员状态（存入 userPrefs），listener 据此决定是否保存
 */
public class CloudSaveTask extends VipStateTask {

    public CloudSaveTask(Context context, TaskSuccessListener listener) {
        super(context, listener);
    }
}
