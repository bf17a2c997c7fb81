/*
 * Forwards share platform callbacks to the activity's uiHandler as messages, so the handling runs
 * on the handler's looper thread. Code 1 carries the platform name on completion, code 2 has no
 * payload on cancel, and code 3 carries the error text on failure.
 */
package cn.dorvebex.android.group.activity;

import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

// 分享结果回调，转交 Handler 处理
class TopicShareListener implements PlatformActionListener {

    final TopicPostListActivity activity;

    TopicShareListener(TopicPostListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(Platform platform, int action) {
        activity.uiHandler.sendEmptyMessage(2);
    }

    @Override
    public void onComplete(Platform platform, int action,
                           HashMap<String, Object> res) {
        Message msg = new Message();
        msg.what = 1;
        msg.obj = platform.getName();
        activity.uiHandler.sendMessage(msg);
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        t.printStackTrace();

        Message msg = new Message();
        msg.what = 3;
        msg.obj = t.getMessage();
        activity.uiHandler.sendMessage(msg);
    }
}
