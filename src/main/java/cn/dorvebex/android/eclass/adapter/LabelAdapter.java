/*
 * Lists the labels of one section as selectable chips. Each label's isSelected flag drives the
 * view's selected state, and a tap is reported to the host with the row position and this
 * adapter's section. The adapter never changes isSelected itself, so the highlight only moves
 * after the data changes and setData redraws the list.
 */
package cn.dorvebex.android.eclass.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.eclass.model.EclassLabel;

import java.util.List;

/**
 * 学科标签：选中的标签高亮，点击回调标签位置
 */
public class LabelAdapter extends RecyclerView.Adapter<LabelAdapter.Holder> {

    public interface OnLabelClickListener {
        void onLabelClick(int sectionPosition, int position);
    }

    private final Context context;
    /**
     * Fixed at construction and sent back with every tap, which lets one listener tell several
     * label lists apart.
     */
    private final int section;
    private List<EclassLabel> labels;
    private OnLabelClickListener listener;

    public LabelAdapter(Context context, List<EclassLabel> labels, int section) {
        this.context = context;
        this.labels = labels;
        this.section = section;
    }

    /**
     * Redraws every row; the list is held by reference.
     */
    public void setData(List<EclassLabel> labels) {
        this.labels = labels;
        notifyDataSetChanged();
    }

    public void setOnLabelClickListener(OnLabelClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return labels == null ? 0 : labels.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.eclass_label_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        EclassLabel label = labels.get(position);
        holder.labelView.setText(label.tag_name);
        // Set on every bind, so a recycled view drops the highlight of the label it showed before.
        holder.labelView.setSelected(label.isSelected);
        holder.labelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Arguments go in the order row position, then section.
                    listener.onLabelClick(position, section);
                }
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView labelView;

        Holder(View view) {
            super(view);
            labelView = view.findViewById(R.id.tv_label);
        }
    }
}
