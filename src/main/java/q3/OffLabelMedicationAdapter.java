/*
 * Turns one OffLabelMedication into a fixed ListView of label and value pairs. LABELS gives the
 * row titles and value(position) gives the matching field, so the two must keep the same order.
 * getCount reports nine rows when an item is present and none when it is null, which keeps value
 * from reading a null item. setData replaces the item without notifying the list.
 */
package q3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dorvebex.android.drugs.model.OffLabelMedication;

/**
 * The fields of one off-label use, one labelled row each.
 */
public class OffLabelMedicationAdapter extends BaseAdapter {

    /**
     * Index i here pairs with case i in value, and index 8 falls to the default branch.
     */
    private static final String[] LABELS = {"适应症", "用法用量", "有效性", "证据强度", "推荐级别", "推荐等级", "适用人群", "分级方法", "参考文献"};

    private final Context context;
    private OffLabelMedication item;

    public OffLabelMedicationAdapter(Context context, OffLabelMedication item) {
        this.context = context;
        this.item = item;
    }

    public void setData(OffLabelMedication item) {
        this.item = item;
    }

    private String value(int position) {
        switch (position) {
            case 0: return item.indications;
            case 1: return item.drugUsage;
            case 2: return item.effectiveness;
            case 3: return item.strengthOfEvidence;
            case 4: return item.recommendedLevel;
            case 5: return item.recommendationLevel;
            case 6: return item.targetAudience;
            case 7: return item.gradingMethod;
            // Any position past 7, which in practice means 8, yields reference.
            default: return item.reference;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The platform's two-line layout gives text1 for the label and text2 for the value.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(LABELS[position]);
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(value(position));
        return convertView;
    }

    @Override
    public Object getItem(int position) {
        return value(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return item == null ? 0 : LABELS.length;
    }
}
