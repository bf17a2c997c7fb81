/*
 * Binds a list of Meeting records into RecyclerView rows that show a title, a formatted date and a
 * "+"-prefixed pay value, whose icon and text color depend on the pay type. The constructor takes
 * the context and list. onCreateViewHolder inflates each row and caches its three text views in
 * HistoryViewHolder. onBindViewHolder then fills those views from the item at the given position.
 * The list is held by reference, not copied, so later changes to it show up on the next bind.
 */
package cn.dorvebex.android.research.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.common.util.DateUtil2;
import cn.dorvebex.android.research.model.Meeting;

import java.util.ArrayList;

// [历史-调研列表]
public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> {

    private Context context;

    private ArrayList<Meeting> items;

    /**
     * The context is kept for color lookups during binding. A null list is allowed and shows as an
     * empty list.
     */
    public HistoryAdapter(Context context, ArrayList<Meeting> data) {
        this.context = context;
        this.items = data;
    }

    /**
     * This only swaps the reference and notifies nothing, so the caller must call a RecyclerView
     * notify method before rows redraw.
     */
    public void setItems(ArrayList<Meeting> data) {
        this.items = data;
    }

    @Override
    public void onBindViewHolder(HistoryViewHolder holder, int position) {
        Meeting item = items.get(position);
        holder.titleView.setText(item.title);

        holder.statusView.setText("+" + item.payValue);
        // payTime must be empty or an integer string. Empty leaves the date blank through
        // setText(null), while any other non-numeric text makes parseInt throw
        // NumberFormatException during binding.
        String dataText = TextUtils.isEmpty(item.payTime) ? null : DateUtil2.formatTimestamp(Integer.parseInt(item.payTime), "yyyy-MM-dd HH:mm");

        holder.dateView.setText(dataText);

        // 积分，奖励类型
        if(Meeting.EMPTY_VALUE.equals(item.payType))
        {
            // Each branch sets both the icon and the color, so a recycled row never keeps the
            // previous item's pay-type styling. Any pay type other than the three constants falls
            // through to the on-site icon.
            holder.statusView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_we_chat, 0, 0, 0);
            holder.statusView.setTextColor(ContextCompat.getColor(context, R.color.project_pay_type_unknow_color));
        }
        else if(Meeting.PAY_TYPE_MAIL.equals(item.payType))
        {
            holder.statusView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_mail, 0, 0, 0);
            holder.statusView.setTextColor(ContextCompat.getColor(context, R.color.project_pay_type_mail_color));
        }
        else if(Meeting.PAY_TYPE_POINTS.equals(item.payType))
        {
            holder.statusView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_points, 0, 0, 0);
            holder.statusView.setTextColor(ContextCompat.getColor(context, R.color.project_pay_type_points_color));
        }
        else
        {
            holder.statusView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_on_site, 0, 0, 0);
            holder.statusView.setTextColor(ContextCompat.getColor(context, R.color.project_pay_type_we_chat_color));
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be attached before data is set.
        return items == null ? 0 : items.size();

    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.meeting_history_item, parent, false);
        return new HistoryViewHolder(view);
    }

    static class HistoryViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;

        private TextView dateView;

        private TextView statusView;

        /**
         * The three views are looked up once per inflated row, so binding does not repeat
         * findViewById.
         */
        public HistoryViewHolder(View view) {
            super(view);

            this.titleView = view.findViewById(R.id.text_title);
            this.dateView = view.findViewById(R.id.text_date);
            this.statusView = view.findViewById(R.id.text_type);
        }
    }
}
