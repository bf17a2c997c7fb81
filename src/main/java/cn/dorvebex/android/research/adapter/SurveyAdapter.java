/*
 * Binds Meeting records into survey rows that show a title, pay value, date range, an optional tag
 * and either a start or a continue button, and greys out rows that cannot be joined.
 * onBindViewHolder first picks button visibility and labels from userStatus. It then chooses
 * active or greyed styling from projectStatus, conform and a certify check against statusFlag.
 * Each bind attaches new click listeners that carry the row position and read the callbacks at
 * click time, so callbacks can be set after binding.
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

// [调研-调研列表]
public class SurveyAdapter extends RecyclerView.Adapter<SurveyAdapter.SurveyViewHolder> {

    private Context context;

    private ArrayList<Meeting> items;

    /**
     * The flag is read only in the grey-out test, where an empty value or "N" counts together with
     * the certify condition.
     */
    private String statusFlag;

    /**
     * SurveyStartClickListener reads this on each click. When it is null, the click is only
     * tracked.
     */
    StartCallback startCallback;

    public void setStartCallback(StartCallback callback) {
        this.startCallback = callback;
    }

    /**
     * SurveyContinueClickListener reads this on each click. When it is null, the click is only
     * tracked.
     */
    ContinueCallback continueCallback;

    public void setContinueCallback(ContinueCallback callback) {
        this.continueCallback = callback;
    }

    public SurveyAdapter(Context context, ArrayList<Meeting> items, String flag) {
        this.context = context;
        this.items = items;
        this.statusFlag = flag;
    }

    /**
     * This only replaces what the next binds read. The caller must still notify the RecyclerView.
     */
    public void setData(ArrayList<Meeting> items, String flag) {
        this.items = items;
        this.statusFlag = flag;

    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public SurveyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.meeting_project_item, parent, false);
        return new SurveyViewHolder(view);
    }

    static class SurveyViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;

        private TextView typeView;

        private TextView tagView;

        private TextView dateView;

        private TextView startButton;

        private TextView continueButton;

        /**
         * Caches the six child views of one inflated row. Any id missing from the layout leaves
         * its field null, and binding then fails.
         */
        public SurveyViewHolder(View view) {
            super(view);

            this.titleView = view.findViewById(R.id.text_title);
            this.typeView = view.findViewById(R.id.text_type);
            this.tagView = view.findViewById(R.id.text_tag);
            this.dateView = view.findViewById(R.id.text_date);
            this.startButton = view.findViewById(R.id.text_button);
            this.continueButton = view.findViewById(R.id.text_continue);
        }
    }

    @Override
    public void onBindViewHolder(final SurveyViewHolder holder, final int position) {
        Meeting item = items.get(position);

        holder.titleView.setText(item.title);

        holder.typeView.setText(item.payValue);

        // A date string must be empty or parse as an int. Non-numeric text makes parseInt throw
        // NumberFormatException while binding.
        String dateBegText = "";
        if(!TextUtils.isEmpty(item.dateBegin)) {
            dateBegText = DateUtil2.formatTimestamp(Integer.parseInt(item.dateBegin), "yyyy-MM-dd");
        }
        String dateEndText = "";
        if(!TextUtils.isEmpty(item.dateEnd)) {
            dateEndText = DateUtil2.formatTimestamp(Integer.parseInt(item.dateEnd), "yyyy-MM-dd");
        }
        // The range shows only when both ends are formatted. A begin date alone shows just that
        // date, while an end date alone leaves the line empty because dateBegText is still "".
        if(!TextUtils.isEmpty(dateBegText) && !TextUtils.isEmpty(dateEndText)) {
            holder.dateView.setText(dateBegText + "至" + dateEndText);
        }else {
            holder.dateView.setText(dateBegText);
        }

        // 是否认证调研
        if(item.certifyJoin == 1) {
            // Tag visibility uses certifyJoin as received, before the status block below sets it
            // to 0 on a local copy.
            holder.tagView.setVisibility(View.VISIBLE);
        } else {
            holder.tagView.setVisibility(View.GONE);
        }

        // The continue button always gets this color here, and neither styling branch below
        // changes it.
        holder.continueButton.setTextColor(context.getResources().getColor(R.color.project_pay_type_unknow_color));

        int certifyJoin = item.certifyJoin;
        // 状态
        if (item.userStatus.equals(Meeting.STATUS_START)) {
            // userStatus, and later projectStatus and conform, must be non-null because equals is
            // called on them. A null value throws NullPointerException. The start status shows
            // only the continue button.
            holder.startButton.setVisibility(View.GONE);
            holder.continueButton.setVisibility(View.VISIBLE);
            holder.continueButton.setText("继续调研>>");
            certifyJoin = 0;
        } else if (item.userStatus.equals(Meeting.STATUS_COMPLETE)) {
            holder.startButton.setVisibility(View.GONE);
            holder.continueButton.setVisibility(View.VISIBLE);
            holder.continueButton.setText("支付未完成>>");
            certifyJoin = 0;
        } else {
            // Any other status, including unknown values, shows the start button and hides
            // continue.
            holder.startButton.setVisibility(View.VISIBLE);
            holder.startButton.setText("开始调研");
            holder.continueButton.setVisibility(View.GONE);
            certifyJoin = 0;
        }

        // 调研已结束或不可参与
        if (item.projectStatus.equals(Meeting.STATUS_CLOSE)
                || (certifyJoin == 1 && (TextUtils.isEmpty(statusFlag) || statusFlag.equals("N")))
                || item.conform.equals("N"))
        {
            // 调研灰色，项目标签灰色，积分，奖励类型灰色，且置灰
            holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.project_sub_color));
            // A row lands here when projectStatus is STATUS_CLOSE, conform is "N", or the certify
            // test holds. For example, an open project with conform "N" is greyed and disabled but
            // still labelled 开始调研.
            holder.typeView.setTextColor(ContextCompat.getColor(context, R.color.project_sub_color));

            // 标签
            holder.tagView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_project_tag_gray, 0, 0, 0);
            holder.tagView.setTextColor(ContextCompat.getColor(context, R.color.project_sub_color));

            // 按钮
            holder.startButton.setBackgroundResource(R.drawable.bg_project_button_disabled_radius);
            // The continue button is hidden as well, so a greyed row offers no action even when
            // the status block made continue visible.
            holder.startButton.setEnabled(false);

            // 继续调研按钮
            holder.continueButton.setVisibility(View.GONE);

            // 状态
            if (item.projectStatus.equals(Meeting.STATUS_CLOSE)) {
                holder.startButton.setText("调研结束");
            } else {
                holder.startButton.setText("开始调研");
            }

            // 积分，奖励类型
            if(Meeting.EMPTY_VALUE.equals(item.payType))
            {
                // Greyed rows only swap in the grey icons, since their text color was set to the
                // sub color above.
                holder.typeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_we_chat_gray, 0, 0, 0);
            }
            else if(Meeting.PAY_TYPE_MAIL.equals(item.payType))
            {
                holder.typeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_mail_gray, 0, 0, 0);
            }
            else if(Meeting.PAY_TYPE_POINTS.equals(item.payType))
            {
                holder.typeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_points_gray, 0, 0, 0);
            }
            else
            {
                holder.typeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_on_site_gray, 0, 0, 0);
            }
        }
        else
        {
            // 调研标题黑色
            holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.project_title_color));

            // 标签
            holder.tagView
                    .setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_project_tag, 0, 0, 0);
            holder
                    .tagView.setTextColor(ContextCompat.getColor(context, R.color.project_tag_color));

            // 按钮
            holder.startButton.setBackgroundResource(R.drawable.bg_project_button_radius);
            // The button is re-enabled and re-skinned here because a recycled holder may come from
            // a greyed row.
            holder.startButton.setEnabled(true);

            // 积分，奖励类型
            if(Meeting.EMPTY_VALUE.equals(item.payType))
            {
                // This uses the same pay-type mapping as the greyed branch but with colored icons
                // and text. Unmatched types fall to the on-site icon.
                holder.typeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_we_chat, 0, 0, 0);
                holder.typeView.setTextColor(ContextCompat.getColor(context, R.color.project_pay_type_unknow_color));
            }
            else if(Meeting.PAY_TYPE_MAIL.equals(item.payType))
            {
                holder.typeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_mail, 0, 0, 0);
                holder.typeView.setTextColor(ContextCompat.getColor(context, R.color.project_pay_type_mail_color));
            }
            else if(Meeting.PAY_TYPE_POINTS.equals(item.payType))
            {
                holder.typeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_points, 0, 0, 0);
                holder.typeView.setTextColor(ContextCompat.getColor(context, R.color.project_pay_type_points_color));
            }
            else
            {
                holder.typeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_on_site, 0, 0, 0);
                holder.typeView.setTextColor(ContextCompat.getColor(context, R.color.project_pay_type_we_chat_color));
            }
        }

        // Listeners are created again on every bind so each holds this bind's position, and the
        // callback receives that stored index.
        holder.startButton.setOnClickListener(new SurveyStartClickListener(this, position));
        holder.continueButton.setOnClickListener(new SurveyContinueClickListener(this, position));
    }

    /**
     * Receives the row position of a clicked start button.
     */
    public interface StartCallback {
        void onStartSurvey(int position);
    }

    /**
     * Receives the row position of a clicked continue button.
     */
    public interface ContinueCallback {
        void onContinueSurvey(int position);
    }
}
