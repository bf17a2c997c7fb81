/*
 * RecyclerView adapter for guideline interpretation items, each row showing a cover, title, expert
 * name and viewed count. setData only swaps the list reference, so the caller must notify the
 * adapter for rows to refresh. Clicks are reported by position to an optional listener.
 */
package j4;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.guideline.model.GuideInterpret;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 指南解读列表：封面、标题、专家与阅读数
 */
public class GuideInterpretAdapter extends RecyclerView.Adapter<GuideInterpretAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final Context context;
    private List<GuideInterpret> data;
    private OnItemClickListener listener;

    public GuideInterpretAdapter(Context context, List<GuideInterpret> data) {
        this.context = context;
        // The list is held by reference, not copied; a null list shows no rows.
        this.data = data;
    }

    public void setData(List<GuideInterpret> data) {
        this.data = data;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Null counts as zero rows, so the adapter can exist before data arrives.
        return data == null ? 0 : data.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_guide_interpret, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        GuideInterpret interpret = data.get(position);
        holder.titleView.setText(interpret.title);
        holder.expertView.setText(interpret.expert_name);
        // The count gets a fixed suffix: 120 shows as 120人看过.
        holder.viewsView.setText(interpret.views + "人看过");
        // The shared image loader puts the cover into the reused image view.
        ImageLoader.getInstance().displayImage(interpret.new_cover_image, holder.coverView);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // position is the index captured when this row was last bound.
                    listener.onItemClick(position);
                }
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView coverView;
        final TextView titleView;
        final TextView expertView;
        final TextView viewsView;

        Holder(View view) {
            super(view);
            // The lookups run once per holder and are reused on every bind.
            coverView = view.findViewById(R.id.iv_cover);
            titleView = view.findViewById(R.id.tv_title);
            expertView = view.findViewById(R.id.tv_expert);
            viewsView = view.findViewById(R.id.tv_views);
        }
    }
}
