// Stand-in for the YCVideoPlayer library (com.yc.video): only what this app calls.
package com.yc.video.ui.view;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

/** The player's controls; here only the cover image the app fills. */
public class BasisVideoController extends FrameLayout {
    private final ImageView thumb;

    public BasisVideoController(Context context) {
        super(context);
        thumb = new ImageView(context);
        thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(thumb, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ImageView getThumb() {
        return thumb;
    }
}
