/*
 * Draws one filled circle per banner page in a single row, coloring the current page's circle from
 * the selectedColor resource and the others from unselectedColor. onMeasure derives the radii and
 * vertical center from the configured normal width and sizes the view to hold every circle and
 * gap. onDraw reuses those fields, so centerY stays 0 until a measure pass with two or more pages
 * has run. With fewer than two pages both methods return early and nothing is drawn.
 */
package cn.dorvebex.android.guideline.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.youth.banner.indicator.BaseIndicator;

import cn.dorvebex.android.R;

public class CircleIndicator extends BaseIndicator {

    private int normalRadius;
    private int selectedRadius;
    private int centerY;
    public CircleIndicator(Context context) {
        this(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        normalRadius = config.getNormalWidth() / 2;
        // Both radii take half the normal width, so the current circle and the others are the same
        // size.
        selectedRadius = config.getNormalWidth() / 2;

    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = config.getIndicatorSize();
        if (count <= 1) {
            return;
        }
        float shiftX = 0;
        for (int i = 0; i < count; i++) {
            mPaint.setColor(config.getCurrentPosition() == i? getResources().getColor(R.color.selectedColor):getResources().getColor(R.color.unselectedColor));
            // Both branches yield the normal width, so with width 10 and space 6 the circle
            // centers fall at x 5, 21 and 37.
            float animatedValue = config.getCurrentPosition() == i ? config.getNormalWidth() : config.getNormalWidth();
            if (config.getCurrentPosition() == i) {
                canvas.drawCircle(shiftX + selectedRadius, centerY, selectedRadius, mPaint);
            } else {
                canvas.drawCircle(shiftX + normalRadius, centerY, normalRadius, mPaint);
            }
            shiftX += animatedValue + config.getIndicatorSpace();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int count = config.getIndicatorSize();
        if (count <= 1) {
            return;
        }
        normalRadius = config.getNormalWidth() / 2;
        selectedRadius = config.getNormalWidth() / 2;
        centerY = Math.max(normalRadius, selectedRadius);
        // Count circles plus count-1 gaps, so 3 pages with width 10 and space 6 give 12 + 10 + 20
        // = 42.
        int width = (count - 1) * config.getIndicatorSpace() + config.getNormalWidth() + (count - 1) * config.getNormalWidth();
        int height = Math.max(config.getNormalWidth(), config.getNormalWidth());
        setMeasuredDimension(width, height);

    }
}
