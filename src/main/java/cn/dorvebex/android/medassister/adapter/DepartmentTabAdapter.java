/*
 * Adapter for the department tabs on the left side of the dialog. A click reports the tapped tab's
 * position to the listener.
 */
package cn.dorvebex.android.medassister.adapter;

import android.content.Context;

import cn.dorvebex.android.R;
import cn.dorvebex.android.medassister.model.DepartmentsAndDiseaseBean;

/**
 * 弹窗左侧的科室标签
 */
public class DepartmentTabAdapter extends BeanListAdapter {

    public interface OnTabClickListener {
        void onItemClick(int position);
    }

    private OnTabClickListener listener;

    public DepartmentTabAdapter(Context context) {
        super(R.layout.medassister_item_name);
    }

    public void setOnItemClickListener(OnTabClickListener listener) {
        this.listener = listener;
    }

    @Override
    void onClick(int position, DepartmentsAndDiseaseBean bean) {
        if (listener != null) {
            // The position lets the caller change which tab is selected and load that department's
            // diseases.
            listener.onItemClick(position);
        }
    }
}
