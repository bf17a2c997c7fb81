/*
 * Callback the editor uses to show a named attachment in a text view.
 */
package io.github.sydelor.richeditor;

import android.net.Uri;
import android.widget.TextView;

/**
 * 附件（PDF）显示：把附件名称显示到 TextView
 */
public interface PdfLoader {
    void loadPdf(TextView textView, Uri uri, String name);
}
