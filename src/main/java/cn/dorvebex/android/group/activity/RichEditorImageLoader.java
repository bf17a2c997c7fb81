package cn.dorvebex.android.group.activity;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

class RichEditorImageLoader implements io.github.sydelor.richeditor.ImageLoader {

    final PostEditActivity activity;

    RichEditorImageLoader(PostEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void loadImage(ImageView target, Uri contentUri) {
        b.a.a.c_2.a((Activity) activity.activity).a(contentUri).a(target);
    }
}
