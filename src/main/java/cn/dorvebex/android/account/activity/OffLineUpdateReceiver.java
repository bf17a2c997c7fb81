/*
 * Receiver owned by OffLineActivity. On any intent it reloads and redraws the list in the
 * activity's fragment container, but only when that container holds the downloading list and the
 * list's view exists.
 */
package cn.dorvebex.android.account.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import cn.dorvebex.android.R;
import cn.dorvebex.android.account.fragment.OffLineDownloadingFragment;

/**
 * 下载进度与完成广播：缓存中列表在显示时重新读取并刷新
 */
class OffLineUpdateReceiver extends BroadcastReceiver {
    final OffLineActivity activity;

    OffLineUpdateReceiver(OffLineActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        // The getView check skips a fragment whose view is not created yet or is already
        // destroyed, so its adapter is left alone then.
        if (shown instanceof OffLineDownloadingFragment && shown.getView() != null) {
            OffLineDownloadingFragment fragment = (OffLineDownloadingFragment) shown;
            // Data is reloaded first, so the following notifyDataSetChanged redraws from the fresh
            // list.
            fragment.getData();
            fragment.getAdapter().notifyDataSetChanged();
        }
    }
}
