/*
 * Adapter for a flow layout of tags that turns each TextValue into a TextView reading "label
 * (flag)" and shows the tag whose value equals selectedId as selected. Unselected tags get a
 * TagClickListener only when a listener has been set. That listener reports the position and marks
 * the tag selected.
 */
package cn.dorvebex.android.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.dorvebex.android.R;

import com.flowlayout.FlowLayout;

import java.util.ArrayList;

public class FlowTagAdapter extends com.flowlayout.TagAdapter<cn.dorvebex.android.mr.model.TextValue> {
    private LayoutInflater inflater;
    /**
     * Null means no tag is pre-selected; otherwise it is compared as an int against
     * TextValue.value.
     */
    private Integer selectedId;
    public interface OnTagSelectListener {
        void onTagSelected(int position);
    }
    OnTagSelectListener listener;

    public FlowTagAdapter(Context c, ArrayList<cn.dorvebex.android.mr.model.TextValue> items) {
        super(items);
        inflater = LayoutInflater.from(c);
    }

    public void setSelectedId(Integer selectedId) {
        this.selectedId = selectedId;
    }

    @Override
    public View getView(FlowLayout parent, int position, cn.dorvebex.android.mr.model.TextValue textValue) {
        // A new view is inflated on every call; no convert view is reused here.
        View view = inflater.inflate(R.layout.item_flow_tag, parent, false);
        TextView textView = view.findViewById(R.id.text);
        // For example, label "A" and flag 3 give the text "A (3)".
        textView.setText(textValue.label + " (" + textValue.flag + ")");
        if ((selectedId != null) && (textValue.value == selectedId.intValue())) {
            textView.setSelected(true);
        }
        // The selected tag is not clickable
        if ((listener != null) && !textView.isSelected()) {
            // Tags built while listener is still null get no click handler, so
            // setOnTagSelectedListener must be called before the views are created.
            view.setOnClickListener(new TagClickListener(this, position, textView));
        }
        return view;
    }

    public void setOnTagSelectedListener(OnTagSelectListener l) {
        this.listener = l;
    }
}
