/*
 * Draws a horizontal progress line with the progress value as text at the progress point. A
 * reached segment runs up to just before the text, then the text is drawn, then an unreached
 * segment runs from just after the text to the end. Colors, bar heights, text size, gap and text
 * visibility come from styled attributes, with the field values as defaults. onMeasure takes the
 * offered width, computes the height from the bars and text, and stores the drawable width in
 * progressWidth, which onDraw relies on.
 */
package cn.dorvebex.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

import cn.dorvebex.android.R;

public class HorizontalProgressBarWithNumber extends ProgressBar {

    protected Paint paint = new Paint();

    protected int textColor = 0xFFFC00D1;

    protected int textSize = spToPx(10);

    /**
     * textView 的左右边距
     */
    protected int textPadding = dpToPx(10);

    /**
     * 完成进度的Bar高度
     */
    protected int reachedBarHeight = dpToPx(2);
    protected int reachedBarColor = 0xFFFC00D1;

    /**
     * 未完成进度的Bar颜色与高度
     */
    protected int unreachedBarColor = 0xFFD3D6DA;
    protected int unreachedBarHeight = dpToPx(2);

    protected boolean textVisible = true;

    protected int progressWidth;

    public HorizontalProgressBarWithNumber(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalProgressBarWithNumber(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadStyledAttributes(attrs);

        // 进度显示数字的文字
        paint.setTextSize(textSize);
        // The paint is set up after loadStyledAttributes, so text measurement and measured height
        // use the attribute values.
        paint.setColor(textColor);
    }

    private void loadStyledAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.HorizontalProgressBarWithNumber);
        // 进度显示数字的文字
        textColor = typedArray.getColor(R.styleable.HorizontalProgressBarWithNumber_progress_text_color,
                0xFFFC00D1);
        textSize = (int) typedArray.getDimension(R.styleable.HorizontalProgressBarWithNumber_progress_text_size,
                textSize);

        // The reached color falls back to the text color resolved just above, so the two match
        // unless both are set.
        reachedBarColor = typedArray.getColor(R.styleable.HorizontalProgressBarWithNumber_progress_reached_color,
                textColor);
        unreachedBarColor = typedArray.getColor(R.styleable.HorizontalProgressBarWithNumber_progress_unreached_color,
                0xFFD3D6DA);
        reachedBarHeight = (int) typedArray.getDimension(R.styleable.HorizontalProgressBarWithNumber_progress_reached_bar_height,
                reachedBarHeight);
        unreachedBarHeight = (int) typedArray.getDimension(R.styleable.HorizontalProgressBarWithNumber_progress_unreached_bar_height,
                unreachedBarHeight);
        textPadding = (int) typedArray.getDimension(R.styleable.HorizontalProgressBarWithNumber_progress_text_offset,
                textPadding);
        int textVisible = typedArray.getInt(R.styleable.HorizontalProgressBarWithNumber_progress_text_visibility, 0);
        // Any nonzero value of the visibility attribute hides the text; only the default 0 keeps
        // it shown.
        if (textVisible != 0) {
            this.textVisible = false;
        }

        typedArray.recycle();
    }

    private int measureHeight(int measureSpec) {
        int result = 0;

        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);

        if (mode == MeasureSpec.EXACTLY) {
            result = size;
        } else {
            float textHeight = paint.descent() - paint.ascent();
            // The height is the padding plus the tallest of the two bars and the text line; under
            // AT_MOST it is capped at the parent's size.
            result = (int) (getPaddingTop() + getPaddingBottom() + Math.max(Math.max(reachedBarHeight, unreachedBarHeight), Math.abs(textHeight)));
            if (mode == MeasureSpec.AT_MOST) {
                result = Math.min(result, size);
            }
        }
        return result;
    }

    protected int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    protected int spToPx(int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.save();
        canvas.translate(getPaddingLeft(), getHeight() / 2);

        boolean noNeedBunUnreachedRegion = false;
        // draw progress text start
        float scale = getProgress() * 1.0f / getMax();
        float progressPosX = (int) (scale * progressWidth);
        // The label is the raw progress value with a percent sign, so it reads as a percentage
        // only when max is 100.
        String text = getProgress() + "%";

        float textWidth = paint.measureText(text);
        // Half of descent plus ascent is the offset from baseline to the text's middle; drawing at
        // its negative centers the text on the bar line at half height.
        float textHeight = (paint.descent() + paint.ascent()) / 2;
        // Example: with progressWidth 500, progress 50 of 100 gives x 250; with text 30 px wide
        // and textPadding 10, the reached line ends at 245 and the unreached line starts at 285.
        // At 95 the text would pass 500, so it is pinned at 470 and no unreached line is drawn.
        if (progressPosX + textWidth > progressWidth) {
            progressPosX = progressWidth - textWidth;
            noNeedBunUnreachedRegion = true;
        }

        float endX = progressPosX - textPadding / 2;
        if (endX > 0) {
            paint.setColor(reachedBarColor);
            paint.setStrokeWidth(reachedBarHeight);
            canvas.drawLine(0, 0, endX, 0, paint);
        }

        if (textVisible) {
            paint.setColor(textColor);
            canvas.drawText(text, progressPosX, -textHeight, paint);
        }

        if (!noNeedBunUnreachedRegion) {
            // draw unreached region
            float unReachedX = progressPosX + textPadding / 2 + textWidth;
            paint.setColor(unreachedBarColor);
            paint.setStrokeWidth(unreachedBarHeight);
            canvas.drawLine(unReachedX, 0, progressWidth, 0, paint);
        }
        canvas.restore();
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), measureHeight(heightMeasureSpec));
        progressWidth = getMeasuredWidth() - getPaddingRight() - getPaddingLeft();
    }
}
