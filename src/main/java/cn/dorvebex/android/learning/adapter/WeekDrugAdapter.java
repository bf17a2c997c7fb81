/*
 * Binds a list of WeekDrug records into RecyclerView rows built from the week_entry_item layout.
 * Each row has a title line and a detail line. The constructor keeps the caller's list by
 * reference, so the caller changes that list's contents and then calls notifyDataSetChanged.
 */
package cn.dorvebex.android.learning.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.learning.model.WeekDrug;

import java.util.ArrayList;

/**
 * 每周更新的用药列表：药名（品名）、生产厂商、适应症。
 */
public class WeekDrugAdapter extends RecyclerView.Adapter<WeekDrugAdapter.DrugHolder> {

    private final Context context;
    private ArrayList<WeekDrug> items;

    public WeekDrugAdapter(Context context, ArrayList<WeekDrug> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be set before any data arrives.
        return items == null ? 0 : items.size();
    }

    @Override
    public DrugHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DrugHolder(LayoutInflater.from(context).inflate(R.layout.week_entry_item, parent, false));
    }

    @Override
    public void onBindViewHolder(DrugHolder holder, int position) {
        WeekDrug item = items.get(position);
        // The trade name is added in full-width brackets only when it is non-null. For example,
        // generic "A" with trade "B" gives "A（B）". An empty trade name still gives empty brackets.
        holder.name.setText(item.genericName + (item.tradeName == null ? "" : "（" + item.tradeName + "）"));
        // The manufacturer and the indications are joined by two spaces. A null indications value
        // is dropped, but the two spaces stay.
        holder.content.setText(item.corporationName + "  " + (item.indications == null ? "" : item.indications));
    }

    static class DrugHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView content;

        DrugHolder(View view) {
            super(view);
            name = view.findViewById(R.id.week_entry_name);
            content = view.findViewById(R.id.week_entry_content);
        }
    }
}
