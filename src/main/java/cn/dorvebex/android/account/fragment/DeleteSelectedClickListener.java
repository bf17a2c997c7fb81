/*
 * Deletes every guideline whose selected flag is set. Each one is removed from the fragment's list
 * and from the DAO, and when the DAO reports a deleted row, the matching file in the download
 * directory is removed too. Afterwards the checked states are cleared, the selection count is
 * refreshed and the select-all bar's click handler is fired. isLoading serves as a marker of
 * whether anything was selected, so a tap with nothing selected shows a prompt instead.
 */
package cn.dorvebex.android.account.fragment;

import android.text.TextUtils;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import cn.dorvebex.android.article.model.Guideline;
import cn.dorvebex.android.common.util.ToastUtil;
import cn.dorvebex.android.guideline.download.DownloadPathHelper;

import java.io.File;
import java.util.Iterator;

class DeleteSelectedClickListener implements View.OnClickListener {
    final MyGuidelineListFragment2 owner;

    DeleteSelectedClickListener(MyGuidelineListFragment2 owner) {
        this.owner = owner;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        // 批量删除
        for (Iterator<Guideline> iterator = owner.guidelines.iterator(); iterator
                .hasNext(); ) {
            Guideline item = iterator.next();
            if (item.selected) {
                owner.isLoading = true;
                // Removing through the iterator keeps the loop valid while the list shrinks. The
                // item leaves the in-memory list even when the DAO deletes no row.
                iterator.remove();
                int rows = owner.dao.deleteById(item.id);
                if (rows > 0) {
                    String fileName = item.fileName;
                    // An empty file name skips the file delete, so the download directory itself
                    // is never targeted.
                    if (!TextUtils.isEmpty(fileName)) {
                        File f = new File(DownloadPathHelper.getDownloadDir()
                                + "/" + fileName);
                        f.delete();
                    }
                }

                if (rows > 0) {
                    owner.adapter.updateItems(owner.guidelines, owner.editMode, null);
                    owner.adapter.notifyDataSetChanged();
                }
            }
        }
        owner.listView.clearChoices();
        owner.updateSelectedCount();
        // Fires whatever click handler is attached to selectAllLayout, so the bar state is reset
        // through that handler rather than here.
        owner.selectAllLayout.performClick();

        // isLoading is still false only when no item had selected set; otherwise it is reset for
        // the next tap.
        if (owner.isLoading == false) {
            ToastUtil.showToast(owner.getActivity(), "请选择要删除的文件");
        } else {
            owner.isLoading = false;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

}
