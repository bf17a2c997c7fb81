/*
 * Binds chapters to a RecyclerView, indenting each title by its level and reporting the tapped
 * chapter's position and section id. setChapters replaces the list and redraws all rows. A null
 * list shows as zero rows.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dorvebex.android.R;

import com.dramelor.sdk.entry.Chapters;

import java.util.List;

/**
 * 阅读页侧栏目录：按级别缩进的章节标题，点击回调位置与章节锚点
 */
public class CatalogAdapter extends RecyclerView.Adapter<CatalogAdapter.Holder> {

    public interface OnChapterSelectedListener {
        void onChapterSelected(int position, String chapterId);
    }

    private final Context context;
    private List<Chapters> chapters;
    private OnChapterSelectedListener listener;

    public CatalogAdapter(Context context, List<Chapters> chapters) {
        this.context = context;
        this.chapters = chapters;
    }

    public void setChapters(List<Chapters> chapters) {
        this.chapters = chapters;
        notifyDataSetChanged();
    }

    public void setOnChapterSelectedListener(OnChapterSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return chapters == null ? 0 : chapters.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_catalog_chapter, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final Chapters chapter = chapters.get(position);
        // Falls back to level 1 when level is null or not a number, since parseInt throws
        // NumberFormatException for both.
        int level = 1;
        try {
            level = Integer.parseInt(chapter.level);
        } catch (NumberFormatException ignored) {
        }
        holder.titleView.setText(chapter.title);
        // Left padding is 24 pixels per level, so level "3" gives 72. The other sides keep the
        // layout's padding.
        holder.titleView.setPadding(level * 24, holder.titleView.getPaddingTop(), holder.titleView.getPaddingRight(),
                holder.titleView.getPaddingBottom());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read at click time because rows can move after binding; it
                    // is RecyclerView.NO_POSITION (-1) if the row has left the adapter. The
                    // chapter is the one captured at bind time.
                    listener.onChapterSelected(holder.getAdapterPosition(), chapter.getSecId());
                }
            }
        });
    }

    /**
     * Caches the title view so binding needs no findViewById per row.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView titleView;

        Holder(View view) {
            super(view);
            titleView = view.findViewById(R.id.tv_chapter_title);
        }
    }
}
