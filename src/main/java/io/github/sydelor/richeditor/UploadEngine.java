package io.github.sydelor.richeditor;

import android.net.Uri;

/**
 * 上传引擎：编辑器插入的媒体交由宿主上传
 */
public interface UploadEngine {

    /**
     * 上传回调
     */
    interface UploadCallback {
        /** 上传成功 */
        void onSuccess(Uri uri, String url, int width, int height);

        /** 上传失败 */
        void onFailure(Uri uri, String error);

        /** 上传进度 */
        void onProgress(Uri uri, int progress);
    }

    /** 开始上传 */
    void upload(Uri uri, UploadCallback callback);

    /** 取消上传 */
    void cancel(Uri uri);
}
