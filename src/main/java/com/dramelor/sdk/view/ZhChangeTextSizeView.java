/*
 * Draws a horizontal slider and turns touch drags into a value from 10 to 255. onTouchEvent starts
 * a drag when a press lands near the thumb, maps each move's x to lightx, redraws and reports the
 * value to the listener. onDraw converts lightx back into a thumb position and draws the filled
 * track left of the thumb, a ring for the thumb, and the plain track to its right. setBright
 * changes the value from outside without firing the listener.
 */
package com.dramelor.sdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import cn.dorvebex.android.common.util.DensityUtils;

public class ZhChangeTextSizeView extends View {
    public Context mContext;

    public ZhChangeTextSizeView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }


    public ZhChangeTextSizeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public ZhChangeTextSizeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    /**
     * Left edge of the thumb in px. It is recomputed from lightx on every onDraw and read by
     * onTouchEvent to hit-test a press.
     */
    public int startx = 2;


    public Paint paintblack = new Paint();
    public Paint paintorange = new Paint();
    public Paint paintcircle = new Paint();

    /**
     * Thumb diameter: 12 dp minus two 2 dp, which is 8 dp, or 16 px at density 2.
     */
    public int xuanzeqih;
    public int lineH;

    public int min = 10, max = 255;

    public int w;
    public int viewHeight;

    public void initView() {
        paintblack.setColor(Color.parseColor("#666666"));
        paintblack.setAntiAlias(true);

        paintorange.setColor(Color.parseColor("#D75F53"));

        xuanzeqih = DensityUtils.dpToPx(mContext, 12) - DensityUtils.dpToPx(mContext, 2) * 2;

        lineH = DensityUtils.dpToPx(mContext, 2);

        paintcircle.setStyle(Paint.Style.STROKE);

        paintcircle.setStrokeWidth(DensityUtils.dpToPx(mContext, 2));
        paintcircle.setColor(Color.parseColor("#D75F53"));

        paintcircle.setAntiAlias(true);
        paintorange.setAntiAlias(true);


    }

    /**
     * True only between a press near the thumb and the next up or cancel; moves are ignored while
     * it is false.
     */
    public boolean isChangeing = false;

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        w = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        // thumb position scales the value range 10..255 onto the view width
        startx = w * (lightx - 10) / 245;

        // Keeps the whole thumb inside the view. In a 490 px view, lightx 132 gives startx 490 *
        // 122 / 245 = 244, while lightx 255 would give 490 and is pulled back by one thumb width.
        if (startx > w - xuanzeqih) {
            startx = w - xuanzeqih;
        }

        //进度处
        canvas.drawRect(DensityUtils.dpToPx(mContext, 2), viewHeight / 2 - lineH / 2, startx, viewHeight / 2 + lineH / 2, paintorange);
        //选择按钮
        canvas.drawCircle(startx + xuanzeqih / 2, viewHeight / 2, xuanzeqih / 2, paintcircle);
        //黑线处
        canvas.drawRect(startx + xuanzeqih, viewHeight / 2 - lineH / 2, w - DensityUtils.dpToPx(mContext, 2), viewHeight / 2 + lineH / 2, paintblack);

    }

    /**
     * Current value, kept within 10..255. It starts at the minimum, so the thumb is drawn at the
     * left edge.
     */
    public int lightx = 10;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float downx = event.getX();
                // A press grabs the thumb if it falls within 50 px either side of the thumb's
                // span. With startx 100 and a 16 px thumb, x from 50 to 166 is accepted.
                if (event.getX() >= startx - 50 && event.getX() <= startx + xuanzeqih + 50) {
                    isChangeing = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float movex = event.getX();
                if (isChangeing) {
                    // This startx is overwritten by the next onDraw, which derives it from lightx.
                    // In a 490 px view, a move at x 245 gives lightx 245 * 245 / 490 + 10 = 132.
                    startx = ((int) event.getX()) - (xuanzeqih / 2);
                    // The result is clamped to 10..255, so every x outside the view reads as the
                    // nearest end.
                    lightx = ((int) (event.getX() * 245)) / w + 10;
                    if (lightx < 10) {
                        lightx = 10;
                    }
                    if (lightx > 255) {
                        lightx = 255;
                    }
                    invalidate();
                    if (onchangeListener != null) {
                        onchangeListener.onChange(lightx);
                    }
                }

                break;
            case MotionEvent.ACTION_UP:
                isChangeing = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                isChangeing = false;
                break;
        }

        // Returning true for every event keeps the rest of the gesture coming to this view after
        // ACTION_DOWN.
        return true;
    }


    public interface OnchangeListener {
        void onChange(int lightx);
    }

    public OnchangeListener onchangeListener;

    /**
     * Values outside 10..255 are ignored and the current value stays. No listener call happens
     * here, so only drags report changes.
     */
    public void setBright(int lightx) {
        if (lightx > 255 || lightx < 10) {
            return;
        }
        this.lightx = lightx;
        invalidate();
    }


    public void setOnchangeListener(OnchangeListener onchangeListener) {
        this.onchangeListener = onchangeListener;
    }


}
