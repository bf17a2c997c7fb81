/*
 * Entry point for downloads. It ignores an empty URL, shows a toast saying the download was added,
 * and starts DownLoadService with the URL and the optional file name as extras.
 */
package cn.dorvebex.android.group.download;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.dorvebex.android.R;
import cn.dorvebex.android.common.util.ToastUtil;

/**
 * 管理下载
 */

public class DownloadLauncher {

    /**
     * 开启下载
     */
    public static void startDownload(Context activity, String url, String fileName) {
        // A null or "" URL returns before the toast, so nothing visible happens.
        if (TextUtils.isEmpty(url))
            return;

        ToastUtil.showToast(activity, activity.getString(R.string.download_add));

        Intent intent = new Intent(activity, DownLoadService.class);
        intent.putExtra("url", url);
        intent.putExtra("file_name", fileName);
        activity.startService(intent);
    }
}
