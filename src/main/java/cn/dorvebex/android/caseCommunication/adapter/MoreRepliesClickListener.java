package cn.dorvebex.android.caseCommunication.adapter;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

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
    // Each row counts its own pages, so another row's clicks don't move it on.
    int pageNo = 1;
    MoreRepliesClickListener(CaseListAdapter2 caseListAdapter2, QaReply item, CaseListAdapter2.ViewHolder holder) {
        adapter = caseListAdapter2;
        this.item = item;
        this.holder = holder;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The row's own adapter and a list of its own: the adapter's fields hold the row bound last.
        ReplyListAdapter replyAdapter = (ReplyListAdapter) holder.commentList.getAdapter();
        List<QaReply.ReplyComment> previewReplies = new ArrayList<>();
        replyAdapter.notifyDataSetChanged();
        // Shows the first pageNo * 20 replies. With pageNo 2 and 30 comments, all 30 show and the
        // more text hides. With exactly pageNo * 20 comments, all show and the more text hides
        // as well.
        int index = pageNo * 20;
        if(index < item.comments.size()){
            previewReplies.addAll(item.comments.subList(0, index));
            holder.moreText.setVisibility(View.VISIBLE);
        } else{
            previewReplies.addAll(item.comments.subList(0, item.comments.size()));
            holder.moreText.setVisibility(View.GONE);
        }

        replyAdapter.setReplies(previewReplies);
        replyAdapter.notifyDataSetChanged();
        holder.commentList.setAdapter(replyAdapter);

        // Incremented after use, so each click reveals 20 more replies.
        pageNo++;
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
