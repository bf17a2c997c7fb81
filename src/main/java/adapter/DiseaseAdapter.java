/*
 * Lists disease names grouped by sort letter, showing the letter header only on the first row of
 * each group and never for the "*" group. getPositionForLetter serves both that header check and
 * callers that jump to a letter. A row tap reports the disease name to one optional listener.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.guideline.model.ContactSortModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 按首字母分组的疾病名；组内第一项显示字母，点击回调疾病名
 */
public class DiseaseAdapter extends BaseAdapter {

    public interface OnItemClickListener {
        void onItemClick(String disease);
    }

    private final LayoutInflater inflater;
    private List<ContactSortModel> data = new ArrayList<>();
    private OnItemClickListener listener;

    public DiseaseAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public void setData(List<ContactSortModel> data) {
        // Stores the list without redrawing. Rows of one letter must be contiguous, because only
        // the first row found for a letter gets a header.
        this.data = data;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /** 字母所在组的第一行，没有时为 -1 */
    public int getPositionForLetter(String letter) {
        // A linear scan from the top that runs once for every bound row, so binding cost grows
        // with the list's size.
        for (int i = 0; i < data.size(); i++) {
            if (letter.equals(data.get(i).getSortLetters())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.guide_disease_item, parent, false);
        }
        final ContactSortModel model = data.get(position);
        TextView letterView = convertView.findViewById(R.id.tv_letter);
        // With letters [A, A, B], row 1 finds A at 0 and hides its header, while row 2 finds B at
        // 2 and shows it.
        boolean first = position == getPositionForLetter(model.getSortLetters());
        letterView.setVisibility(first && !"*".equals(model.getSortLetters()) ? View.VISIBLE : View.GONE);
        letterView.setText(model.getSortLetters());
        ((TextView) convertView.findViewById(R.id.tv_disease_name)).setText(model.getName());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after binding still receives
                // taps.
                if (listener != null) {
                    listener.onItemClick(model.getName());
                }
            }
        });
        return convertView;
    }
}
