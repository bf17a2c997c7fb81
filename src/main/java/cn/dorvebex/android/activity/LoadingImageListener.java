/*
 * Glide request listener for LoadingActivity's cover image that makes the skip label visible once
 * the image has loaded.
 */
package cn.dorvebex.android.activity;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

class LoadingImageListener implements RequestListener<Drawable> {

    final LoadingActivity.CoverAdTask adHolder;
    final LoadingActivity activity;

    LoadingImageListener(LoadingActivity.CoverAdTask adHolder, LoadingActivity activity) {
        this.adHolder = adHolder;
        this.activity = activity;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        activity.skipText.setVisibility(View.VISIBLE);
        // Returning false lets Glide still put the drawable into its target as usual.
        return false;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        // On failure the skip label keeps its current visibility, and returning false leaves
        // Glide's own failure handling in place.
        return false;
    }
}
