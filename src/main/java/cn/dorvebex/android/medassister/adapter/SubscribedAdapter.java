/*
 * Flow-layout adapter for the subscribed departments and diseases. Each bean becomes a tag showing
 * its name with a remove icon, and tapping the icon hands the bean to the remove listener.
 */
package cn.dorvebex.android.medassister.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.medassister.model.DepartmentsAndDiseaseBean;

import flow.FlowAdapter;

/**
 * 已订阅的科室、疾病标签，点删除图标移除
 */
public class SubscribedAdapter extends FlowAdapter<DepartmentsAndDiseaseBean> {

    public interface OnItemRemoveListener {
        void onItemRemove(DepartmentsAndDiseaseBean bean);
    }

    private final Context context;
    private OnItemRemoveListener listener;

    public SubscribedAdapter(Context context) {
        this.context = context;
    }

    public void setOnRemoveListener(OnItemRemoveListener listener) {
        this.listener = listener;
    }

    @Override
    public View createView(ViewGroup parent, DepartmentsAndDiseaseBean item, int position) {
        // Inflates with the Context passed to the constructor, and every tag uses the same
        // subscribed layout.
        return LayoutInflater.from(context).inflate(R.layout.medassister_item_subscribed, parent, false);
    }

    @Override
    public void bindView(View view, DepartmentsAndDiseaseBean item, int position) {
        ((TextView) view.findViewById(R.id.tv_name)).setText(item.name);
        // Only the remove icon reacts to taps, so tapping the name itself does nothing.
        view.findViewById(R.id.iv_remove).setOnClickListener(v -> {
            // The listener is read at tap time, so one set after binding still receives the tap.
            // Without one, the tap is ignored.
            if (listener != null) {
                listener.onItemRemove(item);
            }
        });
    }
}
