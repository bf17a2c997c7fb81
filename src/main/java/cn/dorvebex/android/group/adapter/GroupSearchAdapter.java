/*
 * Binds search results to rows showing the topic title with every keyword match in red, the
 * summary, and the author's nick and avatar. setKeyword and setData only store values, so the
 * caller must refresh the list afterwards.
 */
package cn.dorvebex.android.group.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.discuss.model.Topic;
import cn.dorvebex.android.search.model.SearchItem;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 圈子搜索结果：话题标题（关键字标红）、摘要、作者
 */
public class GroupSearchAdapter extends BaseAdapter {

    private final Context context;
    private List<SearchItem> items;
    private ImageLoader imageLoader;
    private String keyword;

    public GroupSearchAdapter(Context context, List<SearchItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setData(List<SearchItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.group_search_item, parent, false);
        }
        Topic topic = items.get(position).group.topic;
        // Escaping first makes the topic's own characters show as text when Html.fromHtml renders
        // the title, instead of being read as markup.
        String title = TextUtils.htmlEncode(topic.title);
        if (!TextUtils.isEmpty(keyword)) {
            // The keyword is escaped the same way so it matches inside the escaped title;
            // String.replace wraps every exact, case-sensitive match, so "A&B heart" with "heart"
            // becomes "A&amp;B <font color="#e83e3e">heart</font>".
            title = title.replace(TextUtils.htmlEncode(keyword), "<font color=\"#e83e3e\">" + TextUtils.htmlEncode(keyword) + "</font>");
        }
        ((TextView) view.findViewById(R.id.tv_title)).setText(Html.fromHtml(title));
        ((TextView) view.findViewById(R.id.tv_summary)).setText(topic.summary);
        // The nick and avatar are set only when the topic has a user, and the avatar loads only
        // when an image loader was supplied.
        if (topic.user != null) {
            ((TextView) view.findViewById(R.id.tv_nick)).setText(topic.user.nick);
            if (imageLoader != null) {
                imageLoader.displayImage(topic.user.thumb, (ImageView) view.findViewById(R.id.iv_avatar));
            }
        }
        return view;
    }
}
