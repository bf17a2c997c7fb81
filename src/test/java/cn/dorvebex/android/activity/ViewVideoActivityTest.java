package cn.dorvebex.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;

import cn.dorvebex.android.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowVideoView;

/** Playing a video: the player gets the URL and starts; the spinner goes once the video is ready. */
public class ViewVideoActivityTest extends AppTestBase {

    @Test
    public void theVideoPlaysAndTheSpinnerGoesWhenReady() {
        Intent intent = new Intent(app(), ViewVideoActivity.class).putExtra("url", "https://m.clinic-portal.example/video/case1.mp4");
        ViewVideoActivity player = Robolectric.buildActivity(ViewVideoActivity.class, intent).setup().get();
        ShadowVideoView video = shadowOf(player.videoView);
        assertEquals("https://m.clinic-portal.example/video/case1.mp4", video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertEquals(View.VISIBLE, player.progressView.getVisibility());
        video.getOnPreparedListener().onPrepared(new MediaPlayer());
        assertEquals(View.GONE, player.progressView.getVisibility());
    }
}
