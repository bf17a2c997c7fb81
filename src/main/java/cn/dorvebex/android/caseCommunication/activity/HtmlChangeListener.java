/*
 * Receives long presses on images inside the case detail's HtmlView and does nothing with them;
 * the url argument is unused.
 */
package cn.dorvebex.android.caseCommunication.activity;

import cn.dorvebex.android.caseCommunication.widget.HtmlView;

class HtmlChangeListener implements HtmlView.ImageLongClickListener {

    final CaseDetailActivity activity;

    HtmlChangeListener(CaseDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onImageLongClick(String url) {
        //不做处理
    }
}
