/*
 * Shows topic summaries, each row with a title, an optional summary, the circle name, view, like
 * and reply counts, and the publish time. The title and content arrive as HTML. Every opening font
 * tag is rewritten to one fixed color before Html.fromHtml renders it, so font-tagged text keeps
 * its place but loses its original attributes. Rows are reused through a ViewHolder kept in the
 * view tag. setTopics only swaps the list.
 */
package cn.dorvebex.android.caseCommunication.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.qa.model.QaSummary;
import cn.dorvebex.android.group.widget.AlignTextView;

import java.util.ArrayList;

/**
 * 帖子列表
 *
 */
public class TopicListAdapter extends BaseAdapter {
    private static class ViewHolder {
        //作者
        private TextView authorView;
        //点赞
        private TextView likesView;
        //评论
        private TextView repliesView;
        //摘要
        private AlignTextView summaryView;
        //时间
        private TextView timeView;
        //标题
        private TextView titleView;
        //浏览
        private TextView viewsView;
    }
    //上下文
    private Context context;
    //布局填充器
    private LayoutInflater inflater;
    //帖子列表
    private ArrayList<QaSummary> topics;

    public TopicListAdapter(Context context, ArrayList<QaSummary> topics) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.topics = topics;
    }

    /**
     * Does not notify the widget; call notifyDataSetChanged afterwards for the visible rows to
     * change.
     */
    public void setTopics(ArrayList<QaSummary> topics) {
        this.topics = topics;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return this.topics == null ? 0 : this.topics.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View v, ViewGroup parent) {
        ViewHolder holder;
        if (v == null) {
            // Inflated against the parent with attachToRoot false, so the row gets the right
            // layout params without being added to the parent here.
            v = this.inflater.inflate( R.layout.item_topic_list_2, parent, false);
            holder = new ViewHolder();
            //标题
            holder.titleView = v.findViewById(R.id.title_view);
            //摘要
            holder.summaryView = v.findViewById(R.id.summary_view);
            //作者
            holder.authorView = v.findViewById(R.id.author_view);
            //浏览
            holder.viewsView = v.findViewById(R.id.views_view);
            //点赞
            holder.likesView = v.findViewById(R.id.likes_view);
            //评论
            holder.repliesView = v.findViewById(R.id.replies_view);
            //时间
            holder.timeView = v.findViewById(R.id.time_view);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        QaSummary item = this.topics.get(position);
        // The lazy match stops at the first '>', so each opening tag is replaced on its own;
        // [\s\S] also matches line breaks, so a tag split across lines is still caught. For
        // example, "<font color='red'>A</font>" becomes "<font color='#549FFC'>A</font>".
        holder.titleView.setText(Html.fromHtml(item.qaTitle.replaceAll("<font[\\s\\S]*?>", "<font color='#549FFC'>")));
        // Null or empty content hides the summary entirely. The VISIBLE branch is needed because a
        // reused row may still be hidden from an earlier item.
        if (!TextUtils.isEmpty(item.qaContent)) {
            holder.summaryView.setVisibility(View.VISIBLE);
            holder.summaryView.setText(Html.fromHtml(item.qaContent.replaceAll("<font[\\s\\S]*?>", "<font color='#549FFC'>")));
        } else {
            holder.summaryView.setVisibility(View.GONE);
        }
        holder.authorView.setText(item.circle);
        // Counts are joined with fixed Chinese suffixes meaning "people viewed", "likes" and
        // "replies"; this string concatenation is what the SetTextI18n suppression covers.
        holder.viewsView.setText(item.viewNum + "人看过");
        holder.likesView.setText(item.likeNum + "个赞");
        holder.repliesView.setText(item.replyNum + "回复");
        holder.timeView.setText(item.publishTime);
        return v;
    }
}
