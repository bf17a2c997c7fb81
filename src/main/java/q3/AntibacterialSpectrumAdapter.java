/*
 * Flattens a list of spectrum drugs into one row list: each drug's title becomes a String header
 * row, followed by its AntibacterialSpectrumItem rows. View type comes from the row's class.
 * Headers use a one-line layout, and item rows a two-line layout showing a name and db_value.
 * setData replaces the rows in place.
 */
package q3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorvebex.android.drugs.model.AntibacterialSpectrumDrug;
import cn.dorvebex.android.drugs.model.AntibacterialSpectrumItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Spectrum rows grouped under their titles. For type "药物" (one drug) a row names the bacterium,
 * otherwise the drug; a tap on a row hands that name to the listener. mode 1 is the spectrum list
 * of the detail screen, 0 the rows of one drug or bacterium.
 */
public class AntibacterialSpectrumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(String name);
    }

    private final Context context;
    public final int mode;
    private final String type;
    /**
     * Holds exactly two kinds of row, a String header or an AntibacterialSpectrumItem;
     * getItemViewType and onBindViewHolder both rely on this.
     */
    private final List<Object> rows = new ArrayList<>();
    private OnItemClickListener listener;

    public AntibacterialSpectrumAdapter(Context context, List<AntibacterialSpectrumDrug> drugs, int mode, String type) {
        this.context = context;
        this.mode = mode;
        this.type = type;
        setData(drugs);
    }

    public void setData(List<AntibacterialSpectrumDrug> drugs) {
        // Clearing first makes setData a full replace; a null drugs list leaves the adapter empty.
        rows.clear();
        for (int i = 0; drugs != null && i < drugs.size(); i++) {
            AntibacterialSpectrumDrug drug = drugs.get(i);
            rows.add(drug.title);
            // A drug with no item list still adds its header row. Example: drug A with 2 items and
            // drug B with none give rows [A, a1, a2, B], four in all.
            if (drug.antibacterialSpectrumItemList != null) {
                rows.addAll(drug.antibacterialSpectrumItemList);
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 1 for a data row and 0 for any other row, which onBindViewHolder treats as a
        // String header.
        return rows.get(position) instanceof AntibacterialSpectrumItem ? 1 : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == 1 ? android.R.layout.simple_list_item_2 : android.R.layout.simple_list_item_1;
        // An empty anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TextView text1 = holder.itemView.findViewById(android.R.id.text1);
        Object row = rows.get(position);
        if (!(row instanceof AntibacterialSpectrumItem)) {
            text1.setText((String) row);
            // Holders are recycled, so without this a header bound into a holder that last showed
            // an item would keep that item's click handler.
            holder.itemView.setOnClickListener(null);
            return;
        }
        AntibacterialSpectrumItem item = (AntibacterialSpectrumItem) row;
        // The name is chosen once at bind time and captured by the click handler, so a tap reports
        // exactly the text shown.
        final String name = "药物".equals(type) ? item.bacteria_name : item.drug_name;
        text1.setText(name);
        ((TextView) holder.itemView.findViewById(android.R.id.text2)).setText(item.db_value);
        holder.itemView.setOnClickListener(v -> {
            // The listener field is read at click time, so a listener set after binding still
            // takes effect.
            if (listener != null) {
                listener.onItemClick(name);
            }
        });
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }
}
