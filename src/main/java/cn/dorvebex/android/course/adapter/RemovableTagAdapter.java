/*
 * Supplies removable tag views to a flow layout. Each string gets a freshly inflated view whose
 * text shows the tag and whose icon carries a RemoveClickListener bound to that position. The
 * adapter itself removes nothing: it only reports the tapped position to the OnRemoveListener,
 * which must update the data.
 */
package cn.dorvebex.android.course.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.flowlayout.FlowLayout;
import com.flowlayout.TagAdapter;

import cn.dorvebex.android.R;

import java.util.ArrayList;

public class RemovableTagAdapter extends TagAdapter<String> {
    /**
     * Package-private so RemoveClickListener can read it when the icon is tapped. It may stay
     * null.
     */
    OnRemoveListener listener;

    private LayoutInflater inflater;

    public RemovableTagAdapter(Context context, ArrayList<String> datas) {
        super(datas);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(FlowLayout parent, int position, String t) {
        View view = inflater.inflate(R.layout.item_removable_tag,
                parent, false);
        TextView textView = view.findViewById(R.id.textView);
        ImageView imageView = view.findViewById(R.id.imageView);
        textView.setText(t);

        imageView.setOnClickListener(new RemoveClickListener(this, position));
        return view;
    }

    public void setListener(OnRemoveListener listener) {
        this.listener = listener;
    }

    public interface OnRemoveListener {
        public void onRemove(int position);
    }

}
