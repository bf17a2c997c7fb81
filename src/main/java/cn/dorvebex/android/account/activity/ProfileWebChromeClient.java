/*
 * Chrome client for UserProfileCompleteWebActivity that hides the activity's progress view when
 * loading reports completion.
 */
package cn.dorvebex.android.account.activity;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

// Hides the progress view once the page has fully loaded.
class ProfileWebChromeClient extends WebChromeClient {
    final UserProfileCompleteWebActivity activity;

    ProfileWebChromeClient(UserProfileCompleteWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Reports below 100 leave the view as it is, so it stays visible while loading is still in
        // progress.
        if (newProgress >= 100) {
            activity.progressView.setVisibility(View.GONE);
        }
    }
}
