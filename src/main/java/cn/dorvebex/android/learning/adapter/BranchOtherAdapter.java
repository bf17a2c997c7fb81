/*
 * BaseAdapter for a department grid backed by a list the caller supplies. Adds and removals are
 * split in two steps: setLastItemVisible(false) keeps the last cell invisible until it is set true
 * again, and setRemovePosition marks an index that removeMarkedBranch deletes later.
 */
package cn.dorvebex.android.learning.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.branch.model.Category;

import java.util.ArrayList;

/**
 * 科室宫格：新加入的最后一项可先隐藏（移动动画结束后再显示），被移走的一项先标记、动画结束后再删除
 */
public class BranchOtherAdapter extends BaseAdapter {

    private final Context context;
    private ArrayList<Category> branches;
    private boolean lastItemVisible = true;
    private int removePosition = -1;

    public BranchOtherAdapter(Context context, ArrayList<Category> branches) {
        this.context = context;
        // A null list is replaced by an empty one; otherwise the caller's list is shared, not
        // copied.
        this.branches = branches == null ? new ArrayList<>() : branches;
    }

    @Override
    public int getCount() {
        return branches.size();
    }

    @Override
    public Object getItem(int position) {
        return branches.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public Category getBranch(int position) {
        return branches.get(position);
    }

    public ArrayList<Category> getBranches() {
        // Returns the backing list itself, so changes made through it do not call
        // notifyDataSetChanged.
        return branches;
    }

    /**
     * Takes effect on the next getView; this method does not refresh the grid.
     */
    public void setLastItemVisible(boolean visible) {
        lastItemVisible = visible;
    }

    public void addBranch(Category branch) {
        branches.add(branch);
        notifyDataSetChanged();
    }

    public void setRemovePosition(int position) {
        removePosition = position;
    }

    public void removeMarkedBranch() {
        // An index outside the list, including the unmarked -1, deletes nothing, but the mark is
        // still cleared and the grid refreshed.
        if (removePosition >= 0 && removePosition < branches.size()) {
            branches.remove(removePosition);
        }
        removePosition = -1;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A new view is inflated for every cell, and the passed-in view is not reused.
        view = LayoutInflater.from(context).inflate(R.layout.learning_branch_grid_item, parent, false);
        TextView nameView = view.findViewById(R.id.tv_branch_name);
        nameView.setText(branches.get(position).name);
        // Only the last position is hidden, so adding a branch after setLastItemVisible(false)
        // hides the new cell.
        if (!lastItemVisible && position == branches.size() - 1) {
            view.setVisibility(View.INVISIBLE);
        }
        return view;
    }
}
