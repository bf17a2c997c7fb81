/*
 * Backs a ListView of MedCase items, showing each content_title in the tv_title view of the
 * zh_item_text row layout. setList swaps the list reference without notifying the view, so the
 * caller refreshes the list afterward.
 */
package q3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.model.MedCase;

import java.util.ArrayList;
import java.util.List;

/**
 * 药品相关病例列表（ListView）：每行病例标题
 */
public class MedCaseAdapter extends BaseAdapter {

    private final Context context;
    private List<MedCase> cases;

    public MedCaseAdapter(Context context, List<MedCase> cases) {
        this.context = context;
        setList(cases);
    }

    public void setList(List<MedCase> cases) {
        // A null list becomes an empty one, so the count is 0 and nothing crashes.
        this.cases = cases == null ? new ArrayList<MedCase>() : cases;
    }

    @Override
    public int getCount() {
        return cases.size();
    }

    @Override
    public MedCase getItem(int position) {
        return cases.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row view is inflated only when the ListView has none to recycle; a recycled view just
        // gets its title replaced.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.zh_item_text, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(cases.get(position).content_title);
        return convertView;
    }
}
