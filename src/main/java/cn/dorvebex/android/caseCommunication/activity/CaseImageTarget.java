package cn.dorvebex.android.caseCommunication.activity;

import android.graphics.Bitmap;

/**
 * Passes each delivered bitmap to showLongImage. The transition argument is not used.
 */
class CaseImageTarget extends b.a.a.g.a.f_2<Bitmap> {

    final CaseDetailActivity activity;

    CaseImageTarget(CaseDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(Bitmap resource, b.a.a.g.b.b_2<? super Bitmap> transition) {
        activity.showLongImage(resource);
    }
}
