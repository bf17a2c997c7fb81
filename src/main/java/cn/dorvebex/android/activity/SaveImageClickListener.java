/*
 * Saves the image on the image viewer's current page. It reads the pager position, looks up that
 * page's URL, and for a network URL either starts the save task or, if write-storage permission is
 * missing, requests it with code 1. URLs that are not network URLs are ignored.
 */
package cn.dorvebex.android.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;
import android.webkit.URLUtil;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class SaveImageClickListener implements View.OnClickListener {

    private final ViewImageListActivity activity;

    SaveImageClickListener(ViewImageListActivity activity){
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The index is stored on the activity rather than in a local, so other activity code can
        // read it later.
        activity.pageIndex = activity.viewPager.getCurrentItem();
        // imageUrls needs an entry for every pager position, because get throws for an index past
        // its end.
        String imgUrl = activity.imageUrls.get(activity.pageIndex);
        if(URLUtil.isNetworkUrl(imgUrl)){
            if (ContextCompat.checkSelfPermission(activity.hostContext,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                activity.saveTask = activity.new ImageSaveTask(imgUrl);
                activity.saveTask.execute();
            } else {
                //动态申请权限
                ActivityCompat.requestPermissions(activity, ViewImageListActivity.storagePermissions, 1);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
