// Stand-in for glide-transformations (jp.wasabeef.glide.transformations): only what this app calls.
package jp.wasabeef.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.RequestOptions;

/** Crops to a circle (used for the round icon of an image comment). */
public class CropCircleTransformation implements Transformation<Bitmap> {
    public CropCircleTransformation(Context context) {
    }

    @Override
    public Bitmap transform(Bitmap source) {
        return RequestOptions.circle(source);
    }
}
