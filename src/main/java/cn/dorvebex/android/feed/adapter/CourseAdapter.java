/*
 * RecyclerView adapter for course rows: each bind loads the avatar with Glide, fills the title and
 * follower count, and attaches an ArticleClickListener that opens the course url. The context
 * field is package-private because that listener reads it to resolve and start the Intent.
 */
package cn.dorvebex.android.feed.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import cn.dorvebex.android.R;
import cn.dorvebex.android.learning.model.LearningItem3;
import cn.dorvebex.android.widget.RoundImageView;

import java.util.List;

public class CourseAdapter extends RecyclerView.Adapter<CourseAdapter.CourseViewHolder> {

    private List<LearningItem3> courses;
    Context context;

    public CourseAdapter(Context context, List<LearningItem3> courses) {
        this.context = context;
        this.courses = courses;
    }

    @Override
    public CourseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course, parent, false);
        return new CourseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CourseViewHolder holder, int position) {
        LearningItem3 course = courses.get(position);
        // load avatar
        String avatarUrl = (String) holder.avatar.getTag(R.id.iv_avatar);
        if (!course.avatar.equals(avatarUrl)) {
            RequestBuilder<Drawable> avatarRequest = Glide.with(context)
                    .load(course.avatar);
            // The request skips Glide's memory cache and shows the default avatar both while
            // loading and when loading fails.
            avatarRequest.apply(new RequestOptions().skipMemoryCache(true).circleCrop().placeholder(R.drawable.ic_user_avatar_default).error(R.drawable.ic_user_avatar_default));
            avatarRequest.into(holder.avatar);
            holder.avatar.setTag(R.id.iv_avatar, course.avatar);
        }

        holder.titleText.setText(course.title);
        holder.followCount.setText(course.followCount + " 关注");
        // A new listener is made on every bind, so it carries the course now shown in this
        // recycled row.
        holder.itemView.setOnClickListener(new ArticleClickListener(this, course));
    }

    public static class CourseViewHolder extends RecyclerView.ViewHolder {

        private RoundImageView avatar;
        private TextView titleText;
        private TextView followCount;

        public CourseViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.iv_avatar);
            titleText = itemView.findViewById(R.id.tv_items);
            followCount = itemView.findViewById(R.id.tv_praise);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // courses must be non-null; the list is used as given.
        return courses.size();
    }
}
