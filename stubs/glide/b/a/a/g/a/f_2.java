// Stand-in for the Glide image loader (com.bumptech.glide, and its obfuscated copies b.a.a, f7, w6): only what this app calls.
package b.a.a.g.a;

import android.graphics.drawable.Drawable;
import com.bumptech.glide.request.target.Target;

/** Obfuscated SimpleTarget: subclasses take the result in a(resource, transition); transition is always null here. */
public abstract class f_2<Z> implements Target<Z> {
    public abstract void a(Z resource, b.a.a.g.b.b_2<? super Z> transition);

    @Override
    public void onLoadStarted(Drawable placeholder) {
    }

    @Override
    public void onLoadFailed(Drawable error) {
    }

    @Override
    public void onResourceReady(Z resource) {
        a(resource, null);
    }
}
