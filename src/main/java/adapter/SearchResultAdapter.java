/*
 * RecyclerView adapter of MedicalSearch results. Each bind takes the first non-empty title among
 * the item's sub-records and renders it as HTML, takes the first non-empty date in the same way,
 * and wires a tap that reports the row position. setData replaces items and keyword without
 * notifying the view.
 */
package adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.search.model.MedicalSearch;

import java.util.ArrayList;

/**
 * 检索结果（分类结果）列表：每行显示结果的标题与日期，标题中的标记(font)按原样渲染。
 */
public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final Context context;
    private ArrayList<MedicalSearch> items;
    private String keyword;
    private boolean displayMode = true;
    private OnItemClickListener listener;

    public SearchResultAdapter(Context context, ArrayList<MedicalSearch> items, String keyword) {
        this.context = context;
        this.items = items;
        this.keyword = keyword;
    }

    public void setData(ArrayList<MedicalSearch> items, String keyword) {
        this.items = items;
        this.keyword = keyword;
    }

    public void setDisplayMode(boolean displayMode) {
        this.displayMode = displayMode;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_search_result_other, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        MedicalSearch item = items.get(position);
        // Each sub-record is dereferenced before firstOf runs, so every one of them must be
        // non-null. The first non-empty title wins, in this order. For example, if guide.title is
        // empty and news.title is "<font color=red>flu</font> care", news.title is used and its
        // font tag is rendered as markup. If every title is empty, an empty string is shown.
        holder.title.setText(Html.fromHtml(firstOf(item.guide.title, item.news.title, item.drug.genericName,
                item.interpret.title, item.formula.title, item.meeting.name, item.inspect.name, item.eclass.title,
                item.column.title, item.emr.title, item.mCase.title)));
        // Dates follow the same rule in their own order. drug, formula and inspect supply no date
        // here, so their rows show an empty date unless another sub-record has one.
        holder.date.setText(firstOf(item.guide.publish_date, item.news.inputtime, item.interpret.inputtime,
                item.meeting.inputtime, item.eclass.inputtime, item.column.inputtime, item.emr.inputtime, item.mCase.inputtime));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Reports the position captured when this row was bound.
                    listener.onItemClick(position);
                }
            }
        });
    }

    /**
     * Returns the first argument that is neither null nor empty, else "". For example,
     * firstOf(null, "", "a", "b") returns "a".
     */
    private static String firstOf(String... values) {
        for (String value : values) {
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        return "";
    }

    @Override
    public int getItemCount() {
        // A null items list counts as zero rows.
        return items == null ? 0 : items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView date;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            date = itemView.findViewById(R.id.tv_date);
        }
    }
}
