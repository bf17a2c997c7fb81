package cn.dorvebex.android.caseCommunication.activity;

import android.net.Uri;
import android.widget.ImageView;

import b.a.a.c_2;
import io.github.sydelor.richeditor.ImageLoader;

/**
 * 加载图片
 */
class ReleaseImageLoader implements ImageLoader {
    final ReleaseActivity activity;

    ReleaseImageLoader(final ReleaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Loads the picked image uri into the editor's ImageView through the activity's appContext.
     */
    @Override
    public void loadImage(ImageView imageView, Uri uri) {
        c_2.b(activity.appContext)
                .a(uri)
                .a(imageView);
    }
}
