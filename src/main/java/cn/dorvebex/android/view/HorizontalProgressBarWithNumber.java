/*
 * Horizontal progress bar that draws its own line, split by a percentage label: the reached part
 * in one color, then the label, then the unreached part. The constructor reads colors, sizes, the
 * label gap and label visibility from styled attributes by index, falling back to the field
 * defaults. onMeasure records progressWidth, the drawable width inside the horizontal padding,
 * which onDraw needs before it can place anything.
 */
package cn.dorvebex.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

import cn.dorvebex.android.R;

/**
 * 水平带进度数字的ProgressBar
 *
 */
public class HorizontalProgressBarWithNumber extends ProgressBar {

    /**
     * 进度文字画笔
     */
    protected Paint paint = new Paint();
    /**
     * 进度显示字体颜色
     */
    protected int textColor = 0xFFFC00D1;
    /**
     * 进度显示字体大小
     */
    protected int textSize = sp2px(10);
    /**
     * 已完成进度条颜色
     */
    protected int reachedColor = 0xFFFC00D1;
    /**
     * 已完成进度条高度
     */
    protected int reachedBarHeight = dp2px(2);
    /**
     * 未完成进度条颜色
     */
    protected int unreachedColor = 0xFFD3D6DA;
    /**
     * 未完成进度条高度
     */
    protected int unreachedBarHeight = dp2px(2);
    /**
     * 是否显示进度文字
     */
    protected boolean textVisible = true;

    /**
     * 进度文字与进度条之间的间距,默认10dp
     */
    protected int textOffset = dp2px(10);

    protected int progressWidth;

    public HorizontalProgressBarWithNumber(Context context, AttributeSet attrs,
                                     int defStyle) {
        super(context, attrs, defStyle);

        /*
         * get values from layout
         */
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.HorizontalProgressBarWithNumber);
        textColor = ta.getColor(5, 0xFFFC00D1);

        textSize = (int) ta.getDimension(4, textSize);

        // The reached color falls back to the text color, so with no reached color given, the text
        // color sets both.
        reachedColor = ta.getColor(1, textColor);
        unreachedColor = ta.getColor(0, 0xFFD3D6DA);

        reachedBarHeight = (int) ta.getDimension(2, reachedBarHeight);
        unreachedBarHeight = (int) ta.getDimension(3, unreachedBarHeight);

        textOffset = (int) ta.getDimension(6, textOffset);

        // Any non-zero value at this index hides the label; zero, or no value, keeps it shown.
        int textVisible = ta.getInt(7, 0);
        if (textVisible != 0) {
            this.textVisible = false;
        }
        ta.recycle();

        paint.setTextSize(textSize);
        paint.setColor(textColor);
    }

    public HorizontalProgressBarWithNumber(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec,
                                          int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);
        setMeasuredDimension(width, height);
        progressWidth = getMeasuredWidth() - getPaddingRight() - getPaddingLeft();
    }

    private int measureHeight(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        int result;
        if (mode == MeasureSpec.EXACTLY) {
            result = size;
        } else {
            // Unless the parent fixes the height, the content height is the taller of the two bars
            // and the label, plus vertical padding. Under AT_MOST it is capped by the spec size.
            int textHeight = (int) (paint.descent() - paint.ascent());
            result = getPaddingTop() + getPaddingBottom();
            result += Math.max(Math.max(reachedBarHeight, unreachedBarHeight), Math.abs(textHeight));
            if (mode == MeasureSpec.AT_MOST) {
                result = Math.min(result, size);
            }
        }
        return result;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {

        canvas.save();
        // Moves the origin to the left padding and the vertical middle, so the bars are drawn
        // along y = 0.
        canvas.translate(getPaddingLeft(), getHeight() / 2);

        boolean noNeedUnreached;

        // Example: progressWidth 300 and progress 50 of 100 give radio 0.5 and a label start of
        // 150. With a 30 px label and a 20 px offset, the reached line runs 0..140, the label sits
        // at 150 and the unreached line runs 190..300.
        float radio = getProgress() * 1.0f / getMax();

        //已到达的进度长度
        float progressPosX = (int) (progressWidth * radio);

        String text = getProgress() + "%";

        float text_width = paint.measureText(text);
        // Using half the text height below y = 0 as the baseline centers the label on the bar
        // line.
        float text_height = -(paint.descent() + paint.ascent()) / 2;

        // Near the end the label is pulled back to fit. Progress 95 gives 285, and 285 + 30
        // exceeds 300, so the label moves to 270 and no unreached line is drawn.
        if (progressPosX + text_width > progressWidth) {
            progressPosX = progressWidth - text_width;
            noNeedUnreached = true;
        } else {
            noNeedUnreached = false;
        }

        // No reached part is drawn when the label starts within half the offset of the left edge,
        // as at 0 progress.
        float end = progressPosX - textOffset / 2;
        if (end > 0) {
            paint.setColor(reachedColor);
            paint.setStrokeWidth(reachedBarHeight);
            canvas.drawLine(0, 0, end, 0, paint);
        }

        if (textVisible) {
            paint.setColor(textColor);
            canvas.drawText(text, progressPosX, text_height, paint);
        }

        if (!noNeedUnreached) {
            float start = progressPosX + textOffset / 2 + text_width;
            paint.setColor(unreachedColor);
            paint.setStrokeWidth(unreachedBarHeight);
            canvas.drawLine(start, 0, progressWidth, 0, paint);
        }
        canvas.restore();
    }

    protected int dp2px(int dpVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpVal, getResources().getDisplayMetrics());
    }

    protected int sp2px(int spVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                spVal, getResources().getDisplayMetrics());
    }

}
