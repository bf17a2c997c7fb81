/*
 * Feeds one ListView from three lists merged in a fixed order: push messages first, then promotion
 * ads, then articles. getItems rebuilds the merged array on every call, and getCount and getItem
 * both go through it, so positions always follow the current lists. getView reuses one row layout
 * for all three kinds and picks the title, info text and thumbnail per item type. The setters only
 * swap list references, so the list redraws after the next notifyDataSetChanged.
 */
package cn.dorvebex.android.news.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.content.model.Article;
import cn.dorvebex.android.message.PushMessageItem;
import cn.dorvebex.android.model.PromotionAd;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 热点列表：先是推送消息，再是推广文章，最后是资讯；getItems 与行号一一对应。
 */
public class NewsListAdapter extends BaseAdapter {
    private final Context context;
    private ArrayList<Article> newsList;
    private ArrayList<PushMessageItem> pushMessageList;
    /**
     * Stays null until setIndexArticleList is called, so a new adapter shows no promotion ads.
     */
    private ArrayList<PromotionAd> indexArticleList;
    /** 图片宽度（像素） */
    private final int width;
    private ImageLoader imageLoader;
    /**
     * When false, getView hides every thumbnail regardless of the image URLs.
     */
    private boolean displayMode = true;

    public NewsListAdapter(Context context, ArrayList<Article> newsList, ArrayList<PushMessageItem> pushMessageList, int width) {
        this.context = context;
        this.newsList = newsList;
        this.pushMessageList = pushMessageList;
        this.width = width;
    }

    public void setImageOptions(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setDisplayMode(boolean displayMode) {
        this.displayMode = displayMode;
    }

    /**
     * Passing null removes the articles; getItems skips null lists instead of failing.
     */
    public void setNewsList(ArrayList<Article> newsList) {
        this.newsList = newsList;
    }

    public void setPushMessageList(ArrayList<PushMessageItem> pushMessageList) {
        this.pushMessageList = pushMessageList;
    }

    public void setIndexArticleList(ArrayList<PromotionAd> indexArticleList) {
        this.indexArticleList = indexArticleList;
    }

    /**
     * Example: 2 push messages, 1 ad and 3 articles give positions 0–1 for pushes, 2 for the ad
     * and 3–5 for articles.
     */
    public Object[] getItems() {
        ArrayList<Object> items = new ArrayList<>();
        if (pushMessageList != null) {
            items.addAll(pushMessageList);
        }
        if (indexArticleList != null) {
            items.addAll(indexArticleList);
        }
        if (newsList != null) {
            items.addAll(newsList);
        }
        return items.toArray();
    }

    @Override
    public int getCount() {
        // Each call rebuilds the merged array, so the count always matches the lists currently
        // held.
        return getItems().length;
    }

    @Override
    public Object getItem(int position) {
        return getItems()[position];
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable when the lists change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.home_hot_news_list_item, parent, false);
        }
        TextView title = convertView.findViewById(R.id.tv_title);
        TextView info = convertView.findViewById(R.id.tv_info);
        ImageView thumb = convertView.findViewById(R.id.iv_thumb);
        Object item = getItem(position);
        String image;
        // Reset for every row because convertView may come from an article row that was disabled
        // as read.
        title.setEnabled(true);
        if (item instanceof PushMessageItem) {
            PushMessageItem message = (PushMessageItem) item;
            title.setText(message.title);
            info.setText("e信使");
            image = message.thumb;
        } else if (item instanceof PromotionAd) {
            PromotionAd ad = (PromotionAd) item;
            title.setText(ad.advert_title);
            info.setText("推广");
            image = ad.advert_img;
        } else {
            // Every item that is not a push message or an ad is cast to Article, so the lists must
            // hold only these three types or this cast throws ClassCastException.
            Article article = (Article) item;
            title.setText(article.title);
            info.setText(article.commentCount + "评论");
            title.setEnabled(article.readFlag == 0);
            image = article.thumb;
        }
        // The thumbnail is hidden if display mode is off, the item has no image URL, or no
        // ImageLoader has been set through setImageOptions.
        if (!displayMode || TextUtils.isEmpty(image) || imageLoader == null) {
            thumb.setVisibility(View.GONE);
        } else {
            thumb.setVisibility(View.VISIBLE);
            // The thumbnail is capped at a third of the given width; for example, 1080 px gives at
            // most 360 px.
            thumb.setMaxWidth(width / 3);
            imageLoader.displayImage(image, thumb);
        }
        return convertView;
    }
}
