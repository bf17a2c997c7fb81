// Stand-in for the Glide image loader (com.bumptech.glide): only what this app calls.
package com.bumptech.glide.request.target;

import android.graphics.drawable.Drawable;
import com.bumptech.glide.request.transition.Transition;

/** Subclasses take the result in onResourceReady(resource, transition); transition is always null here. */
public abstract class SimpleTarget<Z> implements Target<Z> {
    public abstract void onResourceReady(Z resource, Transition<? super Z> transition);

    @Override
    public void onLoadStarted(Drawable placeholder) {
    }

    @Override
    public void onLoadFailed(Drawable error) {
    }

    @Override
    public void onResourceReady(Z resource) {
        onResourceReady(resource, null);
    }
}
