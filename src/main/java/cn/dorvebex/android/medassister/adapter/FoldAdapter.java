/*
 * Flow-layout adapter for the literature-type tags. Each string becomes one tag view whose text is
 * that string.
 */
package cn.dorvebex.android.medassister.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dorvebex.android.R;

import flow.FlowAdapter;

import java.util.List;

/**
 * 文献类型标签
 */
public class FoldAdapter extends FlowAdapter<String> {

    /**
     * Forwards to FlowAdapter's setItems, which owns the list and its refresh.
     */
    public void setData(List<String> data) {
        setItems(data);
    }

    @Override
    public View createView(ViewGroup parent, String item, int position) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.medassister_item_tag, parent, false);
    }

    /**
     * Only the tag's text is bound, and no click handling is attached.
     */
    @Override
    public void bindView(View view, String item, int position) {
        ((TextView) view.findViewById(R.id.tv_tag)).setText(item);
    }
}
