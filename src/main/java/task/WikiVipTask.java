/*
 * A VipStatusTask fixed to the module key "wiki", so callers pass only the context and listener.
 */
package task;

import android.content.Context;

import cn.dorvebex.android.async.TaskSuccessListener;

import drugvip.VipStatusTask;

/**
 * 知识库会员状态
 */
public class WikiVipTask extends VipStatusTask {

    public WikiVipTask(Context context, TaskSuccessListener listener) {
        super(context, listener, "wiki");
    }
}
