/*
 * Implements the rich editor's ImageLoader by having Glide load each content Uri into the target
 * ImageView, using the post editor's activity field as the Glide context.
 */
package cn.dorvebex.android.group.activity;

import android.net.Uri;
import android.widget.ImageView;
import com.bumptech.glide.Glide;

class RichEditorImageLoader implements io.github.sydelor.richeditor.ImageLoader {

    final PostEditActivity activity;

    RichEditorImageLoader(PostEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void loadImage(ImageView target, Uri contentUri) {
        Glide.with(activity.activity).load(contentUri).into(target);
    }
}
