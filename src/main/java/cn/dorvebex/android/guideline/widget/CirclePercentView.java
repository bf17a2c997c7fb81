/*
 * Draws a download-progress badge. When percent is 0 or below it shows a download image, and at
 * exactly 100 an open image. Otherwise it draws a grey outline circle, a blue pie wedge from the
 * top sweeping percent × 3.6 degrees, a white disc that leaves a ringWidth band of the wedge
 * showing, and the percent text in the centre. setPercent caps the value at 100 and hands it to a
 * PercentAnimator on a new thread, which copies it into percent and posts a redraw. Size, centre
 * and radius come from onMeasure, so drawing relies on a measure pass having set them.
 */
package cn.dorvebex.android.guideline.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cn.dorvebex.android.R;
import cn.dorvebex.android.common.util.DensityUtils;

/**
 * 显示百分比到圆圈中
 */
public class CirclePercentView extends View {

    //圈圈的宽度
    private float ringWidth;
    //目标百分比
    int targetPercent;
    //当前百分比
    int percent;
    //已完成部分颜色
    private int finishedColor;
    //未完成部分颜色
    private int unfinishedColor;
    //中间半径
    private float radius;
    //圆心坐标
    private float centerX, centerY;
    //画笔
    private Paint bitmapPaint;
    private Paint ringPaint;
    private Paint arcPaint;
    private Paint innerCirclePaint;
    private Paint textPaint;
    //中间内容文字字号
    private float textSize;
    // 用来存放进度的的扇形的圆心角度数
    private int sweepAngle;
    private int viewWidth, viewHeight;

    public CirclePercentView(Context context) {
        this(context, null);
    }

    public CirclePercentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirclePercentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CirclePercentView, defStyleAttr, 0);

        // Attributes are read by their index in the CirclePercentView styleable array. The
        // defaults are a 1dp ring, percent 0, grey and blue colours, 10sp text and a 16dp radius.
        ringWidth = ta.getDimension(5, DensityUtils.dip2px(1, context));
        percent = ta.getInteger(2, 0);

        unfinishedColor = ta.getColor(4, 0xFFB9B8B9);
        finishedColor = ta.getColor(0, 0xFF43A0FF);

        textSize = ta.getDimensionPixelSize(1
                , DensityUtils.sp2px(10, context));
        radius = ta.getDimensionPixelSize(3
                , DensityUtils.dip2px(16, context));
        ta.recycle();

        initPaints();
    }

    private void initPaints() {
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setColor(0xFF43A0FF);


        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setColor(0xFFB9B8B9);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(1);

        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setColor(0xFF43A0FF);

        innerCirclePaint = new Paint();
        innerCirclePaint.setAntiAlias(true);

        textPaint = new Paint();
        textPaint.setTextSize(textSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (percent <= 0) {
            //绘制初始图片
            Rect rect = new Rect(0, 0, viewWidth, viewHeight);
            Rect rect2 = new Rect(0, 0, viewWidth, viewHeight);
            Bitmap bmpDownload = BitmapFactory.decodeResource(this.getResources(), R.drawable.guideline_item_download);
            canvas.drawBitmap(bmpDownload, rect, rect2, bitmapPaint);
        } else if (percent == 100) {
            //绘制完成图片
            Rect rect = new Rect(0, 0, viewWidth, viewHeight);
            Rect rect2 = new Rect(0, 0, viewWidth, viewHeight);
            Bitmap bmpDownload = BitmapFactory.decodeResource(this.getResources(), R.drawable.guideline_item_open);
            canvas.drawBitmap(bmpDownload, rect, rect2, bitmapPaint);
        } else {
            // The int cast truncates: percent 25 gives 90 degrees, and 33 gives 118 (from 118.8).
            sweepAngle = (int) (percent * 3.6);
            if(percent < 0){
                canvas.drawCircle(centerX, centerY, radius, bitmapPaint);
            }else {
                canvas.drawCircle(centerX, centerY, radius, ringPaint);
            }
            // The wedge uses the whole view as its oval, starts at 270 degrees (the top) and
            // sweeps clockwise. With useCenter set to true it is filled as a pie slice.
            canvas.drawArc(new RectF(0, 0, viewWidth, viewHeight), 270, sweepAngle, true, arcPaint);

            if(percent >= 0){
                innerCirclePaint.setColor(Color.WHITE);
            }else {
                innerCirclePaint.setColor(0xFF43A0FF);
            }

            // Covering the wedge with a disc of radius minus ringWidth leaves only an outer band
            // of progress visible; a 16px radius with a 1px ring leaves a 1px band.
            canvas.drawCircle(centerX, centerY, radius - ringWidth, innerCirclePaint);

            String text = "";
            if(percent < 0) {
                textPaint.setColor(Color.WHITE);
                text = "下载";
            }else{
                textPaint.setColor(0xFF43A0FF);
                if (percent < 100) {
                    text = percent + "%";
                } else {
                    text = "打开";
                }
            }
            textPaint.setTextSize(textSize);

            float textWidth = textPaint.measureText(text);
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            // top is negative and bottom is positive, so moving the baseline down by half their
            // sum centres the glyph box. For example, top -12 and bottom 3 put the baseline 4.5px
            // below centerY.
            float textHeight = fontMetrics.top + fontMetrics.bottom;
            int changeY = (int)(centerY - textHeight / 2);
            canvas.drawText(text, centerX - textWidth / 2, changeY, textPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Only two cases set the size. When both modes are EXACTLY, the radius is half the width
        // and the centre sits mid-height. When both are AT_MOST, the view becomes a square twice
        // the attribute radius. Any other mix keeps the previous viewWidth and viewHeight, which
        // start at 0.
        if (widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {
            // Integer division: a 49px width gives radius 24.
            radius = widthSize / 2;
            centerX = radius;
            centerY = heightSize / 2;
            viewWidth = widthSize;
            viewHeight = heightSize;
        }

        if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST) {
            viewWidth = (int) (2 * radius);
            viewHeight = (int) (2 * radius);
            centerX = radius;
            centerY = radius;
        }

        setMeasuredDimension(viewWidth, viewHeight);
    }

    /**
     * 设置目标进度值
     */
    public void setPercent(int percent) {
        // Values are capped at 100 with no lower bound, so negative values pass through unchanged.
        percent = (percent <= 100) ? percent : 100;
        setCurPercent(percent);
    }

    private void setCurPercent(int percent) {
        targetPercent = percent;
        // A target of -2 is recorded but starts no animation, so the drawn percent stays as it
        // was.
        if (targetPercent == -2) {
            return;
        }
        // A thread starts when the target is 0 or differs from the shown percent. Setting the same
        // nonzero value again does nothing.
        if ((targetPercent == 0 ) || (targetPercent != this.percent)) {
            new Thread(new PercentAnimator(CirclePercentView.this)).start();
        }
    }

}
