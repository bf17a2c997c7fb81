/*
 * Renders a list of compatibility entries as expandable cards. newInstance stores the list in the
 * arguments; onCreateView reads it, creates the adapter and layout manager, attaches the adapter
 * and hands it the list. Each bound card shows a compatible or incompatible badge, the type,
 * highlighted drug and solvent lines, and a panel of the non-empty test fields. Tapping a card
 * flips the entry's own isExpand flag and rebinds every row, so expansion state lives on the model
 * objects rather than in the adapter.
 */
package cn.dorvebex.android.drugs.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorvebex.android.base.BaseFragment;
import cn.dorvebex.android.drugs.model.Incompatibility;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import cn.dorvebex.android.R;

public class IncompatibilityListDetailItemFragment extends BaseFragment {

    private TextView titleView;
    private RecyclerView recyclerView;
    private IncompatibilityAdapter adapter;
    private LinearLayoutManager layoutManager;
    private Context activityContext;

    /**
     * Static, so shared by every instance; a row shows the mark icon only when this value is
     * positive and the row's position is at or past it, so the starting -1 keeps it hidden.
     */
    private static int firstExpandIndex = -1;
    private ArrayList<Incompatibility> incompatibilities;


    public static IncompatibilityListDetailItemFragment newInstance(ArrayList<Incompatibility> incompatibilities) {
        IncompatibilityListDetailItemFragment fragment = new IncompatibilityListDetailItemFragment();

        Bundle args = new Bundle();
        args.putParcelableArrayList("incompatibilities", incompatibilities);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_incompatibility_list_detail_item, container, false);
        activityContext = getActivity();
        incompatibilities = getArguments().getParcelableArrayList("incompatibilities");
        // An empty or missing list yields no view; initViews is skipped, so recyclerView and
        // adapter stay null.
        if (incompatibilities == null || incompatibilities.size() == 0) {
            return null;
        }
        initViews(view);
        initListeners();

