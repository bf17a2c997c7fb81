/*
 * Clips an image view to a rounded rectangle in which each of the four corners can have its own
 * radius. Radii come from attributes, and any corner left at zero takes the shared cornerRadius.
 * onLayout stores the size, and onDraw clips the canvas to a path of straight edges joined by
 * quadratic curves before the image is drawn, skipping the clip when the view is too small for the
 * radii.
 */
package cn.dorvebex.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import cn.dorvebex.android.R;

public class RoundCornerImageView extends AppCompatImageView {
    private int cornerRadius;
    private int topLeftRadius;
    private int topRightRadius;
    private int bottomRightRadius;
    private int bottomLeftRadius;
    private int defaultRadius = 0;
    private float viewWidth;
    private float viewHeight;

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // Draws through a software layer, so the path clip is rendered in software.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.RoundCornerImageView);
        // Values are pixel offsets truncated to int; an unset attribute yields defaultRadius,
        // which is 0.
        cornerRadius = attributes.getDimensionPixelOffset(R.styleable.RoundCornerImageView_cornerRadius, defaultRadius);
        topLeftRadius = attributes.getDimensionPixelOffset(R.styleable.RoundCornerImageView_topLeftRadius, defaultRadius);
        topRightRadius = attributes.getDimensionPixelOffset(R.styleable.RoundCornerImageView_topRightRadius, defaultRadius);
        bottomRightRadius = attributes.getDimensionPixelOffset(R.styleable.RoundCornerImageView_bottomRightRadius, defaultRadius);
        bottomLeftRadius = attributes.getDimensionPixelOffset(R.styleable.RoundCornerImageView_bottomLeftRadius, defaultRadius);

        // A corner at 0 inherits cornerRadius, so no corner can stay square while cornerRadius is
        // non-zero; for example, topLeftRadius 0 with cornerRadius 12 becomes 12.
        if (defaultRadius == topLeftRadius) {
            topLeftRadius = cornerRadius;
        }
        if (defaultRadius == topRightRadius) {
            topRightRadius = cornerRadius;
        }
        if (defaultRadius == bottomRightRadius) {
            bottomRightRadius = cornerRadius;
        }
        if (defaultRadius == bottomLeftRadius) {
            bottomLeftRadius = cornerRadius;
        }
        attributes.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Smallest size that fits the radii along each axis. Example: top-left 10, top-right 20,
        // bottom-right 30 and bottom-left 5 give width max(10,5) + max(20,30) = 40 and height
        // max(10,20) + max(5,30) = 50.
        int rectWidth = Math.max(topLeftRadius, bottomLeftRadius) + Math.max(topRightRadius, bottomRightRadius);
        int rectHeight = Math.max(topLeftRadius, topRightRadius) + Math.max(bottomLeftRadius, bottomRightRadius);
        // Width may equal rectWidth but height must exceed rectHeight; otherwise the image is
        // drawn without clipping.
        if (viewWidth >= rectWidth && viewHeight > rectHeight) {
            Path path = new Path();
            path.moveTo(topLeftRadius, 0);
            path.lineTo(viewWidth - topRightRadius, 0);
            // Each curve uses the corner point as its control point, which rounds the corner close
            // to a circular arc but not exactly.
            path.quadTo(viewWidth, 0, viewWidth, topRightRadius);
            path.lineTo(viewWidth, viewHeight - bottomRightRadius);
            path.quadTo(viewWidth, viewHeight, viewWidth - bottomRightRadius, viewHeight);
            path.lineTo(bottomLeftRadius, viewHeight);
            path.quadTo(0, viewHeight, 0, viewHeight - bottomLeftRadius);
            path.lineTo(0, topLeftRadius);
            path.quadTo(0, 0, topLeftRadius, 0);
            // The clip is set before super.onDraw so that image pixels outside the path are not
            // drawn.
            canvas.clipPath(path);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Size cached for onDraw; both values are 0 until the first layout.
        viewWidth = this.getWidth();
        viewHeight = this.getHeight();
    }
}
