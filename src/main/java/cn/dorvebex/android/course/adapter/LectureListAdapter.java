/*
 * Binds ArticleDetail lectures to list rows that show a highlighted HTML title, the speaker name,
 * the publish date as given, and an icon picked by subType. Rows are reused through a ViewHolder
 * stored in the view's tag. The list is only read here, so changes must go through setLectures.
 */
package cn.dorvebex.android.course.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.article.model.ArticleDetail;

import java.util.ArrayList;

public class LectureListAdapter extends BaseAdapter {
    //上下文
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<ArticleDetail> lectures;

    public LectureListAdapter(Context context, ArrayList<ArticleDetail> lectures) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.lectures = lectures;
    }

    /**
     * Swaps the reference only, so the caller must call notifyDataSetChanged for the list to
     * redraw.
     */
    public void setLectures(ArrayList<ArticleDetail> lectures) {
        this.lectures = lectures;
    }

    @Override
    public int getCount() {
        return lectures == null ? 0 : lectures.size();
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
        ViewHolder holder = null;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        }
        // This branch covers both a new row and a recycled view with no holder in its tag, and
        // either way a fresh row is inflated.
        if (holder == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_lecture_list, parent, false);
            holder.levelIconView = convertView.findViewById(R.id.type_icon);
            holder.titleView = convertView.findViewById(R.id.title);
            holder.speakerView = convertView.findViewById(R.id.subtitle);
            holder.infoView = convertView.findViewById(R.id.info);
            convertView.setTag(holder);
        }

        ArticleDetail lecture = lectures.get(position);
        // Opening font tags, whatever their attributes, are replaced with one carrying the fixed
        // highlight colour before HTML parsing.
        holder.titleView.setText(Html.fromHtml(lecture.title.replaceAll("<font[\\s\\S]*?>",
                "<font color='#549FFC'>")));
        // Keeps the text before the first '(': "Name(Title)" gives "Name", and with no '(' the
        // whole string is shown.
        String[] author_title = lecture.author.split("\\(");
        holder.speakerView.setText(author_title[0]);
        holder.infoView.setText(lecture.publishDate);

        // subType 2 and 3 get their own icons. Every other value, including 0 and unknown codes,
        // falls back to the guide icon.
        if (lecture.subType == 2) {
            holder.levelIconView.setImageResource(R.drawable.guideline_ic_inter);
        } else if (lecture.subType == 3) {
            holder.levelIconView.setImageResource(R.drawable.guideline_ic_trans);
        } else {
            holder.levelIconView.setImageResource(R.drawable.guideline_ic_guide);
        }

        return convertView;
    }

    static class ViewHolder {
        //图标
        private ImageView levelIconView;
        //标题
        private TextView titleView;
        //讲者
        private TextView speakerView;
        //信息
        private TextView infoView;
    }
}
