package cn.dorvebex.android.caseCommunication.adapter;

import android.view.View;

import cn.dorvebex.android.qa.model.QaReply;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 查看更多回复
 */
class MoreRepliesClickListener implements View.OnClickListener {
    final CaseListAdapter2 adapter;

    final CaseListAdapter2.ViewHolder holder;
    final QaReply item;
    MoreRepliesClickListener(CaseListAdapter2 caseListAdapter2, QaReply item, CaseListAdapter2.ViewHolder holder) {
        adapter = caseListAdapter2;
        this.item = item;
        this.holder = holder;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        adapter.replyAdapter.notifyDataSetChanged();
        // Shows the first pageNo * 20 replies. With pageNo 2 and 30 comments, all 30 show and the
        // more text hides. With exactly pageNo * 20 comments, all show and the more text hides
        // as well.
        int index = adapter.pageNo * 20;
        adapter.previewReplies.clear();
        if(index < item.comments.size()){
            adapter.previewReplies.addAll(item.comments.subList(0, index));
            holder.moreText.setVisibility(View.VISIBLE);
        } else{
            adapter.previewReplies.addAll(item.comments.subList(0, item.comments.size()));
            holder.moreText.setVisibility(View.GONE);
        }

        adapter.replyAdapter.setReplies(adapter.previewReplies);
        adapter.replyAdapter.notifyDataSetChanged();
        holder.commentList.setAdapter(adapter.replyAdapter);

        // Incremented after use, so each click reveals 20 more replies.
        adapter.pageNo++;
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
