/*
 * A BitmapDrawable whose draw passes the canvas to the public delegate field, and which draws
 * nothing while delegate is null.
 */
package cn.dorvebex.android.group.adapter;

import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class DelegatingDrawable extends BitmapDrawable {

    public Drawable delegate;

    @Override
    public void draw(Canvas canvas) {
        if (delegate != null) {
            delegate.draw(canvas);
        }
    }
}
