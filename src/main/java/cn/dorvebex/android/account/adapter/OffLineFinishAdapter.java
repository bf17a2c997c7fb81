/*
 * Binds cached-video rows into a ListView and holds an edit mode that shows a delete control on
 * every row. toggleEditMode flips the mode, relabels the edit button and redraws. A row's delete
 * removes the database record through OffLineDao, then the local file, then the list entry. When
 * the list becomes empty, edit mode is switched off and the edit button is hidden. Subclasses
 * change only the size column through progressText.
 */
package cn.dorvebex.android.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.account.model.OffLineItem;
import cn.dorvebex.android.common.util.FileUtils;
import cn.dorvebex.android.eclass.dao.OffLineDao;

import java.io.File;
import java.util.ArrayList;

/**
 * 已缓存的视频：标题、大小；编辑状态下每行可删除（记录与文件），删空后隐藏头部编辑按钮
 */
public class OffLineFinishAdapter extends BaseAdapter {
    /**
     * items is the caller's list, not a copy, so deleting a row also removes the item from the
     * list the owning screen holds.
     */
    Context context;
    ArrayList<OffLineItem> items;
    TextView editButton;
    /**
     * Read on every getView, so a change needs notifyDataSetChanged before rows show or hide their
     * delete control.
     */
    boolean editMode;

    public OffLineFinishAdapter(Context context, ArrayList<OffLineItem> items, TextView editButton) {
        this.context = context;
        this.items = items;
        this.editButton = editButton;
    }

    /** 切换编辑状态，头部按钮显示"完成"/"编辑" */
    public void toggleEditMode() {
        editMode = !editMode;
        editButton.setText(editMode ? "完成" : "编辑");
        // Redraws every visible row so each delete control follows the new mode at once.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list is shown as empty rather than failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is the id, so ids shift when a row above is deleted.
        return position;
    }

    /**
     * Hook for the size column: the total size here, downloaded/total in
     * OffLineDownloadingAdapter.
     */
    String progressText(OffLineItem item) {
        return FileUtils.formatFileSize(item.fileSize);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, so every view below is set again on each bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.account_offline_item, parent, false);
        }
        final OffLineItem item = items.get(position);
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(item.title);
        ((TextView) convertView.findViewById(R.id.tv_size)).setText(progressText(item));
        TextView deleteView = convertView.findViewById(R.id.tv_delete);
        deleteView.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // A new listener is set on each bind so a recycled row deletes the item it shows now, not
        // the one it showed before.
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The record goes first, then the file (skipped when filePath is null), then the
                // in-memory entry, so a failed file delete still leaves the row gone from the
                // list.
                new OffLineDao(context).delete(item.id);
                if (item.filePath != null) {
                    new File(item.filePath).delete();
                }
                items.remove(item);
                // After the last row is removed there is nothing left to edit, so the mode is
                // reset before the final redraw.
                if (items.isEmpty()) {
                    editMode = false;
                    editButton.setVisibility(View.INVISIBLE);
                }
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
}
