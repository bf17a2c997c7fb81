/*
 * Feeds a RecyclerView with an optional banner row followed by one card per meeting. When the
 * banner list is non-empty, position 0 is the banner (view type 0) and each later position maps to
 * meeting index position − 1; otherwise every position is a meeting card (view type 1). Banner
 * slides carry their advert in a Bundle that BannerClickListener reads back, and card clicks go
 * through HomeItemClickListener to the OnItemClickListener set here. setImageLoader must run
 * before a card with an image is bound, and setData swaps the lists without notifying the
 * RecyclerView.
 */
package cn.dorvebex.android.home.adapter2;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import cn.dorvebex.android.R;
import cn.dorvebex.android.course.model.Advert;
import cn.dorvebex.android.meeting.model.Meeting;
import cn.dorvebex.android.meeting.parser.MeetingHelper;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;

import java.util.ArrayList;
import java.util.List;

public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Package-private so BannerClickListener can start activities and log events with it.
     */
    Context context;
    private ArrayList<Advert> banners;
    private ArrayList<Meeting> articles;
    private DisplayImageOptions displayOptions;
    private ImageLoader imageLoader;
    private LayoutInflater inflater;
    /**
     * Read by HomeItemClickListener at click time, so setting it later also covers cards already
     * bound.
     */
    OnItemClickListener itemClickListener;

    public HomeAdapter(Context context, ArrayList<Meeting> meetings, ArrayList<Advert> banners) {
        this.articles = meetings;
        this.banners = banners;
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    /**
     * Builds options that cache images in memory and on disk; both fields are used in
     * onBindViewHolder without a null check.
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
        int count = 0;
        // Example: 3 banners and 5 meetings give 6 rows; no banners and 5 meetings give 5. A null
        // meeting list gives 0 in both branches, so no banner row is shown either.
        if (banners == null || banners.size() == 0) {
            count = articles == null ? 0: articles.size();
        } else {
            count = articles == null ? 0: articles.size() + 1;
        }
        return count;
    }

    public void setData(ArrayList<Meeting> meetings, ArrayList<Advert> banners) {
        this.articles = meetings;
        this.banners = banners;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0, and only when at least one banner exists, is the banner type; every
        // other position is a card.
        if (position == 0 && banners != null && banners.size() > 0) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View v = inflater.inflate(R.layout.item_banner, parent, false);
            return new BannerViewHolder(v);
        } else {
            View v = inflater.inflate(R.layout.item_meeting_card, parent, false);
            return new ItemViewHolder(v);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        itemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            // the banner row takes position 0 when present
            int newPos = position;
            // Example: with banners present, position 1 maps to meeting 0 and position 3 to
            // meeting 2.
            if (banners != null && banners.size() > 0) {
                newPos = position - 1;
            }
            Meeting meeting = articles.get(newPos);
            ItemViewHolder holder1 = (ItemViewHolder) holder;
            holder1.titleView.setText(meeting.title);
            holder1.dateView.setText(MeetingHelper.formatDateRange(meeting.startTime, meeting.endTime));
            if (TextUtils.isEmpty(meeting.region)) {
                holder1.subtitleView.setVisibility(View.GONE);
            } else {
                holder1.subtitleView.setVisibility(View.VISIBLE);
                holder1.subtitleView.setText(meeting.region);
            }

            // The view tag holds the URL last requested for this ImageView; rebinding a recycled
            // card to the same URL skips the load, otherwise the placeholder goes in first so the
            // previous image does not show while the new one loads.
            if (!TextUtils.isEmpty(meeting.image)) {
                String url = (String) holder1.imageView.getTag();
                if (!meeting.image.equals(url)) {
                    holder1.imageView.setImageResource(R.drawable.img_def);
                    imageLoader.displayImage(meeting.image, holder1.imageView, displayOptions);
                    holder1.imageView.setTag(meeting.image);
                }
            } else {
                // Clearing the tag makes a later bind with a real URL start a fresh load.
                holder1.imageView.setImageResource(R.drawable.img_def);
                holder1.imageView.setTag(null);
            }

            // Only the tags "column" and "report" show a label, blue and orange respectively;
            // anything else makes the label INVISIBLE, which keeps its space so card layouts stay
            // aligned.
            if (!TextUtils.isEmpty(meeting.tag) && meeting.tag.equals("column")) {
                holder1.tagView.setVisibility(View.VISIBLE);
                holder1.tagView.setBackgroundResource(R.drawable.bg_meeting_tag_blue);
                holder1.tagView.setText("会议微站");
            } else if (!TextUtils.isEmpty(meeting.tag) && meeting.tag.equals("report")) {
                holder1.tagView.setVisibility(View.VISIBLE);
                holder1.tagView.setBackgroundResource(R.drawable.bg_meeting_tag_orange);
                holder1.tagView.setText("会议专题");
            } else {
                holder1.tagView.setVisibility(View.INVISIBLE);
            }

            // The listener gets the adapter position, not newPos, so with banners present the
            // first meeting reports 1 and the listener must subtract the banner row itself.
            holder1.container.setOnClickListener(new HomeItemClickListener(this, position));
        } else {
            if (banners != null && banners.size() != 0) {
                BannerViewHolder holder1 = (BannerViewHolder) holder;
                // A single banner stops auto-cycling; more than one starts it, so the slider only
                // rotates when there is something to rotate to.
                if (banners.size() == 1) {
                    holder1.bannerSlider.stopAutoCycle();
                }
                if (banners.size() > 1) {
                    holder1.bannerSlider.startAutoCycle();
                }
                List<com.daimajia.slider.library.d.a_2> list = new ArrayList<com.daimajia.slider.library.d.a_2>();
                // Each advert is put in a Bundle under the key "data", the same key
                // BannerClickListener reads on click.
                for (Advert ad : banners) {
                    Bundle data = new Bundle();
                    data.putSerializable("data", ad);
                    com.daimajia.slider.library.d.a_2 item = new com.daimajia.slider.library.d.a_2();
                    item.b = ad.image;
                    item.c = data;
                    list.add(item);
                }
                // The slides are rebuilt from the current banner list on every bind of the banner
                // row, all sharing one BannerClickListener.
                holder1.bannerSlider.a(list, new BannerClickListener(this));
            }
        }
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView subtitleView;
        private TextView dateView;
        private ImageView imageView;
        private TextView tagView;
        private View container;

        public ItemViewHolder(View v) {
            super(v);
            container = v.findViewById(R.id.container);
            titleView = v.findViewById(R.id.view_special_title);
            dateView = v.findViewById(R.id.view_article_date);
            subtitleView = v.findViewById(R.id.view_special_subtitle);
            imageView = v.findViewById(R.id.view_article_image);
            tagView = v.findViewById(R.id.view_topic_tag);
        }
    }

    static class BannerViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout container;
        private SliderLayout bannerSlider;

        public BannerViewHolder(View v) {
            super(v);
            // The shared banner layout's header and footer are hidden here; only the slider and
            // its indicator are used.
            v.findViewById(R.id.banner_header).setVisibility(View.GONE);
            v.findViewById(R.id.banner_footer).setVisibility(View.GONE);
            container = (FrameLayout) v.findViewById(R.id.layout_slider);
            bannerSlider = container.findViewById(R.id.slider);
            // The slider uses the layout's own indicator view, and 5000 is passed as its cycle
            // duration.
            bannerSlider.setCustomIndicator((PagerIndicator) container.findViewById(R.id.custom_indicator));
            bannerSlider.setDuration(5000);
        }
    }

    /**
     * Receives the adapter position, which includes the banner row when one is shown.
     */
    public interface OnItemClickListener {
        public void onItemClick(int position);
    }
}
