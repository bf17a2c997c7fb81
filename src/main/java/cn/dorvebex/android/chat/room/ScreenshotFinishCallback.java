/*
 * Takes the bitmap delivered after a confirmed capture and passes it with the context to a helper
 * whose returned path is used below. It then opens the finish screen with the elapsed time text,
 * the watcher count and that path.
 */
package cn.dorvebex.android.chat.room;

import android.content.Intent;
import android.graphics.Bitmap;

import cn.dorvebex.android.eclass.polyvrtmp.activity.PolyvFinishActivity;

import com.easefun.polyvsdk.rtmp.core.video.listener.TakePictureCallback;

class ScreenshotFinishCallback implements TakePictureCallback {

    final StartPictureCallback owner;

    ScreenshotFinishCallback(StartPictureCallback callback) {
        owner = callback;
    }

    @Override
    public void onPictureTaken(Bitmap bitmap) {
        // owner.owner is the fragment held by the StartPictureCallback that registered this
        // callback.
        String filePath = com.easefun.polyvrtmp.c.a_2.a(bitmap, owner.owner.getContext());
        Intent intent = new Intent(owner.owner.getActivity(), PolyvFinishActivity.class);
        intent.putExtra("time", (CharSequence) owner.owner.timeView.getText());
        intent.putExtra("totalWatcher", owner.owner.totalWatcher);
        intent.putExtra("bitmapPath", filePath);
        owner.owner.startActivity(intent);
        // The current activity is finished so it does not remain behind the finish screen.
        owner.owner.getActivity().finish();
    }
}
