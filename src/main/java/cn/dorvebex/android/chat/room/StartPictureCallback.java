/*
 * When the capture is confirmed, registers a ScreenshotFinishCallback on the fragment's camera
 * view and then calls d on it; cancelling does nothing.
 */
package cn.dorvebex.android.chat.room;

class StartPictureCallback implements PhotoCaptureView.CaptureCallback {

    final ChatFragment owner;

    StartPictureCallback(ChatFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onConfirm() {
        owner.cameraView.setOnTakePictureListener(new ScreenshotFinishCallback(this));
        owner.cameraView.d();
    }

    @Override
    public void onCancel() {

    }
}
