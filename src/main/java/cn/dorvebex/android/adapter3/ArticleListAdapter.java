/*
 * Shows organizations as RecyclerView rows, each with a name and a logo that Universal Image
 * Loader fetches using memory and disk caching. onCreateViewHolder inflates a row, and its holder
 * looks up the row's views once. onBindViewHolder fills those views and puts an ItemClickListener
 * holding the row position on the row container. That listener passes clicks on to whatever was
 * given to setOnItemClickListener.
 */
package cn.dorvebex.android.adapter3;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import cn.dorvebex.android.R;
import cn.dorvebex.android.article.model.Organization;

import java.util.ArrayList;
import java.util.List;

public class ArticleListAdapter
        extends RecyclerView.Adapter<ArticleListAdapter.ArticleViewHolder> {

    private ImageLoader imageLoader;
    /**
     * Public and replaced by setItems; getItemCount shows a null list as zero rows.
     */
    public ArrayList<Organization> items;
    private DisplayImageOptions displayOptions;
    /**
     * Package-visible so ItemClickListener can read it at click time; it may stay null, and then
     * clicks are only tracked.
     */
    OnItemClickListener itemClickListener;

    /**
     * Only swaps the reference and notifies no observer, so a notify call must follow before the
     * new list shows.
     */
    public void setItems(ArrayList<Organization>items) {
        this.items = items;
    }

    public ArticleListAdapter(ArrayList<Organization> items, ImageLoader imageLoader) {
        this.items = items;
        this.imageLoader = imageLoader;
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        this.displayOptions = builder.build();
    }

    @Override
    public ArticleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_item_simple_article, parent, false);
        return new ArticleViewHolder(view);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    @Override
    public void onBindViewHolder(ArticleViewHolder holder, int position, List<Object> payloads) {
        // The base class sends this call on to the two-argument onBindViewHolder, so payloads
        // always lead to a full rebind.
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(final ArticleViewHolder holder, final int position) {
        final Organization org = items.get(position);
        String title = org.nameCn;
        if (TextUtils.isEmpty(title)) {
            title = org.nameEn;
        }
        holder.titleView.setText(title);
        String url = org.logoUrl;
        if (!TextUtils.isEmpty(url)) {
            imageLoader.displayImage(url, holder.thumbnail, displayOptions);
        } else {
            // Needed because holders are reused; without it, a row with no logo would keep the
            // image of the item it showed before.
            holder.thumbnail.setImageResource(R.drawable.placeholder_default);
        }
        // The position is fixed at bind time, so a click reports the index this row had when it
        // was last bound.
        holder.container.setOnClickListener(new ItemClickListener(this, position));
    }

    static class ArticleViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnail;
        private TextView titleView;
        private LinearLayout container;

        public ArticleViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.ll_container);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            titleView = itemView.findViewById(R.id.name);
        }
    }
}
