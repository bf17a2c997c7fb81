/*
 * Shows SpecialReport entries as rows from item_news, each with a title, an input date formatted
 * by DateUtil2 and a thumbnail loaded through the injected ImageLoader. The image view's tag
 * records the URL last requested, so rebinding the same report skips a reload. Clicks reach the
 * package-visible listener through NewsItemClickListener, which carries the bound position.
 */
package cn.dorvebex.android.home.adapter2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.common.util.DateUtil2;
import cn.dorvebex.android.meeting.model.SpecialReport;

import java.util.ArrayList;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.NewsViewHolder> {
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public ArrayList<SpecialReport> items;

    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    OnItemClickListener listener;

    public NewsAdapter(Context context, ArrayList<SpecialReport> items) {
        this.items = items;
    }

    /**
     * Call this before binding a row that has an image, because the loader is used there without a
     * check. Both cache flags are on, so a repeated URL can be served without fetching it again.
     */
    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        displayOptions = builder.build();
    }

    @Override
    public int getItemCount() {
        // A null list means zero rows.
        if (items == null) return 0;

        return items.size();
    }

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news, parent, false);
        return new NewsViewHolder(itemView);
    }

    public void setItems(ArrayList<SpecialReport> items) {
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(NewsViewHolder holder, int position) {
        SpecialReport specialReport = items.get(position);
        holder.titleView.setText(specialReport.title);
        // The pattern asks for year, month and day only, so no time of day is shown.
        holder.dateView.setText(DateUtil2.format2(specialReport.inputTime, "yyyy-MM-dd"));
        if (!TextUtils.isEmpty(specialReport.image)) {
            // 判断展示项目中的图片是不是这张图片
            String url = (String) holder.imageView.getTag();
            if (!specialReport.image.equals(url)) {
                holder.imageView.setImageResource(R.drawable.app_default_thumb_226x170);
                imageLoader.displayImage(specialReport.image, holder.imageView, displayOptions);
                holder.imageView.setTag(specialReport.image);
            }
        } else {
            // With no image, the row gets the placeholder and a null tag, so a later report with
            // an image on this recycled view always starts a load.
            holder.imageView.setImageResource(R.drawable.app_default_thumb_226x170);
            holder.imageView.setTag(null);
        }
        // Each bind installs a new listener holding this row's position.
        holder.container.setOnClickListener(new NewsItemClickListener(this, position));
    }

    static class NewsViewHolder extends RecyclerView.ViewHolder {
        private View container;
        private TextView titleView;
        private TextView dateView;
        private ImageView imageView;

        public NewsViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            titleView = itemView.findViewById(R.id.title);
            dateView = itemView.findViewById(R.id.date);
            imageView = itemView.findViewById(R.id.image);
        }
    }
}
