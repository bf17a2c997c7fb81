/*
 * Shows search results as rows with the title and a presenter line built from the expert's name
 * and carClass, reusing recycled row views.
 */
package cn.dorvebex.android.eclass.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.eclass.model.EclassInfo;

import java.util.List;

/**
 * 微课搜索结果：标题、主讲人及职称
 */
public class EclassSearchAdapter extends BaseAdapter {

    private final Context context;
    private List<EclassInfo> results;

    public EclassSearchAdapter(Context context, List<EclassInfo> results) {
        this.context = context;
        this.results = results;
    }

    /**
     * Does not notify; call notifyDataSetChanged after replacing the results.
     */
    public void setResults(List<EclassInfo> results) {
        this.results = results;
    }

    @Override
    public int getCount() {
        // A null list shows as zero rows.
        return results == null ? 0 : results.size();
    }

    @Override
    public Object getItem(int position) {
        return results.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is used as the id.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.eclass_search_item, parent, false);
        }
        EclassInfo eclass = results.get(position);
        ((TextView) view.findViewById(R.id.tv_title)).setText(eclass.title);
        TextView expertView = view.findViewById(R.id.tv_expert);
        // No expert gives an empty line; otherwise name and carClass are joined by a space, so a
        // null field appears as the text "null".
        expertView.setText(eclass.expert == null ? "" : eclass.expert.name + " " + eclass.expert.carClass);
        return view;
    }
}
