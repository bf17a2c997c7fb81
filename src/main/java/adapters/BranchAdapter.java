/*
 * ListView adapter of GuideBranch rows that shows each branch name. A row tap is forwarded to an
 * OnBranchClickListener together with the branch and its position, and a null data list counts as
 * empty.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.guideline.model.GuideBranch;

import java.util.List;

/**
 * 指南科室列表：每行一个科室名
 */
public class BranchAdapter extends BaseAdapter {

    public interface OnBranchClickListener {
        void onBranchClick(GuideBranch branch, int position);
    }

    private final LayoutInflater inflater;
    private List<GuideBranch> data;
    private OnBranchClickListener listener;

    public BranchAdapter(Context context, List<GuideBranch> data) {
        this.inflater = LayoutInflater.from(context);
        this.data = data;
    }

    public void setData(List<GuideBranch> data) {
        this.data = data;
        // Stored as given, even null, in which case getCount reports zero.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnBranchClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only a missing convertView inflates guide_branch_item; a recycled row is rebound in
        // place.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.guide_branch_item, parent, false);
        }
        final GuideBranch branch = data.get(position);
        ((TextView) convertView.findViewById(R.id.tv_branch_name)).setText(branch.name);
        // A new listener replaces the one on the recycled view, so a tap reports this row's branch
        // and position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBranchClick(branch, position);
                }
            }
        });
        return convertView;
    }
}
