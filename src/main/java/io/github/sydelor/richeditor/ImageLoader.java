/*
 * Callback the editor uses to show a media Uri in an image view.
 */
package io.github.sydelor.richeditor;

import android.net.Uri;
import android.widget.ImageView;

/**
 * 图片加载器：把编辑器中的图片载入 ImageView
 */
public interface ImageLoader {
    void loadImage(ImageView imageView, Uri uri);
}
