/*
 * Binds a list of Site items to RecyclerView rows that show the getJournal_cn text and a cover
 * image, and opens the SDK's site detail screen for the tapped site. setList swaps the whole list
 * and redraws every row.
 */
package d;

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
 * The journals of the library; a tap opens a journal.
 */
public class SiteAdapter extends RecyclerView.Adapter<SiteAdapter.Holder> {
    public Context mContext;
    private List<Site> list;

    public SiteAdapter(Context context, List<Site> list) {
        mContext = context;
        this.list = list;
    }

    /**
     * The reference is kept without copying, so later changes to the caller's list show up after
     * the next redraw.
     */
    public void setList(List<Site> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.zh_item_site, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final Site site = list.get(position);
        holder.title.setText(site.getJournal_cn());
        // Universal Image Loader fetches the cover asynchronously into the row's ImageView.
        ImageLoader.getInstance().displayImage(site.getImage_url(), holder.cover);
        // A new listener is set on every bind, so a recycled row opens the site it now shows,
        // captured through the final local.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DramelorSDK.goToZhDetailSiteActivity(mContext, site);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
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
