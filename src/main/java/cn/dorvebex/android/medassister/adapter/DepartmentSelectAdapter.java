/*
 * Adapter for the checkable diseases under the department chosen in the dialog. A click reports
 * only the row's position.
 */
package cn.dorvebex.android.medassister.adapter;

import android.content.Context;

import cn.dorvebex.android.R;
import cn.dorvebex.android.medassister.model.DepartmentsAndDiseaseBean;

/**
 * 弹窗中所选科室下的疾病，可勾选
 */
public class DepartmentSelectAdapter extends BeanListAdapter {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private OnItemClickListener listener;

    public DepartmentSelectAdapter(Context context) {
        super(R.layout.medassister_item_name);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    void onClick(int position, DepartmentsAndDiseaseBean bean) {
        if (listener != null) {
            // Only the position is passed on, so the listener looks up and toggles the bean in its
            // own copy of the list.
            listener.onItemClick(position);
        }
    }
}
