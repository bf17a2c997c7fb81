/*
 * Shows article files as RecyclerView rows, each with a trimmed file name, a status text and an
 * icon whose state comes from the file's guideline. Each bind sets the name, then picks one of
 * three looks: not downloaded, downloaded or downloading. It also attaches a DownloadClickListener
 * holding the row position, which calls the listener given to setOnItemClickListener. The stored
 * context is used to resolve colors.
 */
package cn.dorvebex.android.adapter3;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.article.model.ArticleFile;
import cn.dorvebex.android.article.model.Guideline;

import java.util.ArrayList;

public class PdfDownloadAdapter extends RecyclerView.Adapter<PdfDownloadAdapter.PdfViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<ArticleFile> items;
    /**
     * Package-visible because DownloadClickListener calls it directly on each click.
     */
    OnItemClickListener listener;

    public PdfDownloadAdapter(Context context, ArrayList<ArticleFile> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(this.context);
    }

    /**
     * Swaps the list reference only; no notify call happens here.
     */
    public void setItems(ArrayList<ArticleFile>items) {
        this.items = items;
    }
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public PdfViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_item_simple_download, parent, false);
        return new PdfViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final PdfViewHolder holder, final int position) {
        ArticleFile af = items.get(position);
        String name = af.fileName;
        // A null or empty name skips trimming and is passed to setText unchanged.
        if(!TextUtils.isEmpty(name)){
            // Keeps the text between the first "】" and the last ".pdf". For example,
            // "【指南】Asthma.pdf" gives "Asthma". Without "】" the start is 0, and without ".pdf"
            // the end is the name's end.
            int end = name.lastIndexOf(".pdf");
            name = name.substring(name.indexOf("】")+1, end < 0 ? name.length() : end);
            // Trimming can leave nothing; for example "【指南】.pdf" gives "", so the untrimmed
            // fileName is shown instead.
            if(!TextUtils.isEmpty(name)){
                holder.nameView.setText(name);
            }else{
                holder.nameView.setText(af.fileName);
            }
        } else {
            holder.nameView.setText(af.fileName);
        }

        // Every branch below sets the status text, the icon and both text colors, so a recycled
        // holder never keeps the look of its earlier file.
        Guideline guideline = af.guideline;
        if (guideline == null) {//没有指南的话，就显示未下载
            //未下载
            holder.statusView.setText("未下载");
            holder.icon.setBackgroundResource(R.drawable.ic_download_note_gray);
            holder.statusView.setTextColor( ContextCompat.getColor(context, R.color.gray_666));
            holder.nameView.setTextColor( ContextCompat.getColor(context, R.color.gray_666));
        } else {
            // Only downloadFlag 2 counts as downloaded; any other value, 0 included, gets the
            // downloading look.
            if (guideline.downloadFlag == 2) {
                //已下载
                holder.statusView.setText("打开");
                holder.icon.setBackgroundResource(R.drawable.ic_download_note_green);
                holder.statusView.setTextColor( ContextCompat.getColor(context, R.color.green_1));
                holder.nameView.setTextColor( ContextCompat.getColor(context, R.color.green_1));
            } else {
                //下载中
                holder.statusView.setText("下载中");
                holder.icon.setBackgroundResource(R.drawable.ic_download_note_gray);
                holder.statusView.setTextColor( ContextCompat.getColor(context, R.color.gray_666));
                holder.nameView.setTextColor( ContextCompat.getColor(context, R.color.gray_666));
            }
        }
        // A new listener is made on each bind and captures the current position; a click reports
        // that index until the row is bound again.
        holder.container.setOnClickListener(new DownloadClickListener(this, position));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    static class PdfViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private LinearLayout container;
        private TextView nameView;
        private TextView statusView;

        public PdfViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_download);
            container = itemView.findViewById(R.id.ll_container);
            nameView = itemView.findViewById(R.id.tv_name);
            statusView = itemView.findViewById(R.id.tv_appoint);
        }
    }
}
