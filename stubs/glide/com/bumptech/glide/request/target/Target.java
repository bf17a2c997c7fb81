// Stand-in for the Glide image loader (com.bumptech.glide): only what this app calls.
package com.bumptech.glide.request.target;

import android.graphics.drawable.Drawable;

/** Where a request puts its placeholder, its error image and its result. */
public interface Target<R> {
    void onLoadStarted(Drawable placeholder);

    void onLoadFailed(Drawable error);

    void onResourceReady(R resource);
}
