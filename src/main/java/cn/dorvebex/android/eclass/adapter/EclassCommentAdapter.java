/*
 * Binds comment rows for a list view: nickname, time and content text, plus the avatar when an
 * image loader has been supplied. The list is held by reference, and rows are reused through the
 * recycled view the framework passes in.
 */
package cn.dorvebex.android.eclass.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.eclass.model.EclassComment;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 微课评论：头像、昵称、时间、内容
 */
public class EclassCommentAdapter extends BaseAdapter {

    private final Context context;
    private List<EclassComment> list;
    /**
     * Optional; without it, avatars are never requested.
     */
    private ImageLoader imageLoader;

    public EclassCommentAdapter(Context context, List<EclassComment> list) {
        this.context = context;
        this.list = list;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    /**
     * Does not notify; the caller must call notifyDataSetChanged afterwards for the list to
     * redraw.
     */
    public void setList(List<EclassComment> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // With a null list, getCount reports 0 rows, so this is only reached with a list present.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Inflates only when no recycled view is given; child views are looked up by id on every
        // bind.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.eclass_comment_item, parent, false);
        }
        EclassComment comment = list.get(position);
        ((TextView) view.findViewById(R.id.tv_nick)).setText(comment.nick);
        ((TextView) view.findViewById(R.id.tv_time)).setText(comment.time);
        ((TextView) view.findViewById(R.id.tv_content)).setText(comment.content);
        if (imageLoader != null) {
            imageLoader.displayImage(comment.avatar, (ImageView) view.findViewById(R.id.iv_avatar));
        }
        return view;
    }
}
