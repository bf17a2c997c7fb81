/*
 * Feeds a guideline's three-level table of contents to an ExpandableListView. Level-1 chapters are
 * the groups, and each group's children are a flat list built once in the constructor. Group and
 * child rows share one layout and are indented by level through row. Taps on child rows go to one
 * listener, split into level-2 and level-3 callbacks by the item's type.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.guideline.model.Level1Item;
import cn.dorvebex.android.guideline.model.Level2Item;
import cn.dorvebex.android.guideline.model.Level3Item;

import java.util.ArrayList;
import java.util.List;

/**
 * 指南目录：一级章节为分组，其下依次列出二级章节与各自的三级章节（三级缩进更深）
 */
public class ChapterTreeAdapter extends BaseExpandableListAdapter {

    public interface OnChapterClickListener {
        void onLevel2Click(Level2Item level2Item);

        void onLevel3Click(Level3Item level3Item);
    }

    private final List<Level1Item> groups;
    /**
     * Holds one flattened row list per group, at the group's index, mixing Level2Item and
     * Level3Item objects.
     */
    private final List<List<Object>> children = new ArrayList<>();
    private OnChapterClickListener listener;

    public ChapterTreeAdapter(List<Level1Item> groups) {
        this.groups = groups;
        // Flattens depth-first. A level-1 chapter with level-2 A (children a1, a2) and B (no
        // children) yields [A, a1, a2, B], so child position 2 is a2. Changes to the lists after
        // construction are not reflected.
        for (Level1Item level1 : groups) {
            List<Object> rows = new ArrayList<>();
            for (Level2Item level2 : level1.children) {
                rows.add(level2);
                rows.addAll(level2.children);
            }
            children.add(rows);
        }
    }

    public void setOnChapterClickListener(OnChapterClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return children.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return children.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, which is why hasStableIds returns false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Groups are drawn as level 1, with 24 pixels of left padding.
        return row(convertView, parent, groups.get(groupPosition).title, 1);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final Object item = getChild(groupPosition, childPosition);
        // Any child that is not a Level2Item is cast to Level3Item, so the flattened lists may
        // hold only those two types.
        boolean level2 = item instanceof Level2Item;
        // Level-2 rows get 48 pixels of left padding and level-3 rows get 72.
        View view = row(convertView, parent, level2 ? ((Level2Item) item).title : ((Level3Item) item).title, level2 ? 2 : 3);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so a listener set after the rows are drawn
                // still receives taps.
                if (listener == null) {
                    return;
                }
                if (item instanceof Level2Item) {
                    listener.onLevel2Click((Level2Item) item);
                } else {
                    listener.onLevel3Click((Level3Item) item);
                }
            }
        });
        return view;
    }

    /**
     * Inflates only when no recycled view is given. Group and child rows use the same layout, so a
     * view recycled from either kind fits. Padding is the level times 24 pixels, and the layout's
     * other sides are kept.
     */
    private View row(View convertView, ViewGroup parent, String title, int level) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_catalog_chapter, parent, false);
        }
        TextView titleView = convertView.findViewById(R.id.tv_chapter_title);
        titleView.setText(title);
        titleView.setPadding(level * 24, titleView.getPaddingTop(), titleView.getPaddingRight(), titleView.getPaddingBottom());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
