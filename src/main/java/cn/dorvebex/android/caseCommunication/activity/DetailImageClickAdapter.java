/*
 * Passes a video tap from HtmlView to CaseDetailActivity.openVideo, using the tapped position to
 * pick one URL from urlList; the position must be a valid index into that list.
 */
package cn.dorvebex.android.caseCommunication.activity;

import cn.dorvebex.android.caseCommunication.widget.HtmlView;

import java.util.List;

class DetailImageClickAdapter implements HtmlView.VideoClickListener {
    final CaseDetailActivity detailActivity;

    DetailImageClickAdapter(CaseDetailActivity detailActivity) {
        this.detailActivity = detailActivity;
    }

    @Override
    public void onVideoClick(List<String> urlList, int position) {
        detailActivity.openVideo(urlList.get(position));
    }
}
