/*
 * Lists drugs in the shared two-line row, titled by the same rule as the disease-library list and
 * subtitled with the manufacturer. The list is fixed at construction, and taps report the row
 * position to an optional listener.
 */
package j4;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.dorvebex.android.search.model.MedicalSearch;

import java.util.List;

/**
 * 药品列表（适应症原研药、同通用名的多个药品）：药名与厂家。
 */
public class MedicalSearchAdapter2 extends RecyclerView.Adapter<MedicalSearchAdapter.Holder> {

    public interface OnMedicalSearchItemClickListener {
        void onItemClick(int position);
    }

    private final Context context;
    /**
     * A final reference set once; a null list shows zero rows, and changes made inside the list
     * appear only after the caller notifies the adapter.
     */
    private final List<MedicalSearch> drugs;
    private OnMedicalSearchItemClickListener listener;

    public MedicalSearchAdapter2(Context context, List<MedicalSearch> drugs) {
        this.context = context;
        this.drugs = drugs;
    }

    public void setOnItemClickListener(OnMedicalSearchItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return drugs == null ? 0 : drugs.size();
    }

    @Override
    public MedicalSearchAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MedicalSearchAdapter.Holder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(MedicalSearchAdapter.Holder holder, final int position) {
        MedicalSearch item = drugs.get(position);
        // Shares titleOf so a drug row is titled as in the main results list: genericName unless
        // typeid selects another sub-model.
        holder.title.setText(MedicalSearchAdapter.titleOf(item));
        holder.subtitle.setText(item.corporationName);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
    }
}