        // The adapter is attached first, so the notifyDataSetChanged inside setItems drives the
        // first bind.
        recyclerView.setAdapter(adapter);
        adapter.setItems(incompatibilities);
        return view;
    }

    private void initViews(View view) {
        titleView = view.findViewById(R.id.tv_list_title);
        recyclerView = view.findViewById(R.id.recycler_view);

        adapter = new IncompatibilityAdapter(getActivity());
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
    }

    private void initListeners() {
    }

    static class IncompatibilityAdapter extends RecyclerView.Adapter<IncompatibilityAdapter.ItemViewHolder> {

        private Context context;
        private List<Incompatibility> items;
        /**
         * Set by setItems so that the first bind of a one-item list opens that item; it is cleared
         * once used, so a later collapse by the user sticks.
         */
        private boolean expandSingle = false;

        public IncompatibilityAdapter(Context context) {
            this.context = context;
        }


        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            Incompatibility item = items.get(position);
            if (firstExpandIndex > 0 && position >= firstExpandIndex) {
                holder.expandIcon.setVisibility(View.VISIBLE);
            } else {
                holder.expandIcon.setVisibility(View.GONE);
            }
            // Only patibility text containing 不可配 gets the incompatible badge; any other value
            // falls through to the compatible badge.
            if (item.patibility.contains("不可配")) {
                holder.statusView.setText("不可配伍");
                holder.statusView.setTextColor(context.getResources().getColor(R.color.text_incompatible));
                holder.statusView.setBackgroundResource(R.drawable.bg_incompatible);
            } else {
                holder.statusView.setText("可配伍");
                holder.statusView.setTextColor(context.getResources().getColor(R.color.text_compatible));
                holder.statusView.setBackgroundResource(R.drawable.bg_compatible);
            }

            holder.typeView.setText(item.type);

            String drugOneValue = item.drugOneName + "：" + item.drugOneSolution;
            SpannableStringBuilder builder1 = new SpannableStringBuilder(drugOneValue);
            ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(context.getResources().getColor(R.color.text_highlight));
            // The span covers the name plus the one-character full-width colon: name "AB" gives
            // "AB：…" with span [0,3).
            builder1.setSpan(colorSpan1, 0, item.drugOneName.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.drugOneView.setText(builder1);

            String drugTwoValue;
            // The default 3 covers the 溶酶 label plus its colon, as used in the solvent-stability
            // branch; the other branch resets it to the second drug's name length plus one for the
            // colon.
            int start = 3;
            // For solvent-stability entries the solvent takes the second line and the separate
            // solvent row is hidden; otherwise the solvent row appears only when a solvent is
            // given.
            if (item.type.contains("溶酶稳定性")) {
                drugTwoValue = "溶酶：" + item.solvent;
                holder.solventView.setVisibility(View.GONE);
            } else {
                drugTwoValue = item.drugTwoName + "：" + item.drugTwoSolution;
                start = item.drugTwoName.length() + 1;
                if (!TextUtils.isEmpty(item.solvent)) {
                    String solventValue = "溶酶：" + item.solvent;
                    SpannableStringBuilder builder2 = new SpannableStringBuilder(solventValue);
                    ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(context.getResources().getColor(R.color.text_highlight));
                    // Highlights the fixed three-character prefix 溶酶：.
                    builder2.setSpan(colorSpan2, 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.solventView.setText(builder2);
                    // a recycled holder may have hidden this view for an earlier row
                    holder.solventView.setVisibility(View.VISIBLE);
                } else {
                    holder.solventView.setVisibility(View.GONE);
                }
            }
            SpannableStringBuilder builder = new SpannableStringBuilder(drugTwoValue);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.text_highlight));
            builder.setSpan(colorSpan, 0, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.drugTwoView.setText(builder);


            // LinkedHashMap keeps insertion order, so detail rows always appear in the order
            // below, and empty fields are left out.
            LinkedHashMap<String, String> detail = new LinkedHashMap<>();

            if (!TextUtils.isEmpty(item.physicalCompatibility)) {
                detail.put("物理相容性", item.physicalCompatibility);
            }
            if (!TextUtils.isEmpty(item.chemicalStability)) {
                detail.put("化学稳定性", item.chemicalStability);
            }
            if (!TextUtils.isEmpty(item.testEnvironment)) {
                detail.put("贮存条件", item.testEnvironment);
            }
            if (!TextUtils.isEmpty(item.testTime)) {
                detail.put("测试时长", item.testTime);
            }
            if (!TextUtils.isEmpty(item.testContainer)) {
                detail.put("测试容器", item.testContainer);
            }
            if (!TextUtils.isEmpty(item.testMethod)) {
                detail.put("测试方法", item.testMethod);
            }
            if (!TextUtils.isEmpty(item.ref)) {
                detail.put("参考文献", item.ref);
            }
            // Holders are recycled, so rows added for a previous item must be removed before this
            // item's rows are added.
            holder.detailLayout.removeAllViews();

            Iterator<String> iterator = detail.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = detail.get(key);

                // Inflated without a parent, so the row's root layout attributes from XML are not
                // applied; addView gives it the container's default layout params instead.
                @SuppressLint("InflateParams") View detailView = LayoutInflater.from(context).inflate(R.layout.item_patibility_detail, null);

                TextView nameView = detailView.findViewById(R.id.tv_detail_name);
                TextView valueView = detailView.findViewById(R.id.tv_detail_value);
                nameView.setText(key);
                valueView.setText(value);

                holder.detailLayout.addView(detailView);
            }
            // Fires only on the first bind after setItems for a one-item list; writing isExpand on
            // the model keeps the card open across later rebinds.
            if (items.size() == 1 && expandSingle) {
                expandSingle = false;
                item.isExpand = true;
            }

            // Both icons and the panel are set in each branch because a recycled holder may carry
            // the opposite state.
            if (item.isExpand) {
                holder.collapseIcon.setVisibility(View.GONE);
                holder.expandedIcon.setVisibility(View.VISIBLE);
                holder.detailLayout.setVisibility(View.VISIBLE);
            } else {
                holder.collapseIcon.setVisibility(View.VISIBLE);
                holder.expandedIcon.setVisibility(View.GONE);
                holder.detailLayout.setVisibility(View.GONE);
            }

            // The listener captures this row's item rather than its position; notifyDataSetChanged
            // rebinds every row, which reapplies the toggled visibility.
            holder.itemLayout.setOnClickListener(view -> {
                item.isExpand = !item.isExpand;
                notifyDataSetChanged();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
        }


        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_incompatibility_detail, viewGroup, false);
            return new IncompatibilityAdapter.ItemViewHolder(itemView);
        }

        /**
         * Keeps a reference to the caller's list rather than copying it, and sets expandSingle for
         * the next bind.
         */
        public void setItems(List<Incompatibility> items) {
            this.expandSingle = true;
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // Zero until setItems is called, so no row is bound before a list exists.
            return items != null ? items.size() : 0;
        }

        /**
         * Looks up each child view once per holder so that binding does not repeat findViewById.
         */
        static class ItemViewHolder extends RecyclerView.ViewHolder {
            LinearLayout itemLayout;
            ImageView expandIcon;
            TextView statusView;
            TextView typeView;
            ImageView collapseIcon;
            ImageView expandedIcon;
            TextView drugOneView;
            TextView drugTwoView;
            private TextView solventView;
            LinearLayout detailLayout;

            public ItemViewHolder(@NonNull View itemView) {
                super(itemView);

                itemLayout = itemView.findViewById(R.id.layout_item);
                expandIcon = itemView.findViewById(R.id.iv_mark);
                statusView = itemView.findViewById(R.id.tv_status);
                typeView = itemView.findViewById(R.id.tv_type);
                collapseIcon = itemView.findViewById(R.id.iv_collapsed);
                expandedIcon = itemView.findViewById(R.id.iv_expanded);
                drugOneView = itemView.findViewById(R.id.tv_drug_one);
                drugTwoView = itemView.findViewById(R.id.tv_drug_two);
                solventView = itemView.findViewById(R.id.tv_solvent);
                detailLayout = itemView.findViewById(R.id.layout_detail);
            }
        }
    }
}
