/*
 * Bridges image taps inside an HtmlView to the web view screen, opening the viewer over the whole
 * image list with the tapped image as the current one; position must be a valid index into images.
 */
package cn.dorvebex.android.caseCommunication.activity;

import cn.dorvebex.android.caseCommunication.widget.HtmlView;

import java.util.List;

class HtmlImageClickListener implements HtmlView.ImageClickListener {

    final CaseWebViewActivity activity;

    HtmlImageClickListener(CaseWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onImageClick(List<String> images, int position) {
        activity.openImage(images, images.get(position));
    }
}
