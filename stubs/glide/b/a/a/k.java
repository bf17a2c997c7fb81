// Stand-in for the Glide image loader (com.bumptech.glide, and its obfuscated copies b.a.a, f7, w6): only what this app calls.
package b.a.a;

import android.content.Context;
import com.bumptech.glide.RequestBuilder;

/** Obfuscated RequestBuilder. */
public class k<T> extends RequestBuilder<T> {
    public k(Context context, boolean asBitmap) {
        super(context, asBitmap);
    }

    @Override
    public k<T> load(Object model) {
        super.load(model);
        return this;
    }
}
