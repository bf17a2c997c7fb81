/*
 * Binds a mixed list of Article and Advert objects into list rows of three layouts: plain news,
 * image-category news and adverts. getItemViewType picks the layout, and getView then inflates or
 * reuses a row with its holder and fills it from the item. setImageLoader must be called before
 * any image row is bound, because the loader and its options are set only there. Image views keep
 * the URL they last loaded in their tag, so rebinding the same item skips the reload. Each row's
 * container carries its position and view type as tags and forwards taps to the one listener given
 * at construction.
 */
package cn.dorvebex.android.feed.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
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
import cn.dorvebex.android.course.model.Advert;
import cn.dorvebex.android.common.util.DateUtil2;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.content.model.Article;
import cn.dorvebex.android.widget.RoundImageView;

import java.util.ArrayList;

public class ArticleListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Holds Article and Advert objects in display order. The adapter keeps the caller's reference,
     * not a copy.
     */
    private ArrayList<Object> items;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    private View.OnClickListener itemClickListener;
    /**
     * Cover height for news rows: half the content width. It is fixed for the adapter's lifetime
     * because it is only computed in the constructor.
     */
    private int halfWidth;
    /**
     * Banner height for a 16:9 image spanning the content width.
     */
    private int fullWidth;
    private int sidePadding;
    private int textPadding;

    /**
     * Only layout 0 rows read this flag; layout 1 rows always show their cover.
     */
    private boolean showImages = true;

    public ArticleListAdapter(Context context, View.OnClickListener itemClickListener) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.itemClickListener = itemClickListener;
        // Content width is the screen width less 32dp of margin. Example: if dpToPx gives 96 on a
        // 1080-pixel screen, visibleWidth is 984, halfWidth 492, and fullWidth 984 / 1.7777778 ≈
        // 553 after truncation.
        float visibleWidth = this.context.getResources().getDisplayMetrics().widthPixels - NetworkUtil.dpToPx(this.context, 32);
        halfWidth = (int) (visibleWidth / 2);
        fullWidth = (int) (visibleWidth / 1.7777778F);
        sidePadding = NetworkUtil.dpToPx(this.context, 16);
        textPadding = NetworkUtil.dpToPx(this.context, 14);
    }

    /**
     * Images are cached in memory and on disk and decoded as RGB_565, which takes two bytes per
     * pixel instead of four.
     */
    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        DisplayImageOptions.Builder displayOptionsBuilder = new DisplayImageOptions.Builder();
        displayOptionsBuilder.cacheInMemory(true);
        displayOptionsBuilder.cacheOnDisk(true);
        displayOptionsBuilder.bitmapConfig(Bitmap.Config.RGB_565);
        displayOptions = displayOptionsBuilder.build();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before setItems.
        return items == null? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value getItemViewType returns (0, 1, 2), or the list would hand back
        // rows of the wrong layout for reuse.
        return 3;
    }

    //定义三种item类型
    @Override
    public int getItemViewType(int position) {
        // An Article whose category is exactly "imageology" gets layout 1, and any other Article
        // gets layout 0. An Advert gets layout 2. The equals call is on the literal, so a null
        // category is fine.
        if(items.get(position) instanceof Article) {
            if("imageology".equals(((Article) items.get(position)).category)) {
                return 1;
            }
            return 0;
        }else if(items.get(position) instanceof Advert) {
            return 2;
        }else {
            return 0;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        TextNewsHolder newsTextHolder = null;
        ImageNewsHolder newsImageHolder = null;
        ImageTextHolder newsImageTextHolder = null;
        // The list only hands back a convertView built for the same view type, so each tag cast
        // below matches the holder created in that case.
        int type = getItemViewType(position);
        switch (type) {
            case 0:
                // On a row's first use, the layout is inflated and its child views are looked up
                // once into a holder stored as the view's tag; later binds reuse it.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_article_news_text, parent, false);
                    newsTextHolder = new TextNewsHolder();
                    newsTextHolder.container = convertView.findViewById(R.id.container);
                    newsTextHolder.titleText = convertView.findViewById(R.id.title);
                    newsTextHolder.dateText = convertView.findViewById(R.id.date);
                    newsTextHolder.commentLayout = convertView.findViewById(R.id.layout_comment);
                    newsTextHolder.commentCountText = convertView.findViewById(R.id.tv_comment_num);
                    newsTextHolder.branchText = convertView.findViewById(R.id.branch_name);
                    newsTextHolder.branchLayout = convertView.findViewById(R.id.layout_branch);

                    newsTextHolder.imageWrapper = convertView.findViewById(R.id.image_wrapper);
                    newsTextHolder.coverImage = convertView.findViewById(R.id.cover_image);
                    newsTextHolder.imageCountText = convertView.findViewById(R.id.image_count);
                    convertView.setTag(newsTextHolder);
                } else {
                    newsTextHolder = (TextNewsHolder) convertView.getTag();
                }
                break;
            case 1:
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_article_news_image, parent, false);
                    newsImageHolder = new ImageNewsHolder();
                    newsImageHolder.container = convertView.findViewById(R.id.layout_image_container);
                    newsImageHolder.imagesLayout = convertView.findViewById(R.id.layout_images);
                    newsImageHolder.coverImage = convertView.findViewById(R.id.iv_cover);
                    newsImageHolder.titleText = convertView.findViewById(R.id.title);
                    newsImageHolder.dateText = convertView.findViewById(R.id.date);
                    newsImageHolder.commentLayout = convertView.findViewById(R.id.layout_comment);
                    newsImageHolder.commentCountText = convertView.findViewById(R.id.tv_comment_num);
                    newsImageHolder.branchText = convertView.findViewById(R.id.branch_name);
                    newsImageHolder.branchLayout = convertView.findViewById(R.id.layout_branch);
                    newsImageHolder.imageCountText = convertView.findViewById(R.id.image_count);
                    convertView.setTag(newsImageHolder);
                } else {
                    newsImageHolder = (ImageNewsHolder) convertView.getTag();
                }
                break;
            case 2:
                if (convertView == null) {
                    // The advert layout holds both the image-text and the banner block; binding
                    // decides which one shows.
                    convertView = inflater.inflate(R.layout.item_new_advert, parent, false);
                    newsImageTextHolder = new ImageTextHolder();
                    newsImageTextHolder.container = convertView.findViewById(R.id.layout_item_advert_container);
                    newsImageTextHolder.imageTextBlock = convertView.findViewById(R.id.layout_advert_imgtext);
                    newsImageTextHolder.titleText = convertView.findViewById(R.id.tv_advert_title);
                    newsImageTextHolder.countText = convertView.findViewById(R.id.tv_advert_click_num);
                    newsImageTextHolder.thumbnail = convertView.findViewById(R.id.advert_thumbnail);
                    newsImageTextHolder.thumbnailContainer = convertView.findViewById(R.id.thumbnail_layout);
                    newsImageTextHolder.bannerBlock = convertView.findViewById(R.id.layout_advert_banner);
                    newsImageTextHolder.bannerTitle = convertView.findViewById(R.id.tv_advert_title_banner);
                    newsImageTextHolder.bannerImage = convertView.findViewById(R.id.iv_advert_banner);
                    newsImageTextHolder.bannerCountText = convertView.findViewById(R.id.tv_advert_click_num_banner);
                    convertView.setTag(newsImageTextHolder);
                } else {
                    newsImageTextHolder = (ImageTextHolder) convertView.getTag();
                }
                break;
        }
        // The second pass fills the holder chosen above with the item at this position.
        switch (type) {
            case 0:
                Article articleText = (Article)items.get(position);
                newsTextHolder.titleText.setText(articleText.title);
                // Both colours are set each time because a recycled row still carries the colour
                // of its previous item. A readFlag of 1 uses text5.
                if(articleText.readFlag == 1){
                    newsTextHolder.titleText.setTextColor(ContextCompat.getColor(context, R.color.text5));
                }else{
                    newsTextHolder.titleText.setTextColor(ContextCompat.getColor(context, R.color.text));
                }
                newsTextHolder.titleText.setMaxLines(2);

                if(articleText.branch != null){
                    // The branch name is wrapped in square brackets, so a branch named X shows as
                    // "[X]".
                    newsTextHolder.branchText.setText("[" + articleText.branch.name + "]");
                    newsTextHolder.branchLayout.setVisibility(View.VISIBLE);
                }else{
                    newsTextHolder.branchLayout.setVisibility(View.GONE);
                }

                newsTextHolder.dateText.setText(DateUtil2.format2(articleText.inputTime,"yyyy-MM-dd"));

                // With zero comments the count is hidden with INVISIBLE rather than GONE, so it
                // still takes its space and the row layout does not shift.
                if(articleText.commentCount > 0) {
                    newsTextHolder.commentCountText.setText(String.valueOf(articleText.commentCount));
                    newsTextHolder.commentLayout.setVisibility(View.VISIBLE);
                }else{
                    newsTextHolder.commentLayout.setVisibility(View.INVISIBLE);
                }
                if(!this.showImages) {
                    newsTextHolder.imageWrapper.setVisibility(View.GONE);
                }else {
                    newsTextHolder.imageWrapper.setVisibility(View.VISIBLE);
                    // Source order: the first imgList entry, else thumb, else the default
                    // placeholder.
                    if (articleText.imgList != null && articleText.imgList.size() > 0) {
                        // The tag holds the URL last loaded into this view. When it equals the new
                        // URL, the image already shown is kept and nothing reloads.
                        String prevUrl = (String) newsTextHolder.coverImage.getTag();
                        if(!articleText.imgList.get(0).equals(prevUrl)) {
                            // The placeholder goes first so a recycled view does not show the
                            // previous item's picture while the new one loads. The tag is then set
                            // to the new URL.
                            newsTextHolder.coverImage.setImageResource(R.drawable.img_default_lib);
                            imageLoader.displayImage(articleText.imgList.get(0), newsTextHolder.coverImage, displayOptions);
                            newsTextHolder.coverImage.setTag(articleText.imgList.get(0));
                            // 封面图灰度显示
                            ColorMatrix colorMatrix = new ColorMatrix();
                            // Saturation 0 turns the cover grey. The filter is applied only when a
                            // new URL loads, so a reused view with the same URL keeps the filter
                            // it already has.
                            colorMatrix.setSaturation(0);
                            ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);
                            newsTextHolder.coverImage.setColorFilter(colorFilter);
                        }
                    } else if (!TextUtils.isEmpty(articleText.thumb)) {
                        String prevUrl = (String) newsTextHolder.coverImage.getTag();
                        if(!articleText.thumb.equals(prevUrl)) {
                            newsTextHolder.coverImage.setImageResource(R.drawable.img_default_lib);
                            imageLoader.displayImage(articleText.thumb, newsTextHolder.coverImage, displayOptions);
                            newsTextHolder.coverImage.setTag(articleText.thumb);
                            ColorMatrix colorMatrix = new ColorMatrix();
                            colorMatrix.setSaturation(0);
                            ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);
                            newsTextHolder.coverImage.setColorFilter(colorFilter);
                        }
                    } else {
                        newsTextHolder.coverImage.setImageResource(R.drawable.img_default_lib);
                        // With the tag cleared, the next URL bound to this view cannot match it
                        // and always loads.
                        newsTextHolder.coverImage.setTag(null);
                    }
                    // The cover is full width and halfWidth tall (492 px in the constructor
                    // example), set again on every bind.
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, halfWidth);
                    newsTextHolder.coverImage.setLayoutParams(layoutParams);
                }

                if (articleText.imageCount > 0) {
                    newsTextHolder.imageCountText.setVisibility(View.VISIBLE);
                    // The count gets the 图 suffix, so 3 becomes "3图".
                    newsTextHolder.imageCountText.setText(articleText.imageCount + "图");
                } else {
                    newsTextHolder.imageCountText.setVisibility(View.GONE);
                }

                // The index and type tags let the shared itemClickListener tell which item was
                // tapped. They are reset on every bind because a recycled container keeps its old
                // tags.
                newsTextHolder.container.setTag(R.id.id_view_index, position);
                newsTextHolder.container.setTag(R.id.id_view_type, type);
                //新闻列表点击跳转事件
                newsTextHolder.container.setOnClickListener(itemClickListener);
                break;
            case 1:
                Article articleImage = (Article)items.get(position);
                // Only the first attachment is shown, so attachments must hold at least one entry
                // for these rows.
                if(!TextUtils.isEmpty(articleImage.attachments.get(0))) {
                    imageLoader.displayImage(articleImage.attachments.get(0), newsImageHolder.coverImage, displayOptions);
                } else {
                    // Cancelling drops any load still pending for this view's previous item, so it
                    // cannot overwrite the placeholder.
                    imageLoader.cancelDisplayTask(newsImageHolder.coverImage);
                    newsImageHolder.coverImage.setImageResource(R.drawable.img_default_lib);
                }
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, halfWidth);
                newsImageHolder.coverImage.setLayoutParams(layoutParams);

                // The badge uses attachmentTotal here, where layout 0 uses imageCount.
                if(articleImage.attachmentTotal > 0) {
                    newsImageHolder.imageCountText.setVisibility(View.VISIBLE);
                    newsImageHolder.imageCountText.setText(articleImage.attachmentTotal + "图");
                }else{
                    newsImageHolder.imageCountText.setVisibility(View.GONE);
                }
                newsImageHolder.titleText.setText(articleImage.title);
                if (articleImage.readFlag == 1) {
                    newsImageHolder.titleText.setTextColor(ContextCompat.getColor(context, R.color.text5));
                } else {
                    newsImageHolder.titleText.setTextColor(ContextCompat.getColor(context, R.color.text));
                }

                if(articleImage.branch != null){
                    newsImageHolder.branchText.setText("[" + articleImage.branch.name + "]");
                    newsImageHolder.branchLayout.setVisibility(View.VISIBLE);
                }else{
                    newsImageHolder.branchLayout.setVisibility(View.GONE);
                }

                newsImageHolder.dateText.setText(DateUtil2.format2(articleImage.inputTime, "yyyy-MM-dd"));

                if(articleImage.commentCount > 0) {
                    newsImageHolder.commentCountText.setText(String.valueOf(articleImage.commentCount));
                    newsImageHolder.commentLayout.setVisibility(View.VISIBLE);
                }else{
                    newsImageHolder.commentLayout.setVisibility(View.INVISIBLE);
                }

                newsImageHolder.container.setTag(R.id.id_view_index, position);
                newsImageHolder.container.setTag(R.id.id_view_type, type);
                //新闻列表点击跳转事件
                newsImageHolder.container.setOnClickListener(itemClickListener);
                break;
            case 2:
                Advert advert = (Advert)items.get(position);
                // A viewType of "imgtext" shows the thumbnail block and "banner" shows the banner
                // block. Any other value, null included, hides both and leaves only the tagged
                // container.
                if(TextUtils.equals(advert.viewType,"imgtext")){
                    newsImageTextHolder.imageTextBlock.setVisibility(View.VISIBLE);
                    newsImageTextHolder.bannerBlock.setVisibility(View.GONE);
                    newsImageTextHolder.titleText.setText(advert.title);
                    newsImageTextHolder.titleText.setMaxLines(2);
                    newsImageTextHolder.titleText.setTextColor(ContextCompat.getColor(context, R.color.text));
                    // The count shows only above zero, so 5 reads "5麦粒".
                    if(advert.payMailiNumber > 0) {
                        newsImageTextHolder.countText.setVisibility(View.VISIBLE);
                        newsImageTextHolder.countText.setText(advert.payMailiNumber +"麦粒");
                    }else{
                        newsImageTextHolder.countText.setVisibility(View.GONE);
                    }

                    newsImageTextHolder.thumbnail.setVisibility(View.VISIBLE);
                    if(!TextUtils.isEmpty(advert.image)) {
                        // Same URL-in-tag check as the news cover, but with no placeholder set
                        // before loading.
                        String prevUrl = (String) newsImageTextHolder.thumbnail.getTag();
                        if(!advert.image.equals(prevUrl)) {
                            imageLoader.displayImage(advert.image, newsImageTextHolder.thumbnail, displayOptions);
                            newsImageTextHolder.thumbnail.setTag(advert.image);
                        }
                    }else {
                        newsImageTextHolder.thumbnail.setImageResource(R.drawable.img_default_banner);
                        newsImageTextHolder.thumbnail.setTag(null);
                    }

                }else if(TextUtils.equals(advert.viewType,"banner")){
                    newsImageTextHolder.imageTextBlock.setVisibility(View.GONE);
                    newsImageTextHolder.bannerBlock.setVisibility(View.VISIBLE);
                    if(!TextUtils.isEmpty(advert.banner)) {
                        // The banner is fullWidth tall (553 px in the constructor example) with
                        // 8dp margins above and below. These params are applied only when a banner
                        // URL exists.
                        LinearLayout.LayoutParams layoutParamsBanner = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, fullWidth);
                        layoutParamsBanner.setMargins(0, NetworkUtil.dpToPx(context, 8), 0, NetworkUtil.dpToPx(context, 8));
                        newsImageTextHolder.bannerImage.setLayoutParams(layoutParamsBanner);
                        imageLoader.displayImage(advert.banner, newsImageTextHolder.bannerImage, displayOptions);
                    }else{
                        newsImageTextHolder.bannerImage.setImageResource(R.drawable.img_default_banner);
                    }

                    // Each sup or sub body is wrapped in small so Html.fromHtml draws it smaller;
                    // "m<sup>2</sup>" becomes "m<sup><small>2</small></sup>". The patterns contain
                    // no regex metacharacters, so replaceAll matches them literally.
                    String title = advert.title.replaceAll("<sup>","<sup><small>");
                    title = title.replaceAll("</sup>","</small></sup>");
                    title = title.replaceAll("<sub>","<sub><small>");
                    title = title.replaceAll("</sub>","</small></sub>");

                    newsImageTextHolder.bannerTitle.setText(Html.fromHtml(title));
                    if(advert.payMailiNumber > 0) {
                        newsImageTextHolder.bannerCountText.setVisibility(View.VISIBLE);
                        newsImageTextHolder.bannerCountText.setText(advert.payMailiNumber+"麦粒");
                    }else{
                        newsImageTextHolder.bannerCountText.setVisibility(View.GONE);
                    }
                }else{
                    newsImageTextHolder.imageTextBlock.setVisibility(View.GONE);
                    newsImageTextHolder.bannerBlock.setVisibility(View.GONE);
                }

                // Same index and type tags as the news rows, so one listener serves adverts too.
                newsImageTextHolder.container.setTag(R.id.id_view_index, position);
                newsImageTextHolder.container.setTag(R.id.id_view_type, type);
                newsImageTextHolder.container.setOnClickListener(itemClickListener);

                break;
        }
        return convertView;
    }

    /**
     * Child views of a layout 0 row, looked up once at inflation.
     */
    static class TextNewsHolder {
        private LinearLayout container;
        private ImageView coverImage;
        private TextView titleText;
        private TextView branchText;
        private TextView dateText;
        private TextView commentCountText;
        private TextView imageCountText;
        private LinearLayout imageWrapper;
        private LinearLayout branchLayout;
        private LinearLayout commentLayout;
    }

    /**
     * Child views of a layout 1 row, looked up once at inflation.
     */
    static class ImageNewsHolder {
        private LinearLayout container;
        private LinearLayout imagesLayout;
        private ImageView coverImage;
        private TextView titleText;
        private TextView branchText;
        private TextView dateText;
        private TextView commentCountText;
        private TextView imageCountText;
        private LinearLayout commentLayout;
        private LinearLayout branchLayout;
    }

    /**
     * Child views of an advert row. The image-text and banner blocks share this layout, and at
     * most one of them is visible.
     */
    static class ImageTextHolder {
        private LinearLayout container;
        private LinearLayout imageTextBlock;
        private TextView titleText;
        private TextView countText;
        private RoundImageView thumbnail;
        private LinearLayout thumbnailContainer;
        private LinearLayout bannerBlock;
        private TextView bannerTitle;
        private RoundImageView bannerImage;
        private TextView bannerCountText;
    }

    /**
     * Stores the caller's list reference. No change notification is sent from here.
     */
    public void setItems(ArrayList<Object> items) {
        this.items = items;
    }

    /**
     * The flag is read in getView, so a change affects only rows bound afterwards.
     */
    public void setShowImages(boolean showImages) {
        this.showImages = showImages;
    }
}
