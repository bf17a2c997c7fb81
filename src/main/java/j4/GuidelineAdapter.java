/*
 * RecyclerView adapter that shows promotion ads first and guidelines after them in one list.
 * getItems joins both lists in that order and getItemCount sums their sizes, so positions below
 * the ad count are ads and the rest are guidelines shifted by that count. Every row uses one
 * layout. Ads show title, description and image; guidelines show title, branch and date. Of the
 * data setters, only setList can notify the adapter.
 */
package j4;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.guideline.model.Guideline;
import cn.dorvebex.android.model.PromotionAd;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 指南列表：推广位在前、指南在后；行显示标题、科室与发布日期（广告显示标题与图片）。
 * 点击回调行在 RecyclerView 中的位置（含头部），由调用方减去头部数。
 */
public class GuidelineAdapter extends RecyclerView.Adapter<GuidelineAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final Context context;
    private List<Guideline> guidelines;
    private List<PromotionAd> promotionAds;
    /**
     * Optional; without it ad images are not loaded.
     */
    private ImageLoader imageLoader;
    private OnItemClickListener listener;

    public GuidelineAdapter(Context context, List<Guideline> guidelines) {
        this.context = context;
        this.guidelines = guidelines;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setData(List<Guideline> guidelines) {
        this.guidelines = guidelines;
    }

    public void setGuidelines(List<Guideline> guidelines) {
        this.guidelines = guidelines;
    }

    public void setList(List<Guideline> guidelines, boolean refresh) {
        this.guidelines = guidelines;
        // Passing false leaves the refresh to the caller, as the other setters always do.
        if (refresh) {
            notifyDataSetChanged();
        }
    }

    public void setPromotionAds(List<PromotionAd> promotionAds) {
        this.promotionAds = promotionAds;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /** 当前各行对应的对象：推广位在前，指南在后 */
    public Object[] getItems() {
        // For example, 2 ads and 3 guidelines give 5 items: ads at 0 and 1, guidelines at 2 to 4.
        List<Object> items = new ArrayList<>();
        if (promotionAds != null) {
            items.addAll(promotionAds);
        }
        if (guidelines != null) {
            items.addAll(guidelines);
        }
        return items.toArray();
    }

    @Override
    public int getItemCount() {
        // Must equal the length of getItems; each null list counts as zero.
        return (promotionAds == null ? 0 : promotionAds.size()) + (guidelines == null ? 0 : guidelines.size());
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_guideline, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        // Rebuilds the joined array on each bind to find the item at this position.
        Object item = getItems()[position];
        if (item instanceof PromotionAd) {
            PromotionAd ad = (PromotionAd) item;
            holder.titleView.setText(ad.advert_title);
            holder.infoView.setText(ad.description);
            // Rows are reused between ads and guidelines, so both branches set the logo
            // visibility.
            holder.logoView.setVisibility(View.VISIBLE);
            if (imageLoader != null) {
                imageLoader.displayImage(ad.advert_img, holder.logoView);
            }
        } else {
            Guideline guideline = (Guideline) item;
            holder.titleView.setText(guideline.title);
            // 已读的指南标题变灰
            holder.titleView.setEnabled(guideline.is_viewed == 0);
            // Branch and date are joined with two spaces.
            holder.infoView.setText(guideline.branch_name + "  " + guideline.publish_date);
            holder.logoView.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Read at click time, so it gives the row's current place, counting the
                    // leading ads.
                    listener.onItemClick(holder.getLayoutPosition());
                }
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView titleView;
        final TextView infoView;
        final ImageView logoView;

        Holder(View view) {
            super(view);
            // All three views come from item_guideline and are looked up once per holder.
            titleView = view.findViewById(R.id.tv_title);
            infoView = view.findViewById(R.id.tv_info);
            logoView = view.findViewById(R.id.iv_logo);
        }
    }
}
