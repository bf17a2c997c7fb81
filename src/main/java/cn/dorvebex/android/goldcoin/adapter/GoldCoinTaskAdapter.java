/*
 * Binds a list of GoldCoinTask objects to rows showing title, headtitle and maili, inflating a row
 * only when no recycled view is passed in.
 */
package cn.dorvebex.android.goldcoin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.goldcoin.model.GoldCoinTask;

import java.util.List;

/**
 * 病例金币任务列表：标题、副标题与奖励金币
 */
public class GoldCoinTaskAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<GoldCoinTask> dataList;

    public GoldCoinTaskAdapter(Context context, List<GoldCoinTask> dataList) {
        this.inflater = LayoutInflater.from(context);
        this.dataList = dataList;
    }

    /**
     * Only the reference changes; the caller must call notifyDataSetChanged for the list to
     * redraw.
     */
    public void setDataList(List<GoldCoinTask> dataList) {
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, but getItem and getView assume a non-null list.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.gold_coin_task_emr_list_item, parent, false);
        }
        // Recycled rows keep their old text, so all three fields are set on every call; maili 10
        // shows as "+10".
        GoldCoinTask task = dataList.get(position);
        ((TextView) convertView.findViewById(R.id.tv_gold_coin_task_title)).setText(task.title);
        ((TextView) convertView.findViewById(R.id.tv_gold_coin_task_headtitle)).setText(task.headtitle);
        ((TextView) convertView.findViewById(R.id.tv_gold_coin_task_maili)).setText("+" + task.maili);
        return convertView;
    }
}
