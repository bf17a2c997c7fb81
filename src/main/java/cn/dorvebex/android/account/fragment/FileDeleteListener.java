/*
 * Handles the choice made in the dialog built by DownloadedFilesFragment.showDeleteDialog. Choice
 * 0 removes the file through performDelete and, on success, hands the fragment's files list back
 * to adapter and redraws it; otherwise a failure toast is shown.
 */
package cn.dorvebex.android.account.fragment;

import android.content.DialogInterface;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.course.model.CourseItem;

class FileDeleteListener implements DialogInterface.OnClickListener {
    final DownloadedFilesFragment owner;
    final CourseItem file;

    FileDeleteListener(DownloadedFilesFragment owner, CourseItem file) {
        this.owner = owner;
        this.file = file;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0://删除
                // Success here means the item was removed from the fragment's list; the disk
                // delete result plays no part.
                if (DownloadedFilesFragment.performDelete(owner, file)) {
                    ToastUtil.showToast(owner.getActivity(), "删除成功");
                    owner.adapter.setItems(owner.files);
                    owner.adapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showToast(owner.getActivity(), "删除失败");
                }
                break;
        }
        // The dialog click is reported to analytics whatever the choice.
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }

}
