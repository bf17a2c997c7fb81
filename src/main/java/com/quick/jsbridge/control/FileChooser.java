/*
 * Serves the WebView's file-input request by launching the camera, the image picker or the video
 * picker from the fragment, then passes the chosen URI to the waiting callback. showFileChooser
 * first ends any earlier pending request with null, then stores the new callback, and open picks
 * the intent. The fragment must route onActivityResult here so the result reaches
 * filePathCallback. At most one request is pending at a time. Both the array callback and the
 * older single-URI callback are handled.
 */
package com.quick.jsbridge.control;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

/**
 * 网页 input[type=file] 选文件：拍照、相册、视频，选中的文件交回网页
 */
public class FileChooser {

    /**
     * These codes tell the three launches apart; onActivityResult returns false for any other code
     * so other results pass through.
     */
    public static final int REQUEST_CAMERA = 8193;
    public static final int REQUEST_PHOTO = 8194;
    public static final int REQUEST_VIDEO = 8196;

    private final Fragment fragment;
    private ValueCallback<Uri[]> filePathCallbacks;
    private ValueCallback<Uri> filePathCallbackOld;
    /**
     * Media-store entry reserved for the camera to write into; it is cleared after each camera
     * result.
     */
    private Uri cameraUri;

    public FileChooser(Fragment fragment) {
        this.fragment = fragment;
    }

    public void showFileChooser(WebView webView, ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams params) {
        // Answers any request still pending with null before taking the new one, so no earlier
        // callback is left unanswered.
        filePathCallback(null);
        filePathCallbacks = callback;
        String[] types = params == null ? null : params.getAcceptTypes();
        open(types != null && types.length > 0 ? types[0] : "", params != null && params.isCaptureEnabled());
    }

    public void showFileChooser(ValueCallback uploadMsg, String acceptType) {
        showFileChooser(uploadMsg, acceptType, null);
    }

    public void showFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        filePathCallback(null);
        filePathCallbackOld = uploadMsg;
        open(acceptType, !TextUtils.isEmpty(capture));
    }

    private void open(String acceptType, boolean capture) {
        // A video type takes precedence over capture, so it never opens the camera.
        if (acceptType != null && acceptType.startsWith("video")) {
            requestVideoPick(fragment, REQUEST_VIDEO);
        } else if (capture) {
            requestSysCamera(fragment, REQUEST_CAMERA);
        } else {
            requestPhotoPick(fragment, REQUEST_PHOTO);
        }
    }

    public FileChooser getPhotoSelector() {
        return this;
    }

    public void requestSysCamera(Fragment f, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            // Inserting an empty ContentValues reserves a new image entry for the camera to fill;
            // if the insert fails, the intent is sent without EXTRA_OUTPUT.
            cameraUri = f.requireContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        } catch (RuntimeException e) {
            cameraUri = null;
        }
        if (cameraUri != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        f.startActivityForResult(intent, requestCode);
    }

    public void requestPhotoPick(Fragment f, int requestCode) {
        f.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), requestCode);
    }

    public void requestVideoPick(Fragment f, int requestCode) {
        f.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("video/*"), requestCode);
    }

    /** 选择结果，取消时为空 */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_PHOTO && requestCode != REQUEST_VIDEO) {
            return false;
        }
        // A cancelled result, or one with no data, gives a null URI.
        Uri uri = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
        if (requestCode == REQUEST_CAMERA) {
            // A camera writing to EXTRA_OUTPUT may return no data URI, so the reserved cameraUri
            // becomes the result.
            if (resultCode == Activity.RESULT_OK && uri == null) {
                uri = cameraUri;
            } else if (resultCode != Activity.RESULT_OK && cameraUri != null && fragment.getContext() != null) {
                fragment.getContext().getContentResolver().delete(cameraUri, null, null);
            }
            cameraUri = null;
        }
        // Each handled code answers the pending callback, with null on cancel.
        filePathCallback(uri == null ? null : new Uri[]{uri});
        return true;
    }

    /** 把选中的文件交给网页（null 表示没有选），等待中的选择随之结束 */
    public void filePathCallback(Uri[] uris) {
        if (filePathCallbacks != null) {
            filePathCallbacks.onReceiveValue(uris);
            filePathCallbacks = null;
        }
        if (filePathCallbackOld != null) {
            // The older callback takes a single URI, so only the first element of the array is
            // passed.
            filePathCallbackOld.onReceiveValue(uris == null ? null : uris[0]);
            filePathCallbackOld = null;
        }
    }
}
