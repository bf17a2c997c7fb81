/*
 * Full-screen overlay added to an activity's decor view. show computes the highlight rectangle
 * from the target view's window position, adds each component's view as a child with margins
 * relative to that rectangle, and then attaches the overlay. onDraw paints a dark mask and clears
 * the rounded highlight out of it. dismiss detaches the overlay and notifies the listener, so show
 * and dismiss pair through whether the view has a parent.
 */
package cn.dorvebex.android.widget.guideview;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 半透明遮罩，挖出目标视图所在的圆角区域，提示视图按 GuideComponent 的位置摆放
 */
public class GuideView extends FrameLayout {

    private final GuideBuilder builder;
    private final RectF target = new RectF();
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    GuideView(GuideBuilder builder) {
        super(builder.targetView.getContext());
        this.builder = builder;
        setWillNotDraw(false);
        // Drawing into its own software layer lets the CLEAR paint make the highlight transparent
        // within that layer, so the screen below shows through.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        maskPaint.setColor(0xB2000000);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // Being clickable lets the overlay consume touches on the mask, so they do not reach the
        // views underneath.
        setClickable(true);
    }

    public void show(Activity activity) {
        // Returns early when already attached, so a second show does not add the components again.
        if (getParent() != null || activity == null) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int[] loc = new int[2];
        int[] decorLoc = new int[2];
        builder.targetView.getLocationInWindow(loc);
        decor.getLocationInWindow(decorLoc);
        // The target is converted to decor coordinates, grown by the padding on every side and
        // shifted by the offsets. Example: a target at (100, 400) with the decor at (0, 0),
        // padding 8 and zero offsets gives left 92 and top 392, and a 200x50 target gives a 216x66
        // rectangle.
        float left = loc[0] - decorLoc[0] - builder.padding + builder.offsetX;
        float top = loc[1] - decorLoc[1] - builder.padding + builder.offsetY;
        target.set(left, top, left + builder.targetView.getWidth() + 2 * builder.padding,
                top + builder.targetView.getHeight() + 2 * builder.padding);
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (GuideComponent component : builder.components) {
            View view = component.createView(inflater);
            LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The default placement is the highlight's top-left corner plus the margins.
            int x = (int) target.left + component.getMarginX();
            int y = (int) target.top + component.getMarginY();
            switch (component.getPosition()) {
                case GuideComponent.ANCHOR_LEFT:
                    // measure(0, 0) is an unspecified measure that gives the view its natural
                    // size, so it can sit its full width to the left of the highlight.
                    view.measure(0, 0);
                    x = (int) target.left - view.getMeasuredWidth() + component.getMarginX();
                    break;
                case GuideComponent.ANCHOR_TOP:
                    view.measure(0, 0);
                    y = (int) target.top - view.getMeasuredHeight() + component.getMarginY();
                    break;
                case GuideComponent.ANCHOR_BOTTOM:
                    // Bottom and right placements start at the highlight's edge, so they need no
                    // measuring.
                    y = (int) target.bottom + component.getMarginY();
                    break;
                case GuideComponent.ANCHOR_RIGHT:
                    x = (int) target.right + component.getMarginX();
                    break;
                default:
                    break;
            }
            lp.leftMargin = x;
            lp.topMargin = y;
            addView(view, lp);
        }
        // Filling the decor view lets the mask cover the whole window.
        decor.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (builder.listener != null) {
            builder.listener.onShow();
        }
    }

    public void dismiss() {
        // Only an attached overlay is removed and reported, so a repeated dismiss does not call
        // onDismiss again.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
            if (builder.listener != null) {
                builder.listener.onDismiss();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The mask is drawn before the highlight is cleared from it. Child hint views are drawn
        // after onDraw, so they appear on top of the mask.
        canvas.drawRect(0, 0, getWidth(), getHeight(), maskPaint);
        canvas.drawRoundRect(target, builder.radius, builder.radius, clearPaint);
        super.onDraw(canvas);
    }
}
