package com.dramelor.sdk.admin;

import android.content.Context;

/**
 * The host app's share, asked by the reader to share a content or a journal.
 */
public interface OnShareListener {
    void onShareContent(String title, String url, Context context);

    void onShareSite(String title, String url, Context context);
}
