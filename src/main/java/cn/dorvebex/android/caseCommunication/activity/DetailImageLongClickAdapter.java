/*
 * Passes an image click from HtmlView to CaseDetailActivity.openImage, using the given position to
 * pick one URL from urlList; the position must be a valid index into that list.
 */
package cn.dorvebex.android.caseCommunication.activity;

import cn.dorvebex.android.caseCommunication.widget.HtmlView;

import java.util.List;

class DetailImageLongClickAdapter implements HtmlView.ImageClickListener {
    final CaseDetailActivity detailActivity;

    DetailImageLongClickAdapter(CaseDetailActivity detailActivity) {
        this.detailActivity = detailActivity;
    }

    @Override
    public void onImageClick(List<String> urlList, int position) {
        detailActivity.openImage(urlList.get(position));
    }
}
