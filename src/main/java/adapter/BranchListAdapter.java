/*
 * Backs a single-choice ListView of categories shown by branch name, checking the row whose name
 * equals the selected name. getView reuses recycled rows and sets the check state on every bind.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import cn.dorvebex.android.branch.model.Category;

import java.util.List;

/**
 * 切换科室弹窗的科室列表，选中的科室打勾。
 */
public class BranchListAdapter extends BaseAdapter {
    private final Context context;
    private final List<Category> branches;
    private String selectedName;

    public BranchListAdapter(Context context, String selectedName, List<Category> branches) {
        this.context = context;
        this.selectedName = selectedName;
        this.branches = branches;
    }

    /**
     * Only stores the name; the caller must call notifyDataSetChanged for the check mark to move.
     */
    public void setSelectedName(String selectedName) {
        this.selectedName = selectedName;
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The platform's single-choice item layout has a CheckedTextView as its root, which makes
        // this cast hold.
        CheckedTextView view = (CheckedTextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_single_choice, parent, false));
        String name = branches.get(position).branchName;
        view.setText(name);
        // A null branch name is never checked, even when the selected name is also null.
        view.setChecked(name != null && name.equals(selectedName));
        return view;
    }
}
