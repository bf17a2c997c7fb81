/*
 * Renders one RecyclerView row per section and fills each row's inner LinearLayout with child rows
 * built on the fly. Which children a section shows, and how they behave, is picked by children():
 * live classes first, then subjects, then the plain data list. Live children get a reserve button
 * and a live-tap callback, subject children only a follow button, and plain children report a tap
 * with an index into the flat array from getItems plus their index in the section. The section's
 * more label reports its typeid.
 */
package cn.dorvebex.android.learning.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.learning.model.HomeSpecialization;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 专科"精选"：每个分组一行，显示分组标题、"更多"和组内内容（标题、图片；直播可预约，专家可关注）。
 */
public class SpecializationAdapter extends RecyclerView.Adapter<SpecializationAdapter.GroupHolder> {

    public interface OnMoreClickListener {
        void onMoreClick(int type);
    }

    public interface OnItemClickListener {
        void onItemClick(int group, int position);
    }

    public interface OnLiveClickListener {
        void onLiveClick(HomeSpecialization live);
    }

    public interface OnOrderClickListener {
        void onOrderClick(int group, int position);
    }

    public interface OnFollowClickListener {
        void onFollowClick(int group, int position);
    }

    public interface OnHeaderClickListener {
    }

    private final Context context;
    private ArrayList<HomeSpecialization> groups;
    private final int branchId;
    private int screenWidth;
    private OnMoreClickListener moreListener;
    private OnItemClickListener itemListener;
    private OnLiveClickListener liveListener;
    private OnOrderClickListener orderListener;
    private OnFollowClickListener followListener;
    private OnHeaderClickListener headerListener;

    public SpecializationAdapter(Context context, ArrayList<HomeSpecialization> groups, int branchId) {
        this.context = context;
        this.groups = groups;
        this.branchId = branchId;
    }

    public void updateData(ArrayList<HomeSpecialization> groups) {
        this.groups = groups;
    }

    /** What a row's click reads at its index: each row of an article section, and a live or expert section whole. */
    public Object[] getItems() {
        ArrayList<Object> items = new ArrayList<>();
        // A null groups list is treated as empty.
        for (HomeSpecialization section : groups == null ? new ArrayList<HomeSpecialization>() : groups) {
            // The identity test holds only when a section has no live or subject children and a
            // non-null data_list, so only plain sections are expanded: live S0 plus plain S1 with
            // two articles give [S0, a0, a1].
            if (section.data_list != null && children(section) == section.data_list) {
                items.addAll(section.data_list);
            } else {
                items.add(section);
            }
        }
        return items.toArray();
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setOnMoreClickListener(OnMoreClickListener l) {
        moreListener = l;
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        itemListener = l;
    }

    public void setOnLiveClickListener(OnLiveClickListener l) {
        liveListener = l;
    }

    public void setOnOrderClickListener(OnOrderClickListener l) {
        orderListener = l;
    }

    public void setOnFollowClickListener(OnFollowClickListener l) {
        followListener = l;
    }

    public void setOnHeaderClickListener(OnHeaderClickListener l) {
        headerListener = l;
    }

    @Override
    public int getItemCount() {
        // Counts sections, not children; each section is one RecyclerView row.
        return groups == null ? 0 : groups.size();
    }

    @Override
    public GroupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GroupHolder(LayoutInflater.from(context).inflate(R.layout.home_specialization_group, parent, false));
    }

    @Override
    public void onBindViewHolder(GroupHolder holder, int group) {
        HomeSpecialization section = groups.get(group);
        holder.title.setText(section.title);
        // The lambda captures this section, so the more tap reports the typeid of the section
        // currently bound to this holder.
        holder.more.setOnClickListener(v -> {
            if (moreListener != null) {
                moreListener.onMoreClick(section.typeid);
            }
        });
        // Child rows are rebuilt on every bind, so a recycled holder never keeps rows from another
        // section.
        holder.items.removeAllViews();
        ArrayList<HomeSpecialization> children = children(section);
        for (int i = 0; i < children.size(); i++) {
            HomeSpecialization child = children.get(i);
            // Each child uses the same item layout as the flat specialization list, inflated
            // without attaching so addView below places it.
            View row = LayoutInflater.from(context).inflate(R.layout.home_specialization_item, holder.items, false);
            ((TextView) row.findViewById(R.id.item_title)).setText(TextUtils.isEmpty(child.title) ? child.name : child.title);
            ImageView image = row.findViewById(R.id.item_image);
            // thumb wins over image; with neither, the image view is hidden.
            String url = !TextUtils.isEmpty(child.thumb) ? child.thumb : child.image;
            if (TextUtils.isEmpty(url)) {
                image.setVisibility(View.GONE);
            } else {
                ImageLoader.getInstance().displayImage(url, image);
            }
            TextView action = row.findViewById(R.id.item_action);
            final int position = i;
            // Same priority as children(): a non-empty eClassList makes every child a live row, so
            // the branch taken here matches the list children() returned.
            if (section.eClassList != null && !section.eClassList.isEmpty()) {
                action.setVisibility(View.VISIBLE);
                action.setText(child.order_state == 1 ? "已预约" : "预约");
                action.setOnClickListener(v -> {
                    if (orderListener != null) {
                        // Reports section index and child index within that section; the third
                        // live class of section 1 gives (1, 2).
                        orderListener.onOrderClick(group, position);
                    }
                });
                row.setOnClickListener(v -> {
                    if (liveListener != null) {
                        // Live rows pass the child object itself rather than indexes.
                        liveListener.onLiveClick(child);
                    }
                });
            } else if (section.subjectList != null && !section.subjectList.isEmpty()) {
                // Subject children get no row click, only the follow button.
                action.setVisibility(View.VISIBLE);
                action.setText(child.is_focus == 1 ? "已关注" : "关注");
                action.setOnClickListener(v -> {
                    if (followListener != null) {
                        followListener.onFollowClick(group, position);
                    }
                });
            } else {
                // Plain children hide the action and report taps through the flat array.
                action.setVisibility(View.GONE);
                row.setOnClickListener(v -> {
                    if (itemListener != null) {
                        // The first argument is the child's index in getItems(), rebuilt at tap
                        // time: with sections [live S0, plain S1 of a0, a1], tapping a1 gives (2,
                        // 1).
                        itemListener.onItemClick(java.util.Arrays.asList(getItems()).indexOf(child), position);
                    }
                });
            }
            holder.items.addView(row);
        }
    }

    /**
     * Null or empty lists fall through to the next source; with a null data_list a new empty list
     * is returned, so the section shows no children and getItems keeps it as one entry because
     * that list is not data_list.
     */
    private static ArrayList<HomeSpecialization> children(HomeSpecialization section) {
        if (section.eClassList != null && !section.eClassList.isEmpty()) {
            return section.eClassList;
        }
        if (section.subjectList != null && !section.subjectList.isEmpty()) {
            return section.subjectList;
        }
        return section.data_list != null ? section.data_list : new ArrayList<>();
    }

    static class GroupHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView more;
        final LinearLayout items;

        GroupHolder(View view) {
            super(view);
            title = view.findViewById(R.id.group_title);
            more = view.findViewById(R.id.group_more);
            items = (LinearLayout) view.findViewById(R.id.group_items);
        }
    }
}
