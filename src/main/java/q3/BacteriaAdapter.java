/*
 * Builds a flat row list from spectrum titles. Each title adds an Integer row holding its index in
 * titles, and a selected title also adds its AntibacterialSpectrumItem rows beneath it. At bind
 * time an Integer row is drawn as a title and any other row as a bacterium. To expand or collapse
 * a title, the caller changes its selection and calls setData again, which rebuilds the rows and
 * refreshes the list.
 */
package q3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorvebex.android.drugs.model.AntibacterialSpectrumItem;
import cn.dorvebex.android.drugs.model.AntibacterialSpectrumTitle;

import java.util.ArrayList;
import java.util.List;

/**
 * Bacteria of the antibacterial spectrum under their titles; a selected title shows its bacteria.
 * A title tap reports the title's index, a bacterium tap its name with the adapter's category.
 */
public class BacteriaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface Listener {
        void onTitleClick(int pos);

        void onDrugClick(String drugName, String type);
    }

    private final Context context;
    private final String category;
    /**
     * Must be non-null: the click handlers call it without a check.
     */
    private final Listener listener;
    private final List<Object> rows = new ArrayList<>();
    /**
     * Title rows look up their text here by index at bind time, so this must stay the list the
     * rows were built from.
     */
    private List<AntibacterialSpectrumTitle> titles;

    public BacteriaAdapter(Context context, List<AntibacterialSpectrumTitle> titles, String category, Listener listener) {
        this.context = context;
        this.category = category;
        this.listener = listener;
        setData(titles);
    }

    public void setData(List<AntibacterialSpectrumTitle> titles) {
        this.titles = titles;
        rows.clear();
        for (int i = 0; titles != null && i < titles.size(); i++) {
            AntibacterialSpectrumTitle title = titles.get(i);
            // Storing the index lets a title tap report its position directly. Example: titles [T0
            // selected with items x and y, T1] give rows [0, x, y, 1], and tapping the last row
            // reports 1.
            rows.add(i);
            if (title.isSelected() && title.getAntibacterialSpectrumItem() != null) {
                rows.addAll(title.getAntibacterialSpectrumItem());
            }
        }
        // Every setData call redraws the whole list, since rows shift when a title opens or
        // closes.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TextView text = holder.itemView.findViewById(android.R.id.text1);
        Object row = rows.get(position);
        if (row instanceof Integer) {
            final int index = (Integer) row;
            text.setText(titles.get(index).getTitle());
            holder.itemView.setOnClickListener(v -> listener.onTitleClick(index));
        } else {
            final String name = ((AntibacterialSpectrumItem) row).bacteria_name;
            // The four leading spaces indent bacterium rows under their title.
            text.setText("    " + name);
            // The adapter's fixed category is passed with every bacterium tap, next to the
            // bacterium's name.
            holder.itemView.setOnClickListener(v -> listener.onDrugClick(name, category));
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }
}
