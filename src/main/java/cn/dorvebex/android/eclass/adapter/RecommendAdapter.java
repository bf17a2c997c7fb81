/*
 * Shows editor recommendations, each with its name and view count, and on a tap opens the item's
 * link through the shared URL resolver. The list is held by reference, and the context is used
 * both to inflate rows and to start the resolved intent.
 */
package cn.dorvebex.android.eclass.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.common.util.UrlIntentResolver;
import cn.dorvebex.android.eclass.model.BranchRecommend;

import java.util.ArrayList;

/**
 * 编辑推荐（两列）：名称与观看数，点击打开推荐链接
 */
public class RecommendAdapter extends RecyclerView.Adapter<RecommendAdapter.Holder> {
    private final Context context;
    private ArrayList<BranchRecommend> items;

    public RecommendAdapter(Context context, ArrayList<BranchRecommend> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Does not notify; the caller must call notifyDataSetChanged for the list to redraw.
     */
    public void setData(ArrayList<BranchRecommend> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.eclass_recommend_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final BranchRecommend item = items.get(position);
        holder.titleView.setText(item.name);
        // i_num is converted to text, so 0 shows as "0".
        holder.countView.setText(String.valueOf(item.i_num));
        // Rebound each time, so a recycled row opens the item it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = UrlIntentResolver.resolveUrlIntent(context, null, "quick", item.item_url, null, "eclass_recommend");
                // A link the resolver cannot map gives null, and the tap is ignored.
                if (intent != null) {
                    context.startActivity(intent);
                }
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView titleView;
        final TextView countView;

        Holder(View view) {
            super(view);
            titleView = view.findViewById(R.id.tv_recommend_title);
            countView = view.findViewById(R.id.tv_recommend_count);
        }
    }
}
