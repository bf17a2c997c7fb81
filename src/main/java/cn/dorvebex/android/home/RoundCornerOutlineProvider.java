/*
 * Gives a view a rounded-rectangle outline over its full bounds with a fixed corner radius; the
 * view clips to it only when setClipToOutline(true) is set on it.
 */
package cn.dorvebex.android.home;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * 圆角裁剪（首页轮播图）
 */
class RoundCornerOutlineProvider extends ViewOutlineProvider {

    private final float radius;

    RoundCornerOutlineProvider(float radius) {
        this.radius = radius;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        // The current size is read at each call, so the outline follows the view after it is
        // resized.
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
    }
}
