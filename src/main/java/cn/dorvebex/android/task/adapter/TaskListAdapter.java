/*
 * Binds task ContentItems into a ListView with two layouts: section-header rows (view type 0) at
 * position 0 and at the position equal to progress.score, and plain task rows (type 1) everywhere
 * else. Both kinds show the task name, subtitle, optional coin bonus, a done/to-do button and a
 * thumbnail loaded through Universal Image Loader. Header rows also show a section title and tips,
 * and the daily header adds a progress bar. Row clicks go through PositionClickListener or
 * ItemClickListener to the OnItemClickListener set with setItemClickListener. progress must be
 * non-null, and setImageLoader must run before any row with a thumbnail is bound.
 */
package cn.dorvebex.android.task.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import cn.dorvebex.android.R;
import cn.dorvebex.android.goldcoin.view.BubbleProgressView;
import cn.dorvebex.android.learning.model.DailyTaskPoints;
import cn.dorvebex.android.data.model.ContentItem;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class TaskListAdapter extends BaseAdapter {

    /**
     * Package-private so the click listener classes in this package can read it when a row is
     * clicked.
     */
    OnItemClickListener itemClickListener;

    private Context context;
    private LayoutInflater inflater;

    private List<ContentItem> items;
    /**
     * Its score is used as the index of the first advanced task, and its showPoints flag, tip
     * texts and daily progress string are read while binding.
     */
    private DailyTaskPoints progress;

    public TaskListAdapter(Context context, List<ContentItem> items, DailyTaskPoints progress){
        this.context = context;
        this.items = items;
        this.progress = progress;

        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Replaces the items and progress without notifying the ListView. Call notifyDataSetChanged
     * afterwards so the rows and header positions are redrawn.
     */
    public void setData(List<ContentItem> items, DailyTaskPoints progress) {
        this.items = items;
        this.progress = progress;
    }

    /**
     * Position 0 and position progress.score are headers. With score 3, the headers are at 0
     * (daily) and 3 (advanced); with score 0, there is one header at 0, labelled advanced. This
     * must agree with the section branches in getView.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else if (position == progress.score) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values from getItemViewType, so the ListView keeps a
        // separate recycle pool per type and never hands a header view to a plain row.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View mView = convertView;

        ContentItem dto = items.get(position);
        int type = getItemViewType(position);
        switch (type) {
            case 0:
                HeaderHolder headerHolder;
                if (convertView != null) {
                    // The cast holds because the ListView only passes back a convertView of the
                    // same view type; a null tag leads to inflating a fresh header view.
                    headerHolder = (HeaderHolder) convertView.getTag();
                } else {
                    headerHolder = null;
                }
                if (headerHolder == null) {
                    mView = inflater.inflate(R.layout.item_task_section, parent, false);
                    headerHolder = new HeaderHolder();
                    headerHolder.rowContainer = mView.findViewById(R.id.container1);
                    headerHolder.titleView = mView.findViewById(R.id.title);
                    headerHolder.subtitleView = mView.findViewById(R.id.subtitle);
                    headerHolder.bonusLayout = mView.findViewById(R.id.bonus_layout);
                    headerHolder.bonusText = mView.findViewById(R.id.bonus_tv);
                    headerHolder.actionButton = mView.findViewById(R.id.button);
                    headerHolder.iconView = mView.findViewById(R.id.logo);
                    headerHolder.progressLayout = mView.findViewById(R.id.layout);
                    headerHolder.progressBar = mView.findViewById(R.id.bubbleProgressView);
                    headerHolder.progressText = mView.findViewById(R.id.progress_text);
                    headerHolder.sectionTitle = mView.findViewById(R.id.section_title);
                    headerHolder.sectionDetail = mView.findViewById(R.id.section_detail);
                    mView.setTag(headerHolder);
                }

                // 标题
                headerHolder.titleView.setText(dto.name);

                // 副标题
                headerHolder.subtitleView.setText(dto.title);

                // 奖励 数量
                if (dto.coinCount > 0 && progress.showPoints == 1) {
                    headerHolder.bonusText.setText("+" + dto.coinCount + "麦粒");
                    headerHolder.bonusLayout.setVisibility(View.VISIBLE);
                } else {
                    // GONE is set explicitly because a recycled view may still show the previous
                    // task's bonus.
                    headerHolder.bonusLayout.setVisibility(View.GONE);
                }

                // 操作 去完成 与 已完成
                if (dto.finished == 1) {
                    // Enabled state, text, color and background are all reset in both branches, so
                    // a recycled row never keeps the other state.
                    headerHolder.actionButton.setEnabled(false);
                    headerHolder.actionButton.setText("已完成");
                    headerHolder.actionButton.setTextColor(context.getResources().getColor(R.color.textColor3));
                    headerHolder.actionButton.setBackgroundResource(R.drawable.btn_primary_disabled);
                } else {
                    headerHolder.actionButton.setEnabled(true);
                    headerHolder.actionButton.setText("去完成");
                    headerHolder.actionButton.setTextColor(context.getResources().getColor(R.color.white));
                    headerHolder.actionButton.setBackgroundResource(R.drawable.btn_primary);
                }
                // 图标
                if (!TextUtils.isEmpty(dto.thumbnail)) {
                    // The tag holds the URL last requested for this ImageView. When it equals the
                    // current thumbnail the load is skipped, avoiding a placeholder flash on every
                    // rebind. Otherwise the placeholder goes up first, so a recycled row does not
                    // show the old icon while the new one loads.
                    String tagUrl = (String) headerHolder.iconView.getTag();
                    if (!dto.thumbnail.equals(tagUrl)) {
                        headerHolder.iconView.setImageResource(R.drawable.lis_card_icon);
                        imageLoader.displayImage(dto.thumbnail, headerHolder.iconView, imageOptions);
                        headerHolder.iconView.setTag(dto.thumbnail);
                    }
                } else {
                    headerHolder.iconView.setImageResource(R.mipmap.ic_launcher);
                    // Clearing the tag makes any later non-empty URL load again, even one this
                    // view showed before.
                    headerHolder.iconView.setTag(null);
                }

                // 分组栏
                // 日常任务 与 进阶任务
                if (progress.score != 0 && position == 0) {
                    // 每日任务 第1个为分组头
                    headerHolder.sectionTitle.setText("日常任务");
                    // With score 0 there is no daily section, and position 0 takes the advanced
                    // branch below instead.
                    headerHolder.sectionDetail.setText(progress.dailyTips);
                    // progressLayout visibility is set in both branches because one header view
                    // can be recycled between the daily and advanced headers.
                    headerHolder.progressLayout.setVisibility(View.VISIBLE);

                    // 进度条
                    headerHolder.progressText.setText(progress.dailyProgress);
                    // dailyProgress is read as a percentage string such as "37%" and must be
                    // non-null. Exactly "0%" hides the bar with INVISIBLE, which keeps its space,
                    // while the text still shows.
                    if (progress.dailyProgress.equals("0%")) {
                        headerHolder.progressBar.setVisibility(View.INVISIBLE);
                    } else {
                        headerHolder.progressBar.setVisibility(View.VISIBLE);
                        // Strips '%', divides by 100 and rounds to one decimal: "37%" becomes
                        // 0.37, then "0.4", then 0.4f. Locale.US keeps '.' as the decimal
                        // separator, so Float.valueOf can parse the text in locales that use a
                        // comma.
                        DecimalFormat df = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));
                        String s = progress.dailyProgress.replace("%", "");
                        headerHolder.progressBar.setProgress(Float.valueOf(df.format(Float.parseFloat(s) / 100)));
                    }
                } else if ((progress.score != 0 && position == progress.score)
                        || (progress.score == 0 && position == 0)) {
                    // 进阶任务 第1个为分组头
                    headerHolder.sectionTitle.setText("进阶任务");
                    headerHolder.sectionDetail.setText(progress.advancedTips);
                    headerHolder.progressLayout.setVisibility(View.GONE);
                }

                // 整个条目 点击事件
                headerHolder.rowContainer.setOnClickListener(new PositionClickListener(this, position));

                break;
            case 1:
                TaskRowHolder taskHolder;
                if (convertView != null) {
                    // As for headers, recycling by view type means the tag here was set by this
                    // branch.
                    taskHolder = (TaskRowHolder) convertView.getTag();
                } else {
                    taskHolder = null;
                }
                if (taskHolder == null) {
                    mView = inflater.inflate(R.layout.item_task, parent, false);
                    taskHolder = new TaskRowHolder();
                    taskHolder.rowContainer = mView.findViewById(R.id.container1);
                    taskHolder.titleView =  mView.findViewById(R.id.title);
                    taskHolder.subtitleView = mView.findViewById(R.id.subtitle);
                    taskHolder.bonusLayout = mView.findViewById(R.id.bonus_layout);
                    taskHolder.bonusText = mView.findViewById(R.id.bonus_tv);
                    taskHolder.actionButton = mView.findViewById(R.id.button);
                    taskHolder.iconView = mView.findViewById(R.id.logo);
                    mView.setTag(taskHolder);
                }

                // 标题
                taskHolder.titleView.setText(dto.name);

                // 副标题
                taskHolder.subtitleView.setText(dto.title);

                // 奖励 数量
                if (dto.coinCount > 0 && progress.showPoints == 1) {
                    taskHolder.bonusText.setText("+" + dto.coinCount + "麦粒");
                    taskHolder.bonusLayout.setVisibility(View.VISIBLE);
                } else {
                    taskHolder.bonusLayout.setVisibility(View.GONE);
                }

                // 状态 操作 去完成 与 已完成
                if (dto.finished == 1) {
                    taskHolder.actionButton.setEnabled(false);
                    taskHolder.actionButton.setText("已完成");
                    taskHolder.actionButton.setTextColor(context.getResources().getColor(R.color.textColor3));
                    taskHolder.actionButton.setBackgroundResource(R.drawable.btn_primary_disabled);
                } else {
                    taskHolder.actionButton.setEnabled(true);
                    taskHolder.actionButton.setText("去完成");
                    taskHolder.actionButton.setTextColor(context.getResources().getColor(R.color.white));
                    taskHolder.actionButton.setBackgroundResource(R.drawable.btn_primary);
                }
                // 图标
                if (!TextUtils.isEmpty(dto.thumbnail)) {
                    String tagUrl = (String) taskHolder.iconView.getTag();
                    if (!dto.thumbnail.equals(tagUrl)) {
                        taskHolder.iconView.setImageResource(R.drawable.lis_card_icon);
                        imageLoader.displayImage(dto.thumbnail, taskHolder.iconView, imageOptions);
                        taskHolder.iconView.setTag(dto.thumbnail);
                    }
                } else {
                    taskHolder.iconView.setImageResource(R.mipmap.ic_launcher);
                    taskHolder.iconView.setTag(null);
                }

                // A new listener is set on every bind, so a recycled row reports its current
                // position rather than the one it was first bound at.
                taskHolder.rowContainer.setOnClickListener(new ItemClickListener(this, position));
            default:
                break;
        }
        return mView;
    }

    private ImageLoader imageLoader;
    private DisplayImageOptions imageOptions;
    /**
     * The options cache each image in memory and on disk, so scrolling back reuses loaded icons.
     * getView uses imageLoader and imageOptions without a null check, so this must be called
     * before a row with a thumbnail is bound.
     */
    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        this.imageOptions = builder.build();
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Receives the adapter position of the clicked row, for both header and task rows.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    static class TaskRowHolder {
        LinearLayout rowContainer;
        TextView titleView;
        TextView subtitleView;
        LinearLayout bonusLayout;
        TextView bonusText;
        TextView actionButton;
        ImageView iconView;
    }

    /**
     * Header rows reuse the task row fields and add the section and progress views;
     * item_task_section must contain every id looked up for both, or the setters in getView throw.
     */
    static class HeaderHolder extends TaskRowHolder {
        FrameLayout progressLayout;
        BubbleProgressView progressBar;
        TextView progressText;
        TextView sectionTitle;
        TextView sectionDetail;
    }

}
