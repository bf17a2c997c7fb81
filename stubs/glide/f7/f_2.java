// Stand-in for the Glide image loader (com.bumptech.glide, and its obfuscated copies b.a.a, f7, w6): only what this app calls.
package f7;

import android.graphics.Bitmap;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.RequestOptions;

/** Obfuscated RequestOptions: X0 is bitmapTransform. */
public class f_2 extends RequestOptions {
    public static RequestOptions X0(Transformation<Bitmap> transformation) {
        return new f_2().transform(transformation);
    }
}
