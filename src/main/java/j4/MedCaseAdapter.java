/*
 * Shows medical cases in the platform's two-line list row, with the case title on top and its
 * description below, and reuses MedicalSearchAdapter.Holder for the row views. Callers replace the
 * list with setData and register a listener that receives the tapped row's position.
 */
package j4;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.dorvebex.android.model.MedCase;

import java.util.List;

/**
 * 疾病库病例列表：标题与摘要。
 */
public class MedCaseAdapter extends RecyclerView.Adapter<MedicalSearchAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final Context context;
    /**
     * The list is held by reference, and a null list shows zero rows.
     */
    private List<MedCase> cases;
    private boolean displayConfig;
    private OnItemClickListener listener;

    public MedCaseAdapter(Context context, List<MedCase> cases) {
        this.context = context;
        this.cases = cases;
    }

    /**
     * Only swaps the reference; rows already on screen change only after the caller notifies the
     * adapter.
     */
    public void setData(List<MedCase> cases) {
        this.cases = cases;
    }

    public void setDisplayConfig(boolean displayConfig) {
        this.displayConfig = displayConfig;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return cases == null ? 0 : cases.size();
    }

    @Override
    public MedicalSearchAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MedicalSearchAdapter.Holder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(MedicalSearchAdapter.Holder holder, final int position) {
        MedCase item = cases.get(position);
        holder.title.setText(item.content_title);
        holder.subtitle.setText(item.content_desc);
        // The listener is looked up at click time, so one set after binding still gets taps; the
        // position reported is the one captured when the row was bound.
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
