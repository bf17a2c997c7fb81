/*
 * Supplies the rich editor's PdfLoader callback by setting the TextView's text to the given
 * blogText.
 */
package cn.dorvebex.android.caseCommunication.activity;

import android.net.Uri;
import android.widget.TextView;

import io.github.sydelor.richeditor.PdfLoader;

class ReleaseTextHandler implements PdfLoader {
    final ReleaseActivity activity;

    ReleaseTextHandler(final ReleaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void loadPdf(TextView tv, Uri blogUri, String blogText) {
        tv.setText(blogText);
    }
}
