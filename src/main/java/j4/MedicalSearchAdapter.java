/*
 * Lists disease-library content with pinned entries first and query results after them, in one
 * shared index space. topCount decides how many pinned rows show: when results exist the pinned
 * block is capped at four and, if entries were cut off, the last pinned row's subtitle becomes a
 * link that fires the indication listener; with no results every pinned entry shows. titleOf picks
 * a row title from whichever sub-model matches the entry's typeid, and Holder is shared by the
 * other list adapters in this package.
 */
package j4;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dorvebex.android.search.model.MedicalSearch;

import java.util.ArrayList;
import java.util.List;

/**
 * 疾病库内容列表：置顶条目在前（有结果时最多4条，多出时第4条下显示“查看全部”），其后为查询结果。
 */
public class MedicalSearchAdapter extends RecyclerView.Adapter<MedicalSearchAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnIndicationClickListener {
        void onIndicationClick();
    }

    private final Context context;
    /**
     * May be null, which counts as zero results; a result is bound only when the row index falls
     * past the pinned block.
     */
    private List<MedicalSearch> results;
    /**
     * Never null: setData replaces a null argument with an empty list, so topCount can call size()
     * without a check.
     */
    private List<MedicalSearch> tops = new ArrayList<>();
    private boolean displayConfig;
    private OnItemClickListener itemClickListener;
    private OnIndicationClickListener indicationClickListener;

    public MedicalSearchAdapter(Context context, List<MedicalSearch> results) {
        this.context = context;
        this.results = results;
    }

    public void setData(List<MedicalSearch> results, List<MedicalSearch> tops) {
        this.results = results;
        this.tops = tops == null ? new ArrayList<MedicalSearch>() : tops;
    }

    public void setDisplayConfig(boolean displayConfig) {
        this.displayConfig = displayConfig;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnIndicationClickListener(OnIndicationClickListener listener) {
        this.indicationClickListener = listener;
    }

    private int resultCount() {
        return results == null ? 0 : results.size();
    }

    /**
     * Example: 6 pinned and 10 results gives 4; 6 pinned and 0 results gives 6; 3 pinned gives 3
     * either way.
     */
    private int topCount() {
        return tops.size() > 4 && resultCount() > 0 ? 4 : tops.size();
    }

    @Override
    public int getItemCount() {
        return topCount() + resultCount();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        boolean top = position < topCount();
        // Result rows are offset by the pinned count, so with 4 pinned rows position 4 binds
        // results.get(0).
        MedicalSearch item = top ? tops.get(position) : results.get(position - topCount());
        holder.title.setText(titleOf(item));
        // True only on the last shown pinned row when pinned entries were cut off; with 6 pinned
        // and 10 results, position 3 qualifies, while with no results topCount equals tops.size()
        // and no row does.
        boolean viewAll = top && position == topCount() - 1 && tops.size() > topCount();
        holder.subtitle.setText(viewAll ? "查看全部适应症原研药" : item.corporationName);
        // Holders are recycled, so rows that are not the link must clear a listener left from an
        // earlier link row by passing null.
        holder.subtitle.setOnClickListener(viewAll ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (indicationClickListener != null) {
                    indicationClickListener.onIndicationClick();
                }
            }
        } : null);
        // Must come after setOnClickListener, which marks the view clickable even when given null;
        // resetting it lets taps on an ordinary subtitle reach the row's own click handler.
        holder.subtitle.setClickable(viewAll);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        });
    }

    /** 条目标题：按结果所属模型取对应子模型的标题；分组条目取其名称 */
    public static String titleOf(MedicalSearch item) {
        // Checks run in this order and each needs its sub-model to be non-null, so a typeid 19
        // entry without eclass falls through to drug and then to corporationName; a typeid 3 entry
        // with a guide returns guide.title.
        if ((item.typeid == 19 || item.typeid == 20) && item.eclass != null) {
            return item.eclass.title;
        } else if ((item.typeid == 7 || item.typeid == 4) && item.news != null) {
            return item.news.title;
        } else if (item.typeid == 3 && item.guide != null) {
            return item.guide.title;
        } else if (item.drug != null) {
            return item.drug.genericName;
        }
        return item.corporationName;
    }

    /**
     * Binds text1 and text2 of android.R.layout.simple_list_item_2, so any adapter inflating that
     * layout can reuse it.
     */
    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final TextView subtitle;

        public Holder(View view) {
            super(view);
            title = view.findViewById(android.R.id.text1);
            subtitle = view.findViewById(android.R.id.text2);
        }
    }
}
