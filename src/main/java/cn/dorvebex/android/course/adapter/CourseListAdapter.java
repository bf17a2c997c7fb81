/*
 * Binds CaseSet courses to list rows that show a cover image, highlighted title, author name,
 * lecture count and price. getView reuses rows through a ViewHolder kept in the view tag and
 * rewrites font tags in the title and author to one highlight colour. It hides the cover when
 * image display is switched off. setImageLoader must run before rows are bound while images are
 * shown, because getView uses the loader directly.
 */
package cn.dorvebex.android.course.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import cn.dorvebex.android.R;
import cn.dorvebex.android.data.model2.CaseSet;

import java.util.ArrayList;

public class CourseListAdapter extends BaseAdapter {
    //上下文
    private Context context;
    private LayoutInflater inflater;
    //图片加载
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    private ArrayList<CaseSet> courses;
    //是否显示图片
    private boolean showImages = true;

    public CourseListAdapter(Context context, ArrayList<CaseSet> courses) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.courses = courses;
    }

    //设置图片加载
    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        displayOptions = builder.build();
    }

    @Override
    public int getCount() {
        return courses == null ? 0 : courses.size();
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
            convertView = inflater.inflate(R.layout.item_course_list, parent, false);
            holder.imageView = convertView.findViewById(R.id.image);
            holder.titleView = convertView.findViewById(R.id.title);
            holder.subtitleView = convertView.findViewById(R.id.subtitle);
            holder.lectureCountView = convertView.findViewById(R.id.lecture_count_view);
            holder.priceView = convertView.findViewById(R.id.price);
            convertView.setTag(holder);
        }

        CaseSet course = courses.get(position);
        // Every opening font tag, whatever its attributes, becomes one with the highlight colour,
        // so <font color=red>x</font> renders x in that colour. Closing tags are left as they are.
        holder.titleView.setText(Html.fromHtml(course.title.replaceAll("<font[\\s\\S]*?>", "<font color='#549FFC'>")));
        // Only the text before the first '(' is shown: "Name(Title)" gives "Name", and with no '('
        // the whole author string is kept.
        String[] author_titles = course.author.split("\\(");
        Spanned span = Html.fromHtml(author_titles[0].replaceAll("<font[\\s\\S]*?>", "<font color='#549FFC'>"));
        holder.subtitleView.setText(span);
        // For example, totalCaseNum 12 shows "共12讲".
        holder.lectureCountView.setText("共" + course.totalCaseNum + "讲");
        // If reading the price throws, for example when priceInfo is null, the
        // free-for-a-limited-time label is shown instead.
        try {
            holder.priceView.setText("￥" + course.priceInfo.price);
        } catch (Exception e) {
            holder.priceView.setText("限时免费");
        }

        // When images are off, the whole ImageView is GONE, so the row closes up around the text.
        if (!showImages) {
            //不显示图
            holder.imageView.setVisibility(View.GONE);
        } else {
            holder.imageView.setVisibility(View.VISIBLE);
            imageLoader.displayImage(course.picture, holder.imageView, displayOptions);
        }

        return convertView;
    }

    /**
     * Replaces the list reference only, so call notifyDataSetChanged afterwards.
     */
    public void setCourses(ArrayList<CaseSet> courses) {
        this.courses = courses;
    }

    public void setShowImages(boolean showImages) {
        this.showImages = showImages;
    }

    static class ViewHolder {
        //图片
        private ImageView imageView;
        //标题
        private TextView titleView;
        //副标题
        private TextView subtitleView;
        //讲座数量
        private TextView lectureCountView;
        //价格
        private TextView priceView;
    }

}
