/*
 * Shows followed journals, with cover and journal name, in a RecyclerView and leaves click wiring
 * to ListAdapterBase through bindClick. Opening a journal starts the SDK's site detail screen for
 * it.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorvebex.android.R;

import com.dramelor.sdk.admin.DramelorSDK;
import com.dramelor.sdk.entry.Site;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Journals the user follows; a tap opens a journal. Deleting only drops it from this list (the
 * host app keeps the follows).
 */
public class ItemAdapter extends ListAdapterBase<Site, ItemAdapter.Holder> {
    public ItemAdapter(Context context, List<Site> list) {
        super(context, list);
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.zh_item_site, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Site site = list.get(position);
        holder.title.setText(site.getJournal_cn());
        // The image loader fetches the cover asynchronously into the recycled ImageView.
        ImageLoader.getInstance().displayImage(site.getImage_url(), holder.cover);
        bindClick(holder.itemView, position);
    }

    @Override
    public void onOpen(Site site) {
        // Hands the whole Site to the detail screen, so no lookup by position is needed there.
        DramelorSDK.goToZhDetailSiteActivity(mContext, site);
    }

    @Override
    public void onDelete(Site site) {
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public ImageView cover;
        public TextView title;

        public Holder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.iv_cover);
            title = itemView.findViewById(R.id.tv_title);
        }
    }
}
