/*
 * Binds cloud-disk guideline files to item_guideline_cloud rows, showing the file name with its
 * first keyword match coloured and the upload time. updateItems swaps the list, edit flag and
 * keyword together and must be followed by notifyDataSetChanged. When editable, each row shows a
 * checkbox bound to the item's isSelected flag. Ticking it flips that flag before onCheckClick
 * runs, and a tap elsewhere on the row calls onItemClick. The items field is package-visible so
 * GuidelineCloudListAdapter can read the shown list.
 */
package cn.dorvebex.android.account.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.guideline.model.GuidelineCloudDiskNew;

import java.util.ArrayList;

/**
 * 云盘指南：文件名（搜索词高亮）、上传时间；编辑状态下显示勾选框
 */
public class GuidelineCloudAdapter extends BaseAdapter {

    public interface OnItemActionListener {
        void onCheckClick(View checkIcon, int position);

        void onItemClick(View view, int position);
    }

    private Context context;
    ArrayList<GuidelineCloudDiskNew> items;
    /**
     * This starts false, so checkboxes stay hidden until updateItems passes true.
     */
    private boolean editable;
    private String keyword;
    private OnItemActionListener listener;

    public GuidelineCloudAdapter(Context context, ArrayList<GuidelineCloudDiskNew> items, String keyword) {
        this.context = context;
        this.items = items;
        this.keyword = keyword;
    }

    public void updateItems(ArrayList<GuidelineCloudDiskNew> items, boolean editable, String keyword) {
        this.items = items;
        this.editable = editable;
        this.keyword = keyword;
    }

    public void setOnItemActionListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_guideline_cloud, parent, false);
        }
        final GuidelineCloudDiskNew item = items.get(position);
        String name = item.file_name == null ? "" : item.file_name;
        SpannableString text = new SpannableString(name);
        // A null file name shows as empty text and never matches; an empty keyword skips
        // highlighting.
        int start = TextUtils.isEmpty(keyword) ? -1 : name.indexOf(keyword);
        if (start >= 0) {
            text.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorAccent)),
                    start, start + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(text);
        ((TextView) convertView.findViewById(R.id.tv_date)).setText(item.created_at);
        CheckBox checkBox = convertView.findViewById(R.id.cb_select);
        checkBox.setVisibility(editable ? View.VISIBLE : View.GONE);
        // The checked state is set on every bind because the view may be recycled from a row with
        // a different state.
        checkBox.setChecked(item.isSelected);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped here, so the listener already sees the new state and must
                // not toggle it again.
                item.isSelected = !item.isSelected;
                if (listener != null) {
                    listener.onCheckClick(v, position);
                }
            }
        });
        // Row taps and checkbox taps go to separate callbacks. The checkbox handles its own taps,
        // so they do not also reach this listener.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, position);
                }
            }
        });
        return convertView;
    }
}
