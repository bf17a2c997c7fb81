/*
 * Binds a list of WeekBranch names into a RecyclerView and keeps one selected index, highlighting
 * the matching row through the view's selected state. A tap stores the tapped position as the new
 * selection, rebinds all rows so the old highlight clears, then reports the position to the
 * listener set through setOnItemClickListener.
 */
package cn.dorvebex.android.learning.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.learning.model.WeekBranch;

import java.util.ArrayList;

/**
 * 每周更新指南页的科室选择：选中的科室高亮。
 */
public class BranchSelectAdapter extends RecyclerView.Adapter<BranchSelectAdapter.BranchHolder> {

    public interface OnBranchSelectListener {
        void onBranchSelected(int position);
    }

    private final Context context;
    private final ArrayList<WeekBranch> branches;
    /**
     * Index into branches of the highlighted row; it is not range-checked, so a value outside
     * 0..size-1 simply highlights no row.
     */
    private int selected;
    private OnBranchSelectListener listener;

    public BranchSelectAdapter(Context context, ArrayList<WeekBranch> branches, int selected) {
        this.context = context;
        this.branches = branches;
        this.selected = selected;
    }

    public void setOnItemClickListener(OnBranchSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows instead of failing.
        return branches == null ? 0 : branches.size();
    }

    @Override
    public BranchHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BranchHolder(LayoutInflater.from(context).inflate(R.layout.week_branch_item, parent, false));
    }

    @Override
    public void onBindViewHolder(BranchHolder holder, int position) {
        holder.name.setText(branches.get(position).category_name);
        // Rows are recycled, so the selected state is written on every bind, true or false, to
        // clear a highlight left from an earlier item.
        holder.name.setSelected(position == selected);
        final int clicked = position;
        holder.itemView.setOnClickListener(v -> {
            selected = clicked;
            // A full refresh is used because both the previously selected row and the new one need
            // rebinding.
            notifyDataSetChanged();
            if (listener != null) {
                listener.onBranchSelected(clicked);
            }
        });
    }

    static class BranchHolder extends RecyclerView.ViewHolder {
        final TextView name;

        BranchHolder(View view) {
            super(view);
            name = view.findViewById(R.id.week_branch_name);
        }
    }
}
