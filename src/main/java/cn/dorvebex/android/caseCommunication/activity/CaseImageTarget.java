/*
 * Glide target that takes a loaded Bitmap and hands it to the case detail screen's showLongImage;
 * the transition argument is ignored.
 */
package cn.dorvebex.android.caseCommunication.activity;

import android.graphics.Bitmap;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

class CaseImageTarget extends SimpleTarget<Bitmap> {

    final CaseDetailActivity activity;

    CaseImageTarget(CaseDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        activity.showLongImage(resource);
    }
}
