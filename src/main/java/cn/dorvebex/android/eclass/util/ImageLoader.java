/*
 * Shows a remote image in an ImageView through the Universal Image Loader singleton. One
 * placeholder is used both while loading and on failure, and memory and disk caching are on.
 */
package cn.dorvebex.android.eclass.util;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 加载网络图片，加载中与失败时显示占位图
 */
public class ImageLoader {

    /**
     * A new options object is built on every call.
     */
    public static void load(Context context, String url, ImageView view, int placeholder) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholder)
                .showImageOnFail(placeholder)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        // The library class is fully qualified because this class has the same simple name.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, view, options);
    }
}
