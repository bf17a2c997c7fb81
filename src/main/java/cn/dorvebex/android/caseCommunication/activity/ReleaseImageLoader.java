/*
 * Supplies the rich editor's ImageLoader callback. Glide loads each image URI into the given
 * ImageView, using the ReleaseActivity's appContext field as its context.
 */
package cn.dorvebex.android.caseCommunication.activity;

import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import io.github.sydelor.richeditor.ImageLoader;

/**
 * 加载图片
 */
class ReleaseImageLoader implements ImageLoader {
    final ReleaseActivity activity;

    ReleaseImageLoader(final ReleaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void loadImage(ImageView imageView, Uri uri) {
        Glide.with(activity.appContext)
                .load(uri)
                .into(imageView);
    }
}
