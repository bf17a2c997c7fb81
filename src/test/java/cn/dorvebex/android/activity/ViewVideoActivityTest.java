/*
 * Opens an article from the home tab and waits until its WebView gets HTML whose video cover calls
 * openVideo. Because no script runs here, the test then calls the page's jsbridge interface
 * directly. The player screen started next must show the clip's URI, the START state and a visible
 * spinner, and firing its prepared listener must hide the spinner.
 */
package cn.dorvebex.android.activity;

import static cn.dorvebex.android.gift.GiftSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.View;
import android.webkit.WebView;

import cn.dorvebex.android.AppTestBase;
import cn.dorvebex.android.R;
import cn.dorvebex.android.cms.fragment.HomeTab;
import cn.dorvebex.android.learning.activity.NewsDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWebView;

/** An article's video: its cover on the article's page plays the video; the spinner goes once the video is ready. */
public class ViewVideoActivityTest extends AppTestBase {

    @Test
    public void anArticlesVideoPlaysAndTheSpinnerGoesWhenReady() {
        NewsDetailActivity article = MyTab.tapTo(HomeTab.open(), "心衰患者的血压管理新进展", NewsDetailActivity.class);
        ShadowWebView page = shadowOf((WebView) article.findViewById(R.id.news_content_webview));
        String url = "https://m.clinic-portal.example/video/101.mp4";
        // Calling the bridge before this HTML arrives would test a page that never offered the
        // video.
        waitFor(() -> page.getLastLoadDataWithBaseURL() != null && page.getLastLoadDataWithBaseURL().data.contains("onclick=\"openVideo('" + url + "')\""));
        // the cover's onclick, as the page's script runs it (Robolectric runs no script)
        ((NewsDetailActivity.JsBridge) page.getJavascriptInterface("jsbridge")).openVideo(url);
        ViewVideoActivity player = startNext(ViewVideoActivity.class);
        ShadowVideoView video = shadowOf(player.videoView);
        assertEquals(url, video.getVideoURIString());
        // START shows the player was told to play before the video was ready, which is why the
        // spinner is still visible.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertEquals(View.VISIBLE, player.progressView.getVisibility());
        // Firing the prepared callback by hand stands for the video becoming ready, and this
        // callback alone must hide the spinner.
        video.getOnPreparedListener().onPrepared(new MediaPlayer());
        assertEquals(View.GONE, player.progressView.getVisibility());
    }
}
