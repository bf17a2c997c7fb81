/*
 * Adapter for the diseases found by a keyword search in the dialog. Rows use the shared name
 * layout, and a click passes the whole bean to the listener.
 */
package cn.dorvebex.android.medassister.adapter;

import android.content.Context;

import cn.dorvebex.android.R;
import cn.dorvebex.android.medassister.model.DepartmentsAndDiseaseBean;

/**
 * 弹窗中关键词检索到的疾病
 */
public class DepartmentDiseaseAdapter extends BeanListAdapter {

    public interface OnItemClickListener {
        void onItemClick(DepartmentsAndDiseaseBean bean);
    }

    private OnItemClickListener listener;

    public DepartmentDiseaseAdapter(Context context) {
        super(R.layout.medassister_item_name);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    void onClick(int position, DepartmentsAndDiseaseBean bean) {
        // Without a listener, a click does nothing.
        if (listener != null) {
            listener.onItemClick(bean);
        }
    }
}
