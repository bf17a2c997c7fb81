/*
 * Lists DrugNoticeBean items by getNoticeName() in a TextItemAdapter and reports the index of a
 * tapped row to the OnItemClickListener, which looks up the notice itself.
 */
package q3;

import android.content.Context;
import android.view.View;

import cn.dorvebex.android.drugs.model.DrugNoticeList;

import java.util.List;

import adapter.TextItemAdapter;

/**
 * Drug notices by name; a tap reports the notice's position.
 */
public class NoticeListAdapter extends TextItemAdapter<DrugNoticeList.DrugNoticeBean> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private OnItemClickListener listener;

    public NoticeListAdapter(Context context, List<DrugNoticeList.DrugNoticeBean> notices) {
        super(context, notices);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public String getText(DrugNoticeList.DrugNoticeBean item) {
        return item.getNoticeName();
    }

    @Override
    public void onItemClick(View view, int position) {
        // With no listener, or with a negative position, the tap is dropped.
        if (listener != null && position >= 0) {
            listener.onItemClick(position);
        }
    }
}
