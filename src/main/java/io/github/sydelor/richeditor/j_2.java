package io.github.sydelor.richeditor;

import android.net.Uri;

/**
 * 上传引擎：编辑器插入的媒体交由宿主上传
 */
public interface j_2 {

    /**
     * 上传回调
     */
    interface a_2 {
        /** 上传成功 */
        void a(Uri uri, String url, int width, int height);

        /** 上传失败 */
        void a(Uri uri, String error);

        /** 上传进度 */
        void a(Uri uri, int progress);
    }

    /** 开始上传 */
    void a(Uri uri, a_2 callback);

    /** 取消上传 */
    void a(Uri uri);
}
