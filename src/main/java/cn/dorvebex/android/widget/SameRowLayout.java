/*
 * Lays out exactly two children, a TextView first, so the second child sits on the text's last
 * line when it fits. onMeasure measures both children, uses a StaticLayout to find where the last
 * text line ends and where it starts, and stores one of three modes in layoutMode. onLayout then
 * places the children from that mode and the saved position, so it depends on the values left by
 * the latest measure.
 */
package cn.dorvebex.android.widget;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 使第二个子View和TextView最后一行文字在同一行。
 * 
 */
public class SameRowLayout extends ViewGroup {
    /**
     * lastLineRight and lastLineTop are the end x and top y of the text's last line, shifted by
     * the TextView's paddings into this layout's coordinates.
     */
    private float lastLineRight;
    private int lastLineTop;

    /**
     * 1：两个子View可以在同一行放下。
     * 2：第二个子View放在TextView最后一行的末尾。
     * 3：第二个子View放到下一行。
     */
    private int layoutMode;

    /**
     * 只计算了TextView的最后一行位置。
     * 
     * @param text
     * @param width
     * @param paint
     */
    private void measureLastLine(CharSequence text, int width, TextPaint paint) {
        // Rebuilds the text layout at the given width only to read the last line's geometry. Empty
        // text still gives one line, so lineCount - 1 is never negative.
        StaticLayout staticLayout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
        int lineCount = staticLayout.getLineCount();
        this.lastLineRight = staticLayout.getLineRight(lineCount-1);
        this.lastLineTop = staticLayout.getLineTop(lineCount-1);
    }

    protected SameRowLayout() {
        super(null);
    }

    public SameRowLayout(Context context) {
        super(context);
    }

    public SameRowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // 同一行
        if (this.layoutMode == 1 || this.layoutMode == 2) {
            // Modes 1 and 2 both place the second child at the right end of the last text line.
            TextView firstChild = (TextView) getChildAt(0);
            View secondChild = getChildAt(1);
            firstChild.layout(0, 0, firstChild.getMeasuredWidth(), firstChild.getMeasuredHeight());
            int top = this.lastLineTop;
            // height is the band from the last line's top to the TextView's bottom minus its
            // bottom padding. Example: lastLineTop 60, bottom 100 and padding 4 give 36.
            int height =  firstChild.getBottom() - firstChild.getPaddingBottom() - this.lastLineTop;
            // A shorter child is centred in that band: a height of 20 gives top 60 + (36 - 20) / 2
            // = 68. A child as tall as the band or taller starts at the line top.
            if (secondChild.getMeasuredHeight() < height) {
                // 让其对齐textView最后一行，其实计算出来的就是中间的位置。 /2就是中间。
                top = this.lastLineTop + ((height - secondChild.getMeasuredHeight()) / 2);
            }
            // 第二个子View显示在第一个子View的同一行的最后，即紧挨着第一个子View。
            secondChild.layout((int)this.lastLineRight, top, (int)this.lastLineRight + secondChild.getMeasuredWidth(), secondChild.getMeasuredHeight() + top);
        } else if (this.layoutMode == 3) {// 下一行
            View preChild = getChildAt(0);
            View nextChild = getChildAt(1);
            // Mode 3 stacks the second child directly under the TextView at x 0.
            preChild.layout(0, 0, preChild.getMeasuredWidth(), preChild.getMeasuredHeight());
            // 第二个子View显示在下一行
            nextChild.layout(0, preChild.getMeasuredHeight(), nextChild.getMeasuredWidth(), preChild.getMeasuredHeight() + nextChild.getMeasuredHeight());
        }
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int childCount = getChildCount();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Any child count other than two, or a first child that is not a TextView, throws during
        // measure.
        if (childCount != 2) {
            throw new RuntimeException("SameRowLayout child count must is 2");
        }
        if (!(getChildAt(0) instanceof TextView)) {
            throw new RuntimeException("SameRowLayout first child view not a TextView");
        }

        // 先计算TextView最后一行的位置。
        TextView textView = (TextView) getChildAt(0);
        View secondChild = getChildAt(1);
        // Children are measured first because the text width passed on the next line comes from
        // the TextView's measured width.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        // Runs after measureChildren, so it uses the TextView's current width minus its text padding.
        measureLastLine(textView.getText(), textView.getMeasuredWidth() - textView.getCompoundPaddingLeft() - textView.getCompoundPaddingRight(), textView.getPaint());
        // StaticLayout coordinates start at the text area. Adding the paddings moves them into the
        // TextView's frame, which is placed at 0,0 in this layout.
        this.lastLineRight += textView.getCompoundPaddingLeft();
        this.lastLineTop += textView.getExtendedPaddingTop();
        // 两个子View可以在同一行放下的情况。
        if (textView.getMeasuredWidth() + secondChild.getMeasuredWidth() <= width) {
            setMeasuredDimension(textView.getMeasuredWidth() + secondChild.getMeasuredWidth(), Math.max(textView.getMeasuredHeight(), secondChild.getMeasuredHeight()));
            this.layoutMode = 1;
        } else if (getChildAt(0) instanceof TextView){
            textView = (TextView) getChildAt(0);
            // TextView最后一行放不下第二个子View的情况。
            if (this.lastLineRight + secondChild.getMeasuredWidth() > width) {
                // 第二个子View放入下一行
                setMeasuredDimension(textView.getMeasuredWidth(), textView.getMeasuredHeight() + secondChild.getMeasuredHeight());
                this.layoutMode = 3;
            } else {
                // 子View追加到第一个子View后
                int height = Math.max(textView.getMeasuredHeight(), this.lastLineTop + secondChild.getMeasuredHeight());
                setMeasuredDimension(textView.getMeasuredWidth(), height);
                this.layoutMode = 2;
            }
        }
    }
}
