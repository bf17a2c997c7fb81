/*
 * Builds the home feed rows from a list of articles plus at most one promotion, merging both into
 * one flat array in getItems and using that array for the row count and for each bind. An article
 * row shows its title in a read or unread colour, a date-and-comment-count line and an optional
 * thumbnail; the promotion row reuses the same layout with the ad title and image. Clicks report
 * the position in the merged array, where the promotion sits at index 1 when present, so article
 * indexes after it are shifted by one.
 */
package cn.dorvebex.android.learning.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.common.util.DateUtil2;
import cn.dorvebex.android.content.model.Article;
import cn.dorvebex.android.model.PromotionAd;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 首页"资讯"/"进展"列表：文章行（标题、缩略图、时间、评论数，已读置灰）和插入的推广行。
 */
public class ContentAdapter extends RecyclerView.Adapter<ContentAdapter.RowHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final Context context;
    private ArrayList<Article> articles;
    /**
     * Only one promotion is held; addAd replaces an earlier one, and neither setData nor addAd
     * notifies the view.
     */
    private PromotionAd ad;
    private OnItemClickListener listener;

    public ContentAdapter(Context context, ArrayList<Article> articles) {
        this.context = context;
        this.articles = articles;
    }

    public void setData(ArrayList<Article> articles) {
        this.articles = articles;
    }

    /**
     * 推广位显示在第一条文章之后
     */
    public void addAd(PromotionAd ad) {
        this.ad = ad;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public Object[] getItems() {
        ArrayList<Object> items = new ArrayList<>();
        if (articles != null) {
            items.addAll(articles);
        }
        if (ad != null) {
            // Index is min(1, size): with 3 articles the ad becomes item 1, giving [a0, ad, a1,
            // a2]; with no articles it is item 0 and the list shows only the ad.
            items.add(Math.min(1, items.size()), ad);
        }
        return items.toArray();
    }

    @Override
    public int getItemCount() {
        // Count comes from the merged array, so it includes the promotion slot.
        return getItems().length;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_content_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        // The merged array is rebuilt on each bind so the position matches getItemCount's view of
        // the data.
        Object item = getItems()[position];
        String image;
        if (item instanceof Article) {
            Article article = (Article) item;
            holder.title.setText(article.title);
            // readFlag 1 selects the read colour; any other value counts as unread.
            holder.title.setTextColor(ContextCompat.getColor(context, article.readFlag == 1 ? R.color.text_read : R.color.text_unread));
            // Date is formatted as yyyy-MM-dd, then two spaces, the comment count and the comment
            // suffix.
            holder.info.setText(DateUtil2.formatTimestamp(article.inputTime, "yyyy-MM-dd") + "  " + article.commentCount + "评论");
            image = article.thumb;
        } else {
            PromotionAd promotionAd = (PromotionAd) item;
            holder.title.setText(promotionAd.advert_title);
            holder.info.setText("推广");
            image = promotionAd.advert_img;
        }
        // Thumbnail visibility is set both ways on every bind because row views are recycled
        // between entries with and without images.
        if (TextUtils.isEmpty(image)) {
            holder.thumb.setVisibility(View.GONE);
        } else {
            holder.thumb.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(image, holder.thumb);
        }
        final int clicked = position;
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(clicked);
            }
        });
    }

    public static class RowHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView info;
        final ImageView thumb;

        RowHolder(View view) {
            super(view);
            title = view.findViewById(R.id.content_title);
            info = view.findViewById(R.id.content_info);
            thumb = view.findViewById(R.id.content_thumb);
        }
    }
}
