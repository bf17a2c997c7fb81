/*
 * Binds discussion topics to list rows that show a highlighted title and summary, group name in
 * brackets, author name and avatar, last-active date, and reply, view and like counts. Rows are
 * reused through a ViewHolder in the view tag. Every field is set on each bind, so recycled rows
 * never keep old values. setImageLoader must be called before any row is bound, because every bind
 * loads an avatar through it.
 */
package cn.dorvebex.android.course.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import cn.dorvebex.android.R;
import cn.dorvebex.android.common.util.DateUtil2;
import cn.dorvebex.android.discuss.model.Topic;
import cn.dorvebex.android.widget.CircleImageView;

import java.util.ArrayList;
import java.util.Date;

public class TopicListAdapter extends BaseAdapter {
    //上下文
    private Context context;
    private LayoutInflater inflater;
    //图片加载
    private ImageLoader imageLoader;
    private ArrayList<Topic> topics;

    public TopicListAdapter(Context context, ArrayList<Topic> topics) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.topics = topics;
    }

    //设置图片加载
    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    @Override
    public int getCount() {
        return topics == null ? 0 : topics.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_topic_list, parent, false);
            holder = new ViewHolder();
            holder.titleView = convertView.findViewById(R.id.title);
            holder.summaryView = convertView.findViewById(R.id.summary);
            holder.userView = convertView.findViewById(R.id.user);
            holder.dateView = convertView.findViewById(R.id.date_active);
            holder.categoryView = convertView.findViewById(R.id.category);
            holder.avatarView = convertView.findViewById(R.id.avatar);
            holder.userView = convertView.findViewById(R.id.user);
            holder.replyCountView = convertView.findViewById(R.id.replyCount);
            holder.viewCountView = convertView.findViewById(R.id.viewCount);
            holder.likeCountView = convertView.findViewById(R.id.goodNumber);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Topic topic = topics.get(position);
        //标题
        holder.titleView.setText(Html.fromHtml(topic.title.replaceAll("<font[\\s\\S]*?>",
                "<font color='#549FFC'>")));
        // The summary gets the same font-tag rewrite as the title, so highlights in either text
        // share one colour.
        holder.summaryView.setText(Html.fromHtml(topic.summary.replaceAll("<font[\\s\\S]*?>",
                "<font color='#549FFC'>")));
        //分类组
        if (topic.group != null && !TextUtils.isEmpty(topic.group.name)) {
            holder.categoryView.setText("[" + topic.group.name + "]");
        } else {
            holder.categoryView.setText("");
        }

        if (topic.user != null) {
            // userId 0 marks a locked account, which shows the locked label instead of the nick.
            if (topic.user.userId == 0) {
                //用户已锁定
                holder.userView.setText("已锁定");
            } else {
                holder.userView.setText(topic.user.nick);
            }
            String url = topic.user.thumb;
            if (!TextUtils.isEmpty(url)) {
                //修改 url
                url = url.substring(0, url.lastIndexOf("_") + 1) + "middle";
                imageLoader.displayImage(url, holder.avatarView);
            } else {
                // With no thumb, the same fixed drawable URI as the no-user branch is loaded,
                // through the image loader rather than set directly.
                imageLoader.displayImage("drawable://2131231116", holder.avatarView);
            }
        } else {
            holder.userView.setText("");
            imageLoader.displayImage("drawable://2131231116", holder.avatarView);
        }

        if (!TextUtils.isEmpty(topic.dateActive)) {
            // dateActive must match yyyy-MM-dd HH:mm:ss. It is parsed and then reformatted, so
            // only the day part is shown.
            Date date = DateUtil2.parse2(topic.dateActive, "yyyy-MM-dd HH:mm:ss");
            holder.dateView.setText(DateUtil2.format2(date, "yyyy-MM-dd"));
        } else {
            holder.dateView.setText("");
        }

        // Counts are shown as plain numbers, so 0 appears as "0" rather than hiding the view.
        holder.replyCountView.setText(String.valueOf(topic.replyCount));
        holder.viewCountView.setText(String.valueOf(topic.viewCount));
        holder.likeCountView.setText(String.valueOf(topic.goodNumber));

        holder.titleView.setVisibility(View.GONE);
        holder.titleView.setVisibility(View.VISIBLE);
        holder.summaryView.setVisibility(View.GONE);
        holder.summaryView.setVisibility(View.VISIBLE);

        return convertView;
    }

    /**
     * Replaces the list reference only, so call notifyDataSetChanged to redraw.
     */
    public void setTopics(ArrayList<Topic> topics) {
        this.topics = topics;
    }

    static class ViewHolder {
        //标题
        private TextView titleView;
        //摘要
        private TextView summaryView;
        //日期
        private TextView dateView;
        private CircleImageView avatarView;
        private TextView categoryView;
        private TextView userView;
        private TextView replyCountView;
        private TextView viewCountView;
        private TextView likeCountView;
    }
}
