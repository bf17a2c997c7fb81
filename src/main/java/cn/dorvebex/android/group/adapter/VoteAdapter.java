/*
 * Binds DebateInfo polls into a RecyclerView, each row showing title, author, counts, the two
 * standpoints as options A and B, a read-only progress bar and yes and no buttons. agreeFlg
 * decides whether the buttons still accept a vote or show the choice already made. Taps are passed
 * out through OptionClickListener, YesClickListener and NoClickListener, which read this adapter's
 * itemClickListener and voteListener and do nothing when those are unset.
 */
package cn.dorvebex.android.group.adapter;

import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dorvebex.android.discuss.model.DebateInfo;

import com.huawei.updatesdk.R;

import java.util.ArrayList;

public class VoteAdapter extends RecyclerView.Adapter<VoteAdapter.VoteViewHolder> {

    /**
     * May be null, which getItemCount treats as empty.
     */
    private ArrayList<DebateInfo> items;

    /**
     * Package-visible so OptionClickListener can read it; may stay null.
     */
    OnOptionClickListener itemClickListener;

    public interface OnOptionClickListener {
        void onItemClick(int position);
    }

    /**
     * Package-visible so YesClickListener and NoClickListener can read it; may stay null.
     */
    OnVoteListener voteListener;

    public interface OnVoteListener {
        void onVote(int position, String type);
    }

    public VoteAdapter(ArrayList<DebateInfo> items) {
        this.items = items;
    }

    public void setItems(ArrayList<DebateInfo> items) {
        // Does not notify; call a notify method afterwards to redraw.
        this.items = items;
    }

    public void setItemClickListener(OnOptionClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setVoteListener(OnVoteListener voteListener) {
        this.voteListener = voteListener;
    }

    @Override
    public int getItemCount() {
        return (items == null ? 0 : items.size());
    }

    @Override
    public void onBindViewHolder(final VoteViewHolder holder, final int position) {
        DebateInfo item = items.get(position);

        holder.title.setText(item.title);
        holder.author.setText(item.author);
        holder.viewCount.setText(String.valueOf(item.viewCount));
        holder.replyCount.setText(String.valueOf(item.commentCount));
        holder.optionA.setText("A." + item.standpoint1Name);
        holder.optionB.setText("B." + item.standpoint2Name);
        //是否已投票，已投票则显示所选项
        if (TextUtils.isEmpty(item.agreeFlg)) {
            holder.yesButton.setEnabled(true);
            holder.noButton.setEnabled(true);
            holder.yesButton.setSelected(false);
            holder.noButton.setSelected(false);
        } else {
            holder.yesButton.setEnabled(false);
            holder.noButton.setEnabled(false);
            if ("Y".equals(item.agreeFlg)) {
                //是
                holder.yesButton.setSelected(true);
                holder.noButton.setSelected(false);
            } else {
                //否
                holder.yesButton.setSelected(false);
                holder.noButton.setSelected(true);
            }
        }
        //投票进度
        holder.progressBar.setMax(100);
        // standpoint1Perc is read against a maximum of 100: a value of 35 fills 35 of 100.
        // Disabling the bar keeps the thumb from being dragged.
        holder.progressBar.setProgress(item.standpoint1Perc);
        holder.progressBar.setEnabled(false);
        // Zero padding lets the track reach the row's edges.
        holder.progressBar.setPadding(0,0,0,0);
        // setSplitTrack exists from API 21; false draws the track continuously under the thumb
        // instead of leaving a gap around it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            holder.progressBar.setSplitTrack(false);
        }
        //为item设置点击监听器
        holder.container.setOnClickListener(new OptionClickListener(this, position) );
        holder.yesButton.setOnClickListener(new YesClickListener(this, position) );
        holder.noButton.setOnClickListener(new NoClickListener(this, position) );
    }

    @Override
    public VoteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_discuss_vote, parent, false);
        return new VoteViewHolder(v);
    }

    static class VoteViewHolder extends RecyclerView.ViewHolder {

        private View container;
        private TextView title;
        private TextView author;
        private SeekBar progressBar;
        private TextView viewCount;
        private TextView replyCount;
        private TextView optionA;
        private TextView optionB;
        private ImageView yesButton;
        private ImageView noButton;

        public VoteViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.container);
            title = view.findViewById(R.id.textView_title);
            author = view.findViewById(R.id.textView_author);
            progressBar = view.findViewById(R.id.seek_bar);
            viewCount = view.findViewById(R.id.textView_view_count);
            replyCount = view.findViewById(R.id.textView_comment_count);
            optionA = view.findViewById(R.id.textView_option_A);
            optionB = view.findViewById(R.id.textView_option_B);
            yesButton = view.findViewById(R.id.imageView_yes);
            noButton = view.findViewById(R.id.imageView_no);
        }
    }
}
