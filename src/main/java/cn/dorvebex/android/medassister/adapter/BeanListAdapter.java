/*
 * Base RecyclerView adapter for lists of department or disease beans. Each row shows the bean's
 * name and marks itself selected from the bean's flag. A click is handed to the subclass's onClick
 * along with the position and bean, and each subclass decides which of the two to forward to its
 * own listener.
 */
package cn.dorvebex.android.medassister.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dorvebex.android.R;

import cn.dorvebex.android.medassister.model.DepartmentsAndDiseaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * List of department or disease names; a selected bean shows as selected, a click goes to onClick.
 */
abstract class BeanListAdapter extends RecyclerView.Adapter<BeanListAdapter.Holder> {

    /**
     * Protected so subclasses can assign a list in their constructors without triggering a
     * refresh.
     */
    protected List<DepartmentsAndDiseaseBean> items = new ArrayList<>();
    private final int layout;

    BeanListAdapter(int layout) {
        this.layout = layout;
    }

    /**
     * The list is kept by reference rather than copied, and null is allowed because getItemCount
     * then returns 0.
     */
    public void setItems(List<DepartmentsAndDiseaseBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    abstract void onClick(int position, DepartmentsAndDiseaseBean bean);

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        DepartmentsAndDiseaseBean bean = items.get(position);
        holder.nameView.setText(bean.name);
        // The selected state lets the row's background and text selectors show the bean's
        // isSelected flag.
        holder.nameView.setSelected(bean.isSelected);
        // The position is captured at bind time, so it refers to the list as it was when the row
        // was last bound.
        holder.itemView.setOnClickListener(v -> onClick(position, bean));
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView nameView;

        Holder(View view) {
            super(view);
            nameView = view.findViewById(R.id.tv_name);
        }
    }
}
