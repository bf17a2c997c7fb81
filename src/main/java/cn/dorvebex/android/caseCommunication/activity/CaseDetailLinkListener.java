/*
 * Handles URL clicks from an HtmlView on behalf of a case detail activity, returning false for
 * every URL without acting on it.
 */
package cn.dorvebex.android.caseCommunication.activity;

import cn.dorvebex.android.caseCommunication.widget.HtmlView;

class CaseDetailLinkListener implements HtmlView.UrlClickListener {
    final CaseDetailActivity activity;

    CaseDetailLinkListener(CaseDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onUrlClick(String url) {
        return false;
    }
}
