/*
 * Holds the app-facing listeners of the push view and turns internal events into callbacks. Each
 * notify method checks its listener and, if one is set, posts a small Runnable of the matching
 * kind to a TaskQueue. That Runnable reads the listener field again when it runs, so a later
 * setter or clearListeners call decides who, if anyone, is called. Setters simply replace the
 * field, and null unregisters. The class extends DelegatingStreamView, so stream control calls go
 * to the delegate, while handlers such as CameraOpenHandler and LivingStartHandler call the notify
 * methods on PolyvRTMPView.
 */
package com.easefun.polyvsdk.rtmp.core.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.easefun.polyvsdk.rtmp.core.video.listener.CameraChangeListener;
import com.easefun.polyvsdk.rtmp.core.video.listener.DisconnectionListener;
import com.easefun.polyvsdk.rtmp.core.video.listener.ErrorListener;
import com.easefun.polyvsdk.rtmp.core.video.listener.LivingStartSuccessListener;
import com.easefun.polyvsdk.rtmp.core.video.listener.OpenCameraSuccessListener;
import com.easefun.polyvsdk.rtmp.core.video.listener.PreparedListener;
import com.easefun.polyvsdk.rtmp.core.video.listener.PublishFailListener;
import com.easefun.polyvsdk.rtmp.core.video.listener.SessionIdCallback;
import com.easefun.polyvsdk.rtmp.core.video.listener.TakePictureCallback;

import live.push.stream.sdk.core.utils.TaskQueue;

class BaseRtmpView extends DelegatingStreamView implements RtmpCallback {
    /**
     * Listener fields can be read within the package so the notifier Runnables can fetch them at
     * run time. All of them start null, which means no callback.
     */
    protected PreparedListener preparedListener = null;
    protected ErrorListener errorListener = null;
    protected OpenCameraSuccessListener openCameraSuccessListener = null;
    protected CameraChangeListener cameraChangeListener = null;
    protected LivingStartSuccessListener livingStartSuccessListener = null;
    protected DisconnectionListener disconnectionListener = null;
    protected PublishFailListener publishFailListener = null;
    protected TakePictureCallback takePictureListener = null;
    protected SessionIdCallback sessionIdListener = null;
    /**
     * Every notification goes through this queue's post; the listener is invoked by the posted
     * Runnable, not by the notify method itself.
     */
    private TaskQueue mainHandler = new TaskQueue();

    public BaseRtmpView(Context context) {
        super(context);
    }

    public BaseRtmpView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseRtmpView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The listener is checked twice: here to skip posting when nobody listens, and again in
     * ErrorNotifier.run in case it was cleared before the task ran. The code inside the
     * PlayerError is mapped by PlayerError.toErrorCode or toStreamErrorCode, or is fixed, such as
     * 10016 from ReloginCallback.
     */
    protected void notifyError(PlayerError playerError) {
        if (this.errorListener != null) {
            this.mainHandler.post(new ErrorNotifier(this, playerError));
        }
    }

    /**
     * Reports that no session id was obtained. It goes to the same sessionIdListener that
     * notifySessionId feeds through onSuccess, but calls onFailure instead.
     */
    protected void notifySessionIdError() {
        if (this.sessionIdListener != null) {
            this.mainHandler.post(new SessionIdErrorNotifier(this));
        }
    }

    protected void notifyCameraChanged() {
        if (this.cameraChangeListener != null) {
            this.mainHandler.post(new CameraChangeNotifier(this));
        }
    }

    protected void notifyDisconnection() {
        if (this.disconnectionListener != null) {
            this.mainHandler.post(new DisconnectionNotifier(this));
        }
    }

    protected void notifyLivingStartSuccess() {
        if (this.livingStartSuccessListener != null) {
            this.mainHandler.post(new LivingStartNotifier(this));
        }
    }

    protected void notifyOpenCameraSuccess() {
        if (this.openCameraSuccessListener != null) {
            this.mainHandler.post(new CameraOpenNotifier(this));
        }
    }

    protected void notifyPrepared() {
        if (this.preparedListener != null) {
            this.mainHandler.post(new PreparedNotifier(this));
        }
    }

    protected void notifyPublishFailed() {
        if (this.publishFailListener != null) {
            this.mainHandler.post(new PublishFailNotifier(this));
        }
    }

    /**
     * Drops every listener reference. Tasks still waiting in the queue then find null fields and
     * do nothing.
     */
    protected void clearListeners() {
        this.preparedListener = null;
        this.errorListener = null;
        this.openCameraSuccessListener = null;
        this.cameraChangeListener = null;
        this.livingStartSuccessListener = null;
        this.disconnectionListener = null;
        this.publishFailListener = null;
        this.takePictureListener = null;
        this.sessionIdListener = null;
    }

    /**
     * Replaces any earlier listener; passing null unregisters it. The other setters below behave
     * the same way.
     */
    public void setOnCallbackSessionIdListener(SessionIdCallback sessionIdListener) {
        this.sessionIdListener = sessionIdListener;
    }

    public void setOnCameraChangeListener(CameraChangeListener cameraChangeListener) {
        this.cameraChangeListener = cameraChangeListener;
    }

    public void setOnDisconnectionListener(DisconnectionListener disconnectionListener) {
        this.disconnectionListener = disconnectionListener;
    }

    public void setOnErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void setOnLivingStartSuccessListener(LivingStartSuccessListener livingStartSuccessListener) {
        this.livingStartSuccessListener = livingStartSuccessListener;
    }

    public void setOnOpenCameraSuccessListener(OpenCameraSuccessListener openCameraSuccessListener) {
        this.openCameraSuccessListener = openCameraSuccessListener;
    }

    public void setOnPreparedListener(PreparedListener preparedListener) {
        this.preparedListener = preparedListener;
    }

    public void setOnPublishFailListener(PublishFailListener publishFailListener) {
        this.publishFailListener = publishFailListener;
    }

    public void setOnTakePictureListener(TakePictureCallback takePictureListener) {
        this.takePictureListener = takePictureListener;
    }

    /**
     * Reached from TakePictureHandler when the render library delivers a picture; the Bitmap is
     * passed on to the notifier as is.
     */
    protected void notifyPictureTaken(Bitmap bitmap) {
        if (this.takePictureListener != null) {
            this.mainHandler.post(new PictureTakenNotifier(this, bitmap));
        }
    }

    /**
     * Called from LivingStartHandler once the stream has started and a non-empty session id is
     * known.
     */
    protected void notifySessionId(String sessionId) {
        if (this.sessionIdListener != null) {
            this.mainHandler.post(new SessionIdNotifier(this, sessionId));
        }
    }
}
