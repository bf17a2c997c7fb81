/*
 * Supplies read-only tag views to a flow layout: for each string it inflates a fresh item layout
 * and sets the text, with no view reuse and no click handling.
 */
package cn.dorvebex.android.course.adapter;

import cn.dorvebex.android.R;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.flowlayout.FlowLayout;

import java.util.ArrayList;

public class TagAdapter extends com.flowlayout.TagAdapter<String> {
    private Context context;
    private LayoutInflater inflater;

    public TagAdapter(Context context, ArrayList<String> datas) {
        super(datas);
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public View getView(FlowLayout parent, int position, String t) {
        // The layout's root must be a TextView, or this cast throws.
        TextView tv = (TextView) inflater.inflate(R.layout.item_tag,
                parent, false);
        tv.setText(t);
        return tv;
    }

}
