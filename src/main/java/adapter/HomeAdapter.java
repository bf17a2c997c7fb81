/*
 * Drives a RecyclerView of typed Itemtype rows, where each row's view type is its getItemType
 * value. setItems rebuilds the row list, dropping the type-6 rows and splicing in the ranking of
 * the current tab. The ranking tab view writes rankingIndex and calls setItems again with the
 * current rows. Types 1, 4 and 5 are self-drawing SDK views; every other type shares one inflated
 * content layout that onBindViewHolder fills.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorvebex.android.R;

import com.dramelor.sdk.admin.DramelorSDK;
import com.dramelor.sdk.entry.Content;
import com.dramelor.sdk.entry.Itemtype;
import com.dramelor.sdk.view.View_Item_Home_Type1;
import com.dramelor.sdk.view.View_Item_Home_Type4;
import com.dramelor.sdk.view.View_Item_Home_Type5;

import java.util.ArrayList;
import java.util.List;

/**
 * The reader's home: 1 entries, 2 recommend header, 3 recommended contents, 4 banner, 5 month /
 * quarter ranking tabs, 6 ranked contents (of the tab chosen), 7 no ranking.
 */
public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context mContext;
    private List<Itemtype> items = new ArrayList<>();
    private List<Content> monthlyRanking = new ArrayList<>();
    private List<Content> quarterlyRanking = new ArrayList<>();
    /**
     * 0 selects the monthly ranking; any other value selects the quarterly one.
     */
    private int rankingIndex;

    public HomeAdapter(Context context) {
        mContext = context;
    }

    /**
     * Example: types [1, 2, 3, 4, 5, 6, 6, 7] become [1, 2, 3, 4, 5, 7], the insertion point is
     * index 5 (before the 7), and the ranking goes there. With no type above 6 it goes at the end.
     * When the chosen ranking is empty, the type-6 rows dropped from the input are put back
     * instead.
     */
    public void setItems(List<Itemtype> list) {
        items = new ArrayList<>();
        for (Itemtype item : list) {
            if (item.getItemType() != 6) items.add(item);
        }
        List<Content> ranking = rankingIndex == 0 ? monthlyRanking : quarterlyRanking;
        int at = items.size();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getItemType() > 6) {
                at = i;
                break;
            }
        }
        items.addAll(at, ranking.isEmpty() ? filterContents(list) : ranking);
        notifyDataSetChanged();
    }

    private static List<Content> filterContents(List<Itemtype> list) {
        List<Content> contents = new ArrayList<>();
        for (Itemtype item : list) {
            if (item.getItemType() == 6) contents.add((Content) item);
        }
        return contents;
    }

    /**
     * Only stores the list. It appears at the next setItems, such as the one a tab change
     * triggers.
     */
    public void setMonthlyRanking(List<Content> list) {
        monthlyRanking = list;
    }

    public void setQuarterlyRanking(List<Content> list) {
        quarterlyRanking = list;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getItemType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == 1) {
            view = new View_Item_Home_Type1(mContext);
        } else if (viewType == 4) {
            view = new View_Item_Home_Type4(mContext);
        } else if (viewType == 5) {
            View_Item_Home_Type5 tabs = new View_Item_Home_Type5(mContext);
            tabs.setOnChangePager(new View_Item_Home_Type5.OnChangePager() {
                @Override
                public void onChange(int index) {
                    // Rebuilding from a copy of the current rows re-splices the ranking for the
                    // new tab without reloading any data.
                    rankingIndex = index;
                    setItems(new ArrayList<>(items));
                }
            });
            view = tabs;
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.zh_item_home_content, parent, false);
        }
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // ViewHolder is abstract, so an empty anonymous subclass wraps the view.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        // Types 1, 4 and 5 draw themselves, so nothing is bound for them.
        if (type != 2 && type != 3 && type != 6 && type != 7) return;
        TextView title = holder.itemView.findViewById(R.id.tv_title);
        if (type == 2) {
            title.setText(R.string.zh_recommend);
        } else if (type == 7) {
            title.setText(R.string.zh_nodata);
        } else {
            // Types 3 and 6 are Content rows, and a tap opens that content in the SDK's web
            // reader.
            final Content content = (Content) items.get(position);
            title.setText(content.getTitle());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DramelorSDK.goToZhWebActivity(mContext, content);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
