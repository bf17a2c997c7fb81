/*
 * Supplies a FlowLayout with one tag view per string, inflating flow_view_tag and setting its text
 * field to the data. The data list is handed to the TagAdapter superclass, and a fresh view is
 * inflated on every call with no recycling.
 */
package cn.dorvebex.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.flowlayout.FlowLayout;
import com.flowlayout.TagAdapter;

import java.util.ArrayList;

import cn.dorvebex.android.R;

/**
 * 标签适配器
 *
 */
public class TagListAdapter extends TagAdapter<String> {

    private LayoutInflater mInflater;

    public TagListAdapter(Context mContext, ArrayList<String> datas) {
        super(datas);
        this.mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public View getView(FlowLayout parent, int position, String data) {
        View tag_view = mInflater.inflate(R.layout.flow_view_tag, parent, false);
        TextView view_text = tag_view.findViewById(R.id.text);
        view_text.setText(data);

        return tag_view;
    }
}
