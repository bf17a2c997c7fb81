/*
 * ListView adapter of Course rows that shows the title and author, and the picture through
 * Universal Image Loader when displayMode is true. setData and setDisplayMode only store their
 * value, so the list shows the change once notifyDataSetChanged is called.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.search.model.Course;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 检索结果页-课程列表；displayMode false (no-image mode) hides the pictures.
 */
public class CourseAdapter extends BaseAdapter {
    private final Context context;
    private ArrayList<Course> courses;
    /**
     * True by default, so pictures show until setDisplayMode(false) is called.
     */
    private boolean displayMode = true;

    public CourseAdapter(Context context, ArrayList<Course> courses) {
        this.context = context;
        this.courses = courses;
    }

    public void setData(ArrayList<Course> courses) {
        this.courses = courses;
    }

    public void setDisplayMode(boolean displayMode) {
        this.displayMode = displayMode;
    }

    @Override
    public int getCount() {
        // A null list counts as no rows.
        return courses == null ? 0 : courses.size();
    }

    @Override
    public Object getItem(int position) {
        return courses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_course, parent, false);
        }
        Course course = courses.get(position);
        ImageView picture = convertView.findViewById(R.id.iv_course_picture);
        ((TextView) convertView.findViewById(R.id.tv_course_title)).setText(course.title);
        ((TextView) convertView.findViewById(R.id.tv_course_author)).setText(course.author);
        // Both branches set the visibility, so a recycled row that was hidden in no-image mode
        // shows its picture again once the mode is back on.
        if (displayMode) {
            picture.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(course.picture, picture);
        } else {
            // GONE rather than INVISIBLE, so the layout closes the space the picture took; no
            // image load is started in this mode.
            picture.setVisibility(View.GONE);
        }
        return convertView;
    }
}
