/*
 * Adapter for the grid of departments that can be subscribed to. It shows the first max beans of
 * the list it is given, and a click passes the bean to the listener.
 */
package cn.dorvebex.android.medassister.adapter;

import cn.dorvebex.android.R;
import cn.dorvebex.android.medassister.model.DepartmentsAndDiseaseBean;

import java.util.List;

/**
 * 可订阅的科室宫格，最多显示 max 个，点击即订阅
 */
public class DepartmentGridAdapter extends BeanListAdapter {

    public interface OnDepartmentClickListener {
        void onItemClick(DepartmentsAndDiseaseBean bean);
    }

    private final int max;
    private OnDepartmentClickListener listener;

    public DepartmentGridAdapter(List<DepartmentsAndDiseaseBean> items, int max) {
        super(R.layout.medassister_item_name);
        // Assigned directly, without a refresh, because no view is bound yet during construction.
        this.items = items;
        this.max = max;
    }

    public void setOnItemClickListener(OnDepartmentClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Caps the row count. With 20 beans and max 8 it shows 8 rows, and with 5 beans it shows
        // 5. A null list gives 0.
        return Math.min(super.getItemCount(), max);
    }

    @Override
    void onClick(int position, DepartmentsAndDiseaseBean bean) {
        if (listener != null) {
            listener.onItemClick(bean);
        }
    }
}
