/*
 * Shows downloaded contents with their title and journal name, leaving click wiring to
 * ListAdapterBase through bindClick. This class implements the base class's open and delete hooks.
 * Opening starts the SDK's web reader for the content. Deleting clears the content's two on-disk
 * folders and its database record in the background.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorvebex.android.R;

import com.dramelor.sdk.admin.DramelorManager;
import com.dramelor.sdk.admin.DramelorSDK;
import com.dramelor.sdk.admin.ShapeDrawables;
import com.dramelor.sdk.entry.Content;

import java.util.List;

import dao.ContentDao;

/**
 * Downloaded contents; a tap opens one in the reader, deleting removes its files and record.
 */
public class DownloadAdapter extends ListAdapterBase<Content, DownloadAdapter.Holder> {
    public DownloadAdapter(Context context, List<Content> list) {
        super(context, list);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.zh_item_download, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Content content = list.get(position);
        holder.title.setText(content.getTitle());
        holder.info.setText(content.getJournal_cn() == null ? "" : content.getJournal_cn());
        bindClick(holder.itemView, position);
    }

    @Override
    public void onOpen(Content content) {
        DramelorSDK.goToZhWebActivity(mContext, content);
    }

    @Override
    public void onDelete(final Content content) {
        // File and database work runs off the UI thread. This method returns before deletion
        // finishes and leaves the adapter's list untouched.
        ShapeDrawables.runInBackground(new Runnable() {
            @Override
            public void run() {
                // Both folders are removed before the record, and all three are keyed by the
                // content id.
                DramelorManager.delFolder(ShapeDrawables.getContentDir(content.getContent_id()));
                DramelorManager.delFolder(ShapeDrawables.getWebDir(content.getContent_id()));
                ContentDao.getInstance().delete(content.getContent_id());
            }
        });
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public TextView title, info;

        public Holder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            info = itemView.findViewById(R.id.tv_info);
        }
    }
}
