/*
 * Reuses the finished-videos list adapter, including edit mode and row deletion, and changes only
 * the size column so it shows progress instead of the total size.
 */
package cn.dorvebex.android.account.adapter;

import android.content.Context;
import android.widget.TextView;

import cn.dorvebex.android.account.model.OffLineItem;
import cn.dorvebex.android.common.util.FileUtils;

import java.util.ArrayList;

/**
 * 缓存中的视频：同已缓存列表，大小一栏显示已下载/总大小
 */
public class OffLineDownloadingAdapter extends OffLineFinishAdapter {

    public OffLineDownloadingAdapter(Context context, ArrayList<OffLineItem> items, TextView editButton) {
        super(context, items, editButton);
    }

    @Override
    String progressText(OffLineItem item) {
        // Both byte counts go through FileUtils.formatFileSize and are joined by a slash, so a
        // finished count of 1048576 against a fileSize of 4194304 shows the two formatted sizes as
        // downloaded/total.
        return FileUtils.formatFileSize(item.finished) + "/" + FileUtils.formatFileSize(item.fileSize);
    }
}
