/*
 * Flow-layout adapter for the recommended disease tags. Each bean is inflated as a tag showing its
 * name, and tapping a tag hands that bean to the listener.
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
 * 推荐疾病标签，点击即订阅
 */
public class RecommendedAdapter extends FlowAdapter<DepartmentsAndDiseaseBean> {

    public interface OnRecommendedClickListener {
        void onItemClick(DepartmentsAndDiseaseBean bean);
    }

    private final Context context;
    private OnRecommendedClickListener listener;

    public RecommendedAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnRecommendedClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View createView(ViewGroup parent, DepartmentsAndDiseaseBean item, int position) {
        // Inflates with the Context passed to the constructor, not the parent's, so that Context's
        // theme styles the tag.
        return LayoutInflater.from(context).inflate(R.layout.medassister_item_recommended, parent, false);
    }

    @Override
    public void bindView(View view, DepartmentsAndDiseaseBean item, int position) {
        ((TextView) view.findViewById(R.id.tv_name)).setText(item.name);
        // The listener field is read when the tag is clicked, not when it is bound, so a listener
        // set after binding still receives the click.
        view.setOnClickListener(v -> {
            // Without a listener, the tap is ignored.
            if (listener != null) {
                listener.onItemClick(item);
            }
        });
    }
}
