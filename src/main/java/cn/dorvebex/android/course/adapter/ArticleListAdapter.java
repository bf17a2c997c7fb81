/*
 * Binds Article items to list rows that show a title, date, comment count, field tag, image count
 * and an optional cover image. Rows are reused through a ViewHolder kept in the view tag. The
 * cover ImageView's own tag remembers the URL it last loaded, so rebinding a row to the same URL
 * does not restart the load. The cover height is computed once in the constructor from the screen
 * width. setImageLoader must run before rows are bound while images are shown, because getView
 * calls the loader directly.
 */
package cn.dorvebex.android.course.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import cn.dorvebex.android.R;
import cn.dorvebex.android.common.util.DateUtil2;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.content.model.Article;

import java.util.ArrayList;

public class ArticleListAdapter extends BaseAdapter {
    //上下文
    private Context context;
    private LayoutInflater inflater;
    //图片加载
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    private ArrayList<Article> items;
    //是否显示图片
    private boolean showImages = true;
    //图片高度，按 16:9 计算
    private int imageWidth;

    public ArticleListAdapter(Context context, ArrayList<Article> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.items = items;
        //屏幕宽度减去边距后，按 16:9 计算图片高度
        int imageMargin = NetworkUtil.dpToPx(this.context, 36);
        imageWidth = (int) ((this.context.getResources().getDisplayMetrics().widthPixels - imageMargin)
                / 1.777777778f);
    }

    //设置图片加载
    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        // These options cache each loaded cover both in memory and on disk.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        displayOptions = builder.build();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Returns null for every position, so callers must read articles from the list they passed in.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_article_list, parent, false);
            holder = new ViewHolder();
            holder.titleView = convertView.findViewById(R.id.title);
            holder.dateView = convertView.findViewById(R.id.date);
            holder.countLayout = convertView.findViewById(R.id.count_layout);
            holder.countView = convertView.findViewById(R.id.count);
            holder.imageLayout = convertView.findViewById(R.id.image_layout);
            holder.imageView = convertView.findViewById(R.id.image);
            holder.imageCountView = convertView.findViewById(R.id.image_count);
            holder.tagView = convertView.findViewById(R.id.tag);
            holder.tagLayout = convertView.findViewById(R.id.tag_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Article item = items.get(position);

        //设置标题
        holder.titleView.setText(Html.fromHtml(item.title.replaceAll("<font[\\s\\S]*?>", "<font color='#549FFC'>")));
        // Only readFlag 1 counts as read, and any other value gets the unread colour. Both
        // branches set a colour, so a recycled row never keeps the old one.
        if (item.readFlag == 1) {
            //已经阅读
            holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.topic_like_callback_color));
        } else {
            holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.research_adapter_color_8));
        }
        //设置日期
        holder.dateView.setText(DateUtil2.format2(item.inputTime, "yyyy-MM-dd"));
        //评论
        if (item.commentCount > 0) {
            holder.countView.setText(String.valueOf(item.commentCount));
            holder.countLayout.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the count's space in the row, while the tag below uses GONE and
            // frees its space.
            holder.countLayout.setVisibility(View.INVISIBLE);
        }
        //领域
        if (item.branch != null) {
            holder.tagView.setText(item.branch.name);
            holder.tagLayout.setVisibility(View.VISIBLE);
        } else {
            holder.tagLayout.setVisibility(View.GONE);
        }
        if (item.imageCount > 0) {
            //多图文
            holder.imageCountView.setVisibility(View.VISIBLE);
            // For example, imageCount 3 shows "3图".
            holder.imageCountView.setText(item.imageCount + "图");
        } else {
            holder.imageCountView.setVisibility(View.GONE);
        }

        if (!showImages) {
            //不显示图
            holder.imageLayout.setVisibility(View.GONE);
        } else {
            holder.imageLayout.setVisibility(View.VISIBLE);

            // The first entry of imgList takes priority over thumb. With neither present, the
            // placeholder is shown.
            if (item.imgList != null && item.imgList.size() > 0) {
                String old_image = (String) holder.imageView.getTag();
                // The image reloads only when the URL differs from the one stored in the view's
                // tag. The placeholder is set first, so a recycled row does not show the previous
                // article's picture while the new one loads.
                if (!item.imgList.get(0).equals(old_image)) {
                    holder.imageView.setImageResource(R.drawable.app_default_thumb_690x345);
                    imageLoader.displayImage(item.imgList.get(0),
                            holder.imageView, displayOptions);
                    holder.imageView.setTag(item.imgList.get(0));
                }
            } else if (!TextUtils.isEmpty(item.thumb)) {
                String old_image = (String) holder.imageView.getTag();
                if (!item.thumb.equals(old_image)) {
                    holder.imageView.setImageResource(R.drawable.app_default_thumb_690x345);
                    imageLoader.displayImage(item.thumb,
                            holder.imageView, displayOptions);
                    holder.imageView.setTag(item.thumb);
                }
            } else {
                holder.imageView.setImageResource(R.drawable.app_default_thumb_690x345);
                // Clearing the tag means any URL bound to this view later compares unequal and is
                // loaded.
                holder.imageView.setTag(null);
            }

            // Applied on every bind, so each cover fills the row width at the height computed in
            // the constructor.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, imageWidth);
            holder.imageView.setLayoutParams(lp);
        }

        return convertView;
    }

    /**
     * Replaces the list reference only, so call notifyDataSetChanged to make the ListView redraw.
     */
    public void setItems(ArrayList<Article> items) {
        this.items = items;
    }

    /**
     * Read in getView, so the change takes effect on rows bound after it.
     */
    public void setShowImages(boolean showImages) {
        this.showImages = showImages;
    }

    static class ViewHolder {
        //标题
        private TextView titleView;
        //日期
        private TextView dateView;
        //评论数
        private TextView countView;
        private LinearLayout countLayout;
        //图片
        private LinearLayout imageLayout;
        private ImageView imageView;
        private TextView imageCountView;
        private TextView tagView;
        private LinearLayout tagLayout;
    }
}
