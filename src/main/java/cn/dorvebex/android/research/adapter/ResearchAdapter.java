/*
 * Binds Meeting records into item_research rows of a RecyclerView. The owner passes a context and
 * a list to the constructor or to setItems, and RecyclerView then calls getItemCount,
 * onCreateViewHolder and onBindViewHolder. onBindViewHolder turns the record's timestamp strings
 * into dates and picks the date text and button by userStatus. It then restyles the row by
 * projectStatus and payType, and attaches new start and continue click listeners that carry the
 * row position. The two listener setters only store their callbacks in fields.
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

public class ResearchAdapter extends RecyclerView.Adapter<ResearchAdapter.ResearchViewHolder> {

    /**
     * The list is held by reference, so a caller that changes it must also call
     * notifyDataSetChanged. A null list is allowed and counts as zero rows.
     */
    private ArrayList<Meeting> items;

    public interface OnItemClickListener{
        void onItemClick(int position);
    }
    public interface OnItemActionListener{
        void onItemAction(int position);
    }

    /**
     * These stay null until a setter is called and are kept until replaced.
     */
    OnItemClickListener itemClickListener;
    OnItemActionListener itemActionListener;

    public void setItems(ArrayList<Meeting> items) {
        this.items = items;
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemActionListener(OnItemActionListener listener) {
        this.itemActionListener = listener;
    }

    /**
     * Resolves the colour resources in onBindViewHolder, so it must stay usable for as long as
     * rows are bound.
     */
    private Context context;

    public ResearchAdapter(Context context, ArrayList<Meeting> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public ResearchViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflating against the parent gives the row the parent's layout params, and passing false
        // leaves RecyclerView to attach the view itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_research, viewGroup, false);
        return new ResearchViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so onBindViewHolder is not called before items is set.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(ResearchViewHolder holder, int position) {
        // Every view property below is set on each branch of every choice, because holders are
        // recycled and would otherwise keep state from an earlier row.
        Meeting item = items.get(position);
        holder.titleView.setText(item.title);
        holder.subtitleView.setText(item.payValue);
        // The certification badge shows only when certifyJoin is exactly 1; any other value hides
        // it and frees its space (GONE).
        if (item.certifyJoin == 1) {
            holder.badgeView.setVisibility(View.VISIBLE);
        } else {
            holder.badgeView.setVisibility(View.GONE);
        }
        // Each of these strings stays empty unless its field is non-empty and has no hyphen. A
        // value that already contains '-', such as formatted text or a negative number, is not
        // converted. Any other value is parsed as an int timestamp and formatted by DateUtil2.
        String dateStart = "";
        String dateEnd = "";
        String startTime = "";
        if (!TextUtils.isEmpty(item.dateBegin) && !item.dateBegin.contains("-")) {
            dateStart = DateUtil2.formatTimestamp(Integer.parseInt(item.dateBegin), "yyyy-MM-dd");
        }
        if (!TextUtils.isEmpty(item.dateEnd) && !item.dateEnd.contains("-")) {
            dateEnd = DateUtil2.formatTimestamp(Integer.parseInt(item.dateEnd), "yyyy-MM-dd");
        }
        if (!TextUtils.isEmpty(item.createTime) && !item.createTime.contains("-")) {
            // The creation time keeps hours and minutes, while the ends of the range show only the
            // day.
            startTime = DateUtil2.formatTimestamp(Integer.parseInt(item.createTime), "yyyy-MM-dd HH:mm");
        }
        // Not started prefers the begin–end range and falls back to the creation time. For
        // example, with both range ends present the date reads start + 至 + end even when
        // createTime is set. Only this state shows the start button, and it hides the continue
        // button.
        if (item.userStatus.equals(Meeting.STATUS_NOT_STARTED)) {
            if (!TextUtils.isEmpty(dateStart) && !TextUtils.isEmpty(dateEnd)) {
                holder.dateView.setText(dateStart + "至" + dateEnd);
            } else {
                holder.dateView.setText(startTime);
            }
            holder.startButton.setVisibility(View.VISIBLE);
            holder.startButton.setText("开始调研");
            holder.continueButton.setVisibility(View.GONE);
        } else if (item.userStatus.equals(Meeting.STATUS_START)) {
            if (!TextUtils.isEmpty(startTime)) {
                holder.dateView.setText(startTime);
            } else {
                holder.dateView.setText(dateStart + "至" + dateEnd);
            }
            holder.startButton.setVisibility(View.GONE);
            holder.continueButton.setVisibility(View.VISIBLE);
            holder.continueButton.setText("继续调研>>");
            // This colour lasts only for open projects, because the greyed branch below overwrites
            // it.
            holder.continueButton.setTextColor(context.getResources().getColor(R.color.research_adapter_color_6));
        } else if (item.userStatus.equals(Meeting.STATUS_COMPLETE)) {
            if (!TextUtils.isEmpty(startTime)) {
                holder.dateView.setText(startTime);
            } else {
                holder.dateView.setText(dateStart + "至" + dateEnd);
            }
            holder.startButton.setVisibility(View.GONE);
            holder.continueButton.setVisibility(View.VISIBLE);
            holder.continueButton.setText("支付未完成>>");
            holder.continueButton.setTextColor(context.getResources().getColor(R.color.research_adapter_color_6));
        } else if (item.userStatus.equals(Meeting.STATUS_FINISH)) {
            if (!TextUtils.isEmpty(startTime)) {
                holder.dateView.setText(startTime);
            } else {
                holder.dateView.setText(dateStart + "至" + dateEnd);
            }
            holder.startButton.setVisibility(View.GONE);
            holder.continueButton.setVisibility(View.VISIBLE);
            holder.continueButton.setText("调研结束");
            // Finished is the only status whose continue label uses colour _3 instead of _6.
            holder.continueButton.setTextColor(context.getResources().getColor(R.color.research_adapter_color_3));
        } else if (item.userStatus.equals(Meeting.STATUS_DISQUALIFIED)) {
            if (!TextUtils.isEmpty(startTime)) {
                holder.dateView.setText(startTime);
            } else {
                holder.dateView.setText(dateStart + "至" + dateEnd);
            }
            holder.startButton.setVisibility(View.GONE);
            holder.continueButton.setVisibility(View.VISIBLE);
            holder.continueButton.setText("筛出");
            holder.continueButton.setTextColor(context.getResources().getColor(R.color.research_adapter_color_6));
        } else if (item.userStatus.equals(Meeting.STATUS_OVERQUOTA)) {
            if (!TextUtils.isEmpty(startTime)) {
                holder.dateView.setText(startTime);
            } else {
                holder.dateView.setText(dateStart + "至" + dateEnd);
            }
            holder.startButton.setVisibility(View.GONE);
            holder.continueButton.setVisibility(View.VISIBLE);
            holder.continueButton.setText("满额");
            holder.continueButton.setTextColor(context.getResources().getColor(R.color.research_adapter_color_6));
        } else {
            if (!TextUtils.isEmpty(dateStart) && !TextUtils.isEmpty(dateEnd)) {
                holder.dateView.setText(dateStart + "至" + dateEnd);
            } else {
                holder.dateView.setText(startTime);
            }
            holder.startButton.setVisibility(View.GONE);
            holder.continueButton.setVisibility(View.VISIBLE);
            holder.continueButton.setText("调研关闭");
            holder.continueButton.setTextColor(context.getResources().getColor(R.color.research_adapter_color_6));
        }
        // 灰化
        if (item.projectStatus.equals(Meeting.STATUS_OPEN)) {
            // Open projects get active colours and the _s icon variants. The subtitle icon and
            // colour follow payType: EMPTY_VALUE, mail and points are matched, and anything else,
            // null included, gets the 'other' icon, since equals is called on the constant.
            holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.research_adapter_color_8));
            holder.badgeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_survey_certify_s, 0, 0, 0);
            holder.badgeView.setTextColor(ContextCompat.getColor(context, R.color.research_adapter_color));
            holder.startButton.setBackgroundResource(R.drawable.shape_84c5ff_change_4d94ff_round16);
            // Enabled again because a recycled holder may have been disabled while it showed a
            // closed project.
            holder.startButton.setEnabled(true);
            if (Meeting.EMPTY_VALUE.equals(item.payType)) {
                holder.subtitleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_reward_type_cash_s, 0, 0, 0);
                holder.subtitleView.setTextColor(ContextCompat.getColor(context, R.color.research_adapter_color_6));
            } else if (Meeting.PAY_TYPE_MAIL.equals(item.payType)) {
                holder.subtitleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_reward_type_gold_s, 0, 0, 0);
                holder.subtitleView.setTextColor(ContextCompat.getColor(context, R.color.research_adapter_color_5));
            } else if (Meeting.PAY_TYPE_POINTS.equals(item.payType)) {
                holder.subtitleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_reward_type_integral_s, 0, 0, 0);
                holder.subtitleView.setTextColor(ContextCompat.getColor(context, R.color.research_adapter_color_2));
            } else {
                holder.subtitleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_reward_type_other_s, 0, 0, 0);
                holder.subtitleView.setTextColor(ContextCompat.getColor(context, R.color.research_adapter_color_7));
            }
        } else {
            // Any other projectStatus greys the row. This block runs after the status block, so
            // colour _4 replaces the continue colour chosen there. The start button is disabled
            // but can still be visible on a not-started row.
            holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.research_adapter_color_4));
            holder.badgeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_survey_certify_n, 0, 0, 0);
            holder.badgeView.setTextColor(ContextCompat.getColor(context, R.color.research_adapter_color_4));
            holder.startButton.setBackgroundResource(R.drawable.shape_dfe2e7_change_c0c4cb_round16);
            holder.startButton.setEnabled(false);
            holder.continueButton.setTextColor(ContextCompat.getColor(context, R.color.research_adapter_color_4));
            holder.subtitleView.setTextColor(ContextCompat.getColor(context, R.color.research_adapter_color_4));
            // The greyed subtitle keeps an icon per payType but uses the _n variants, and its
            // single colour was set just above.
            if (Meeting.EMPTY_VALUE.equals(item.payType)) {
                holder.subtitleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_reward_type_cash_n, 0, 0, 0);
            } else if (Meeting.PAY_TYPE_MAIL.equals(item.payType)) {
                holder.subtitleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_reward_type_gold_n, 0, 0, 0);
            } else if (Meeting.PAY_TYPE_POINTS.equals(item.payType)) {
                holder.subtitleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_reward_type_integral_n, 0, 0, 0);
            } else {
                holder.subtitleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_reward_type_other_n, 0, 0, 0);
            }
        }
        // New listener objects are made on every bind, so each holds the position passed to that
        // bind.
        holder.startButton.setOnClickListener(new HistoryStartClickListener(this, position));
        holder.continueButton.setOnClickListener(new HistoryContinueClickListener(this, position));
    }

    /**
     * Looks up the six child views once per inflated row, so binds do not repeat findViewById.
     */
    static class ResearchViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private TextView subtitleView;
        private TextView badgeView;
        private TextView dateView;

        /**
         * The start button appears only on not-started rows and the continue button on every other
         * status.
         */
        private TextView startButton;
        private TextView continueButton;


        public ResearchViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            subtitleView = itemView.findViewById(R.id.tv_sub_title);
            badgeView = itemView.findViewById(R.id.tv_badge);
            dateView = itemView.findViewById(R.id.tv_date);

            startButton = itemView.findViewById(R.id.tv_start);
            continueButton = itemView.findViewById(R.id.tv_continue);
        }
    }

}
