/*
 * Supplies the rich editor with a Glide-based image loader that draws each image URI into the
 * given ImageView.
 */
package cn.dorvebex.android.caseCommunication.activity;

import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import io.github.sydelor.richeditor.ImageLoader;

class RichEditorImageLoader implements ImageLoader {

    final PostCommentActivity activity;

    RichEditorImageLoader(PostCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void loadImage(ImageView imageView, Uri imageUrl) {
        // Glide is keyed to activity.activity, so loads follow that object's lifecycle.
        Glide.with(activity.activity)
                .load(imageUrl)
                .into(imageView);
    }
}
