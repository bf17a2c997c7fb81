/*
 * Binds a list of special reports to RecyclerView rows, one row per report, showing title, date,
 * category name, an optional badge and an image loaded through Universal Image Loader. Row clicks
 * go through ArticleClickListener, which reads itemClickListener from this adapter when the click
 * happens and passes the row position. There is no header row, so a row position is also the index
 * into articles. setImageLoader must run before any report with a non-empty image is bound, and
 * setArticles swaps the list without notifying the RecyclerView, so callers refresh it themselves.
 */
package cn.dorvebex.android.home.adapter2;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import cn.dorvebex.android.R;
import cn.dorvebex.android.common.util.DateUtil2;
import cn.dorvebex.android.meeting.model.SpecialReport;

import java.util.ArrayList;

public class ArticleListAdapter extends RecyclerView.Adapter<ArticleListAdapter.ArticleViewHolder> {
    /**
     * Read on every bind and count, so edits made to this list show up only after the RecyclerView
     * is told to refresh.
     */
    public ArrayList<SpecialReport> articles;

    private DisplayImageOptions displayOptions;

    private ImageLoader imageLoader;

    /**
     * Package-private so ArticleClickListener can read it at click time; a listener set after
     * binding still takes effect for rows already shown.
     */
    HomeAdapter.OnItemClickListener itemClickListener;

    public ArticleListAdapter(ArrayList<SpecialReport> specialReports) {
        this.articles = specialReports;
    }

    /**
     * The options cache each image in memory and on disk; onBindViewHolder uses both fields
     * without a null check.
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
        // A null list gives zero rows instead of failing.
        return articles == null ? 0: articles.size();
    }


    @Override
    public ArticleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_home_article, parent, false);
        return new ArticleViewHolder(v);
    }

    public void setArticles(ArrayList<SpecialReport> articles) {
        this.articles = articles;
    }

    public void setOnItemClickListener(HomeAdapter.OnItemClickListener onItemClickListener) {
        itemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(ArticleViewHolder holder, int position) {
        SpecialReport article = articles.get(position);
        holder.titleView.setText(article.title);
        // The input time is formatted with the pattern yyyy-MM-dd.
        holder.dateView.setText(DateUtil2.format2(article.inputTime, "yyyy-MM-dd"));
        holder.statsView.setText(article.reportCategoryName);

        // Only contentType 2 shows the badge image and text; every other value hides both, which
        // also clears a badge left on a recycled row.
        if (article.contentType == 2) {
            holder.badgeImage.setVisibility(View.VISIBLE);
            holder.badgeText.setVisibility(View.VISIBLE);
        } else {
            holder.badgeImage.setVisibility(View.GONE);
            holder.badgeText.setVisibility(View.GONE);
        }

        // The view tag holds the URL last requested for this ImageView; when a recycled row is
        // bound to the same URL the load is skipped, otherwise the placeholder is shown first so
        // the old image does not linger while the new one loads.
        if (!TextUtils.isEmpty(article.image)) {
            String url = (String) holder.imageView.getTag();
            if (!article.image.equals(url)) {
                holder.imageView.setImageResource(R.drawable.img_def);
                imageLoader.displayImage(article.image, holder.imageView, displayOptions);
                holder.imageView.setTag(article.image);
            }
        } else {
            // Clearing the tag makes a later bind with a real URL start a fresh load.
            holder.imageView.setImageResource(R.drawable.img_def);
            holder.imageView.setTag(null);
        }

        // A new listener is made on each bind so it carries this row's current position.
        holder.container.setOnClickListener(new ArticleClickListener(this, position));

    }

    static class ArticleViewHolder extends RecyclerView.ViewHolder {
        private View container;
        private TextView titleView;
        private TextView dateView;
        private ImageView imageView;
        private TextView statsView;
        private ImageView badgeImage;
        private TextView badgeText;

        public ArticleViewHolder(View v) {
            super(v);
            container = v.findViewById(R.id.container);
            titleView = v.findViewById(R.id.view_special_title);
            dateView = v.findViewById(R.id.view_article_date);
            imageView = v.findViewById(R.id.view_article_image);
            statsView = v.findViewById(R.id.view_brow_num);
            badgeImage = v.findViewById(R.id.view_badge_image);
            badgeText = v.findViewById(R.id.view_badge_text);
        }
    }
}
