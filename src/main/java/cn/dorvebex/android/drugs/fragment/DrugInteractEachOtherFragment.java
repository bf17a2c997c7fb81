/*
 * Shows a list of drug pairs sorted by pinyin, with a side letter index for jumping, and opens an
 * interaction detail screen when a row is tapped. setDrugList sorts the incoming list, builds the
 * index letters and records a boundary row. The adapter highlights rows from that boundary on.
 * setDrugList may run before or after onCreateView: the null checks defer adapter and index
 * updates until initViews, which reads the same drugList and indexNames.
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

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorvebex.android.base.BaseFragment;
import cn.dorvebex.android.drugs.activity.InteractDetailActivity;
import cn.dorvebex.android.drugs.model.SingleDrugNameCheck;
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

public class DrugInteractEachOtherFragment extends BaseFragment {
    private List<SingleDrugNameCheck> sortedList = new ArrayList<>();
    private List<SingleDrugNameCheck> drugList = new ArrayList<>();
    private DrugAdapter adapter;
    private Context context;
    private String indexNames = "";
    private String type = "";
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private FastIndexView indexView;
    /**
     * Static, so one value is shared by every instance of this fragment; 0 or less means no row is
     * highlighted.
     */
    private static int boundaryPosition;

    private void setupListeners() {
        adapter.setOnItemClickListener(new DrugAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                try {
                    // Slot 0 holds the checked drug and slot 1 the listed drug, for both the ids
                    // and the names passed to the detail screen.
                    String[] drugIDs = new String[2];
                    String[] drugNames = new String[2];
                    SingleDrugNameCheck drug = drugList.get(position);
                    drugIDs[0] = drug.drugCheckId;
                    drugIDs[1] = drug.drugId;
                    drugNames[0] = drug.drugCheckName;
                    drugNames[1] = drug.drugName;
                    openInteractDetail(drugIDs, drugNames, type);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        indexView.setListener(new FastIndexView.OnIndexSelectedListener() {
            @Override
            public void onIndexSelected(String index) {
                scrollToIndex(index);
            }
        });
    }

    private void initViews(View root) {
        recyclerView = root.findViewById(R.id.drug_recycler_view);
        indexView = root.findViewById(R.id.index_view);

        // The decoration asks for each row's group by position, getting the uppercased sortId as
        // the label and the raw sortId as the id, so drugList must already carry sortId values.
        SideIndexDecoration decoration = new SideIndexDecoration(context, new SideIndexDecoration.IndexCallback() {
            @Override
            public String getGroupName(int position) {
                return drugList.get(position).sortId.toUpperCase();
            }

            @Override
            public String getGroupId(int position) {
                return drugList.get(position).sortId;
            }
        });
        recyclerView.addItemDecoration(decoration);

        adapter = new DrugAdapter(getActivity());
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // The adapter keeps this list reference itself, so later in-place changes to drugList show
        // after a notify.
        adapter.setData(drugList);

        // Covers the case where setDrugList ran before the views existed and had no index view to
        // update.
        if (!TextUtils.isEmpty(indexNames)) {
            indexView.setIndexName(indexNames);
        }

        setupListeners();
    }

    private void scrollToIndex(String index) {
        // Scans from the top, so the first row of a group wins; offset 0 puts that row at the top
        // edge, and a letter with no row leaves the scroll unchanged.
        for (int i = 0; i < drugList.size(); i++) {
            if (drugList.get(i).sortId.toUpperCase().equals(index)) {
                layoutManager.scrollToPositionWithOffset(i, 0);
                return;
            }
        }
    }

    private void openInteractDetail(String[] drugIDs, String[] drugNames, String type) {
        Intent i = new Intent(getActivity(), InteractDetailActivity.class);
        i.putExtra("drugs", drugIDs);
        i.putExtra("drugNames", drugNames);
        i.putExtra("type", type);
        startActivity(i);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.drug_interact_fragment, container, false);
        context = getActivity();
        initViews(v);
        return v;
    }

    /**
     * Assigns each drug a sortName from its pinyin and a one-character sortId, sorts by sortName,
     * appends new uppercase ids to indexNames, then writes the order back into the given list and
     * returns that same list (null if null was passed).
     */
    public List<SingleDrugNameCheck> sortDrugs(List<SingleDrugNameCheck> list) {
        if (list != null) {
            for (SingleDrugNameCheck drug : list) {
                String sortName;
                sortName = PinyinHelper.toPinyin(drug.drugName);
                // A pinyin result of "*" is grouped under "#"; any other result uses its first
                // character as the group.
                if (sortName.equals("*")) {
                    drug.sortId = "#";
                    drug.sortName = sortName;
                } else {
                    drug.sortId = sortName.substring(0, 1);
                    drug.sortName = sortName;
                }
                sortedList.add(drug);
            }
            // Plain String order: "*" (code 42) sorts before letters, so for names "*", "ASPL",
            // "BLH" the "#" group comes first and indexNames becomes "#AB".
            Collections.sort(sortedList, new Comparator<SingleDrugNameCheck>() {
                @Override
                public int compare(SingleDrugNameCheck left, SingleDrugNameCheck right) {
                    return left.sortName.compareTo(right.sortName);
                }
            });
            for (SingleDrugNameCheck drug : sortedList) {
                // Only ids not yet in indexNames are added, keeping each letter once and in sorted
                // order.
                if (!indexNames.contains(drug.sortId.toUpperCase())) {
                    indexNames += drug.sortId.toUpperCase();
                }
            }
            list.clear();
            list.addAll(sortedList);
        }
        return list;
    }

    static class DrugAdapter extends RecyclerView.Adapter<DrugAdapter.BaseHolder> {

        private List<SingleDrugNameCheck> drugs;
        private Context context;
        private OnItemClickListener clickListener;
        public DrugAdapter(Context context) {
            this.context = context;
        }

        @Override
        public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(context).inflate(R.layout.drug_interact_each_other_item, parent, false);
            return new ItemHolder(v);
        }

        @Override
        public void onBindViewHolder(BaseHolder holder, @SuppressLint("RecyclerView") final int position) {
            ItemHolder itemHolder = (ItemHolder) holder;
            SingleDrugNameCheck drug = drugs.get(position);
            // 说明有边界
            if (boundaryPosition > 0 && position >= boundaryPosition) {
                itemHolder.nameView.setTextColor(ContextCompat.getColor(context, R.color.app_accent_color));
                itemHolder.markView.setVisibility(View.VISIBLE);
            } else {
                itemHolder.nameView.setTextColor(ContextCompat.getColor(context, R.color.app_default_text_color));
                itemHolder.markView.setVisibility(View.GONE);
            }

            // Type 0 rows show the drug name; every other type shows the food taboo name.
            if (drug.type == 0) {
                itemHolder.nameView.setText(drug.drugName);
            } else {
                itemHolder.nameView.setText(drug.drugFoodTabooName);
            }
            itemHolder.clickView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (clickListener != null) {
                        // The position captured at bind time is passed on, and the listener
                        // indexes drugList with it.
                        clickListener.onItemClick(position);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        public void setData(List<SingleDrugNameCheck> drugs) {
            this.drugs = drugs;
            notifyDataSetChanged();
        }

        public interface OnItemClickListener {
            void onItemClick(int position);
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.clickListener = listener;
        }

        @Override
        public int getItemCount() {
            // Returns 0 until setData has supplied a list.
            return drugs != null ? drugs.size() : 0;
        }

        private class ItemHolder extends BaseHolder {
            TextView nameView;
            View markView;
            View clickView;
            public ItemHolder(View itemView) {
                super(itemView);
                nameView = itemView.findViewById(R.id.name);
                markView = itemView.findViewById(R.id.mark_view);
                clickView = itemView.findViewById(R.id.lay_click);
            }
        }

        class BaseHolder extends RecyclerView.ViewHolder {

            BaseHolder(View itemView) {
                super(itemView);
            }
        }
    }

    public void setDrugList(List<SingleDrugNameCheck> list, int position, String type) {
        // Stored before sorting, so the boundary counts positions in the sorted list.
        boundaryPosition = position;
        this.type = type;
        drugList.clear();
        // drugList now points at the caller's list, which sortDrugs reorders in place, or null if
        // null was passed.
        drugList = sortDrugs(list);
        if (adapter != null) {
            adapter.setData(drugList);
        }
        if (!TextUtils.isEmpty(indexNames) && indexView != null) {
            indexView.setIndexName(indexNames);
        }
    }
}
