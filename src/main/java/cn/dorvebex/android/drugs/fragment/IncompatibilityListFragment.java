/*
 * Shows an alphabetically indexed list of compatibility entries with a side letter bar. setData
 * converts each entry's display name to pinyin, sorts by it, builds the letter string for the bar,
 * and pushes the sorted list into the adapter and bar if the views already exist. onCreateView
 * reuses whatever data setData left behind, so the two calls can come in either order. Tapping a
 * letter scrolls the list to that group, scrolling updates the selected letter, and tapping a row
 * opens one of two detail activities depending on whether the entry carries a detail id.
 */
package cn.dorvebex.android.drugs.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorvebex.android.base.BaseFragment;
import cn.dorvebex.android.drugs.activity.IncompatibilityDetailActivity;
import cn.dorvebex.android.drugs.activity.IncompatibilityDetailMoreActivity;
import cn.dorvebex.android.drugs.model.Incompatibility;
import cn.dorvebex.android.drugs.widget.FastIndexView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import util.PinyinHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import cn.dorvebex.android.R;

import decoration.SideIndexDecoration;

public class IncompatibilityListFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private FastIndexView indexView;
    private LinearLayoutManager layoutManager;

    /**
     * The list shown by the adapter and read by position in the decoration, click and scroll
     * callbacks; after setData it is the caller's own list, sorted in place.
     */
    private List<Incompatibility> incompatibilities = new ArrayList<>();
    /**
     * Appended to on each sortAndIndex call; it is sorted there and its contents are copied back
     * into the caller's list.
     */
    private List<Incompatibility> sortedList = new ArrayList<>();
    /**
     * One uppercase character per group in sorted order, for example "#AB"; a letter's position in
     * this string is the bar index used by the scroll listener.
     */
    private String indexName = "";
    private Context activityContext;
    private ListAdapter listAdapter;
    /**
     * Static, so the latest setData call sets it for every instance; when it is positive, rows at
     * or after it are drawn marked.
     */
    private static int sIndexStart;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_incompatibility_list, container, false);
        activityContext = getActivity();
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);
        indexView = view.findViewById(R.id.fast_index_view);

        // Both callbacks index incompatibilities directly, so the decoration must see the same
        // list the adapter shows; the group name is uppercased for display while the id keeps the
        // raw initial.
        recyclerView.addItemDecoration(new SideIndexDecoration(getActivity(), new SideIndexDecoration.IndexCallback() {
            @Override
            public String getGroupName(int position) {
                return incompatibilities.get(position).initial.toUpperCase();
            }

            @Override
            public String getGroupId(int position) {
                return incompatibilities.get(position).initial;
            }
        }));

        listAdapter = new ListAdapter(getActivity());
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(listAdapter);
        listAdapter.setItems(incompatibilities);

        // Covers the case where setData ran before the view existed, when indexView was still
        // null.
        if (!TextUtils.isEmpty(indexName)) {
            indexView.setIndexName(indexName);
        }

        initListeners();
    }

    private void initListeners() {
        listAdapter.setItemClickListener(new ListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                try {
                    Incompatibility incompatibility = incompatibilities.get(position);

                    Intent intent;
                    Bundle bundle = new Bundle();
                    // A detailId that is empty or the literal text "null" leads instead to the
                    // more-detail screen, which receives the entry's patibilityId, solution,
                    // patibility and type.
                    if (!TextUtils.isEmpty(incompatibility.detailId) && !incompatibility.detailId.equals("null")) {
                        intent = new Intent(activityContext, IncompatibilityDetailActivity.class);
                        bundle.putString("detailId", incompatibility.detailId);
                    } else {
                        intent = new Intent(activityContext, IncompatibilityDetailMoreActivity.class);
                        bundle.putString("patibilityId", incompatibility.patibilityId);
                        bundle.putString("solution", incompatibility.solution);
                        bundle.putString("patibility", incompatibility.patibility);
                        bundle.putString("type", incompatibility.type);
                    }
                    intent.putExtras(bundle);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        indexView.setListener(new FastIndexView.OnIndexSelectedListener() {
            @Override
            public void onIndexSelected(String name) {
                scrollToLetter(name);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Guards the get below against an empty list.
                if (incompatibilities.size() == 0) {
                    return;
                }
                int position = layoutManager.findFirstCompletelyVisibleItemPosition();
                Incompatibility header = incompatibilities.get(position);
                // Reads the bar's current letter at its selected index and moves the selection
                // only when the top row's group differs: with indexName "#AB" and a first fully
                // visible row whose initial is "b", the bar moves to index 2.
                String currentLetter = indexName.substring(indexView.selectedIndex, indexView.selectedIndex + 1);
                if (!header.initial.toUpperCase().equals(currentLetter)) {
                    indexView.setSelectedName(indexName.lastIndexOf(header.initial.toUpperCase()));
                }
            }
        });
    }

    private void scrollToLetter(String letter) {
        // A linear scan finds the first row of the group, and offset 0 puts it at the top; a
        // letter with no rows leaves the list where it is.
        for (int i = 0; i < this.incompatibilities.size(); i++) {
            if ((this.incompatibilities.get(i)).initial.toUpperCase().equals(letter)) {
                layoutManager.scrollToPositionWithOffset(i, 0);
                break;
            }
        }
    }

    /**
     * 排序索引
     */
    public List<Incompatibility> sortAndIndex(List<Incompatibility> list) {

        if (list != null) {

            for (Incompatibility incompatibility : list) {
                // A "*" result from the pinyin converter files the entry under "#"; because '*'
                // sorts before any letter under String.compareTo, those entries come first.
                String pinyinName = PinyinHelper.toPinyin(incompatibility.showName);

                if (pinyinName.equals("*")) {
                    incompatibility.initial = "#";
                    incompatibility.sortName = pinyinName;
                } else {
                    // The initial is the first pinyin character as returned; it is uppercased only
                    // when building the index and matching letters.
                    incompatibility.initial = pinyinName.substring(0, 1);
                    incompatibility.sortName = pinyinName;
                }

                sortedList.add(incompatibility);
            }

            // String.compareTo compares UTF-16 code units, so this order is case-sensitive.
            Collections.sort(sortedList, new Comparator<Incompatibility>() {
                @Override
                public int compare(Incompatibility bean1, Incompatibility bean2) {
                    return bean1.sortName.compareTo(bean2.sortName);
                }
            });

            for (Incompatibility b : sortedList) {
                // Adds each uppercased initial only if it is not already present, in the order
                // first met in the sorted list: sort names "*", "an", "bo" give "#AB".
                if (!indexName.contains(b.initial.toUpperCase())) {
                    indexName += b.initial.toUpperCase();
                }
            }

            // The caller's list is overwritten in place with the sorted entries and is also
            // returned.
            list.clear();
            list.addAll(sortedList);
        }
        return list;
    }

    public void setData(List<Incompatibility> incompatibilities, int startIndex) {
        sIndexStart = startIndex;
        // Empties the list held so far before the field switches to the newly sorted one.
        this.incompatibilities.clear();
        this.incompatibilities = sortAndIndex(incompatibilities);
        // The adapter and bar are null until onCreateView runs; initViews then picks up the stored
        // list and index string.
        if (this.listAdapter != null) {
            this.listAdapter.setItems(this.incompatibilities);
        }
        if (!TextUtils.isEmpty(this.indexName) && this.indexView != null) {
            this.indexView.setIndexName(this.indexName);
        }
    }


    static class ListAdapter extends RecyclerView.Adapter<ListAdapter.ListHolder> {
        private Context context;
        private OnItemClickListener itemClickListener;
        private List<Incompatibility> items;

        public ListAdapter(Context context) {
            this.context = context;
        }


        @SuppressLint("NotifyDataSetChanged")
        public void setItems(List<Incompatibility> items) {
            this.items = items;
            this.notifyDataSetChanged();
        }

        public void setItemClickListener(OnItemClickListener listener) {
            this.itemClickListener = listener;
        }

        @NonNull
        @Override
        public ListHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_incompatibility_list, viewGroup, false);
            return new ItemHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull ListHolder viewHolder, @SuppressLint("RecyclerView") final int position) {
            ItemHolder holder = (ItemHolder) viewHolder;
            Incompatibility bean = items.get(position);
            // Rows from sIndexStart onward get the marked colour and mark icon; both branches set
            // colour and visibility because holders are recycled.
            if (sIndexStart > 0 && position >= sIndexStart) {
                holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.text_marked));
                holder.indexMark.setVisibility(View.VISIBLE);
            } else {
                holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.text_normal));
                holder.indexMark.setVisibility(View.GONE);
            }
            holder.nameView.setText(bean.showName);
            // The click reports the position captured at bind time; the notifyDataSetChanged in
            // setItems rebinds rows, so positions follow the current list.
            holder.itemRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        @Override
        public int getItemCount() {
            return (items != null) ? items.size() : 0;
        }


        /**
         * Base holder type; onCreateViewHolder always returns the ItemHolder subclass, which
         * onBindViewHolder casts back to.
         */
        class ListHolder extends RecyclerView.ViewHolder {
            ListHolder(View itemView) {
                super(itemView);
            }
        }

        private class ItemHolder extends ListHolder {
            TextView nameView;
            View indexMark;
            View itemRoot;

            public ItemHolder(View itemView) {
                super(itemView);
                nameView = itemView.findViewById(R.id.tv_name);
                indexMark = itemView.findViewById(R.id.iv_mark);
                itemRoot = itemView.findViewById(R.id.item_root);
            }
        }

        public interface OnItemClickListener {
            void onItemClick(int position);
        }
    }
}
