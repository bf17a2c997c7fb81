/*
 * Turns a long press on the downloaded-files list into the delete dialog for that file.
 */
package cn.dorvebex.android.account.fragment;

import android.view.View;
import android.widget.AdapterView;

import cn.dorvebex.android.course.model.CourseItem;

class FileItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final DownloadedFilesFragment owner;

    FileItemLongClickListener(DownloadedFilesFragment owner) {
        this.owner = owner;
    }

    // 侦听列表中的长按
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // 点击的是附加的头布局
        int headCount = owner.listView.getHeaderViewsCount();
        // The header offset works as in FileItemClickListener. A header or a null entry returns
        // false, so the long press is not consumed.
        int dataPosition = position - headCount;
        if (dataPosition < 0) {
            return false;
        }
        CourseItem file = owner.files.get(dataPosition);
        if (file == null) {
            return false;
        }
        owner.showDeleteDialog(file);
        // Returning true consumes the long press so it is not also handled as a plain click.
        return true;
    }

}
