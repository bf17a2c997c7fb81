/*
 * Ring-shaped progress indicator that draws a stroked arc, starting at the top and sweeping
 * clockwise, for a progress value that setProgress keeps in 0 to 100.
 */
package cn.dorvebex.android.learning.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形进度条：draws an arc for progress out of 100.
 */
public class CircularProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // The stroke is 6 dp converted to pixels with the screen density; at density 3 it is 18 px
        // wide.
        paint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
        paint.setColor(0xFF3D7CF5);
    }

    public void setProgress(int progress) {
        // Clamps out-of-range values, so 150 draws a full ring and -5 draws nothing, and then
        // requests a redraw.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The arc's bounds are inset by half the stroke width so the stroke, which is centred on
        // the oval's edge, stays inside the view.
        float half = paint.getStrokeWidth() / 2;
        oval.set(half, half, getWidth() - half, getHeight() - half);
        // -90 degrees is the top. The sweep is progress * 3.6, so 25 gives 90 degrees, and the
        // float division keeps fractions such as 118.8 for 33.
        canvas.drawArc(oval, -90, progress * 360 / 100f, false, paint);
    }
}
