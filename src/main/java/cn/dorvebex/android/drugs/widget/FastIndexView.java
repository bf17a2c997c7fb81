/*
 * Draws a vertical strip of single characters taken from indexNames, one per row of itemHeight
 * pixels, and lets the user pick one by touching or dragging. onMeasure sizes the strip from the
 * row count, then onSizeChanged divides the real height evenly between the rows. Both onDraw and
 * onTouchEvent use that row height to map between positions and characters. A pick updates
 * selectedIndex, redraws with that row in selectedColor and passes the character to the listener.
 */
package cn.dorvebex.android.drugs.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import android.util.TypedValue;

import cn.dorvebex.android.R;

public class FastIndexView extends View {
    public String letters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    public int selectedColor;
    private String normalColor = "#B1B1B1";
    private OnIndexSelectedListener listener;

    /**
     * Each character is one row. The string is empty by default, so nothing is drawn until
     * setIndexName is called.
     */
    private String indexNames = "";
    private float viewWidth;
    /**
     * Pixels per row; stays 60 until onSizeChanged recomputes it from the laid-out height.
     */
    private int itemHeight = 60;
    public int selectedIndex = 0;

    private int textSize = 14;

    private Paint paint;

    public interface OnIndexSelectedListener {
        void onIndexSelected(String indexName);
    }

    public FastIndexView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public FastIndexView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.FastIndexView);
        paint = new Paint();
        // The attribute is read as a plain number and converted from sp to pixels, falling back to
        // 14.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, typedArray.getInt(R.styleable.FastIndexView_textSize, textSize), context.getResources().getDisplayMetrics()));
        paint.setAntiAlias(true);
        // Without the attribute, the selected color equals the gray normal color, so the selection
        // is not visible.
        selectedColor = typedArray.getColor(R.styleable.FastIndexView_selectedColor, Color.parseColor(normalColor));
        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 渲染
        for(int i = 0; i < indexNames.length(); i+= 1) {
            String letter = indexNames.substring(i, i + 1);//每个字母

            // Centers each character horizontally. The baseline is the row's middle plus half the
            // glyph height; for example, itemHeight 20, glyph height 10 and row 2 give 10 + 5 + 40
            // = 55.
            int xPos = (int) (viewWidth / 2 - paint.measureText(letter) / 2);
            Rect rect = new Rect();

            paint.getTextBounds(letter, 0, letter.length(), rect);
            int textSize = rect.height();
            int yPos = (int) (itemHeight / 2f + textSize / 2f + i * itemHeight);
            if (i == selectedIndex) {
                paint.setColor(selectedColor);
            } else {
                paint.setColor(Color.parseColor(normalColor));
            }
            canvas.drawText(letter, xPos, yPos, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        int hSize = MeasureSpec.getSize(heightMeasureSpec);
        // The natural height is one row per character. EXACTLY keeps the given height, AT_MOST
        // caps the natural height by it, and any other mode uses the natural height; for example,
        // 26 names at 60 px give 1560, capped to 1000 under AT_MOST 1000.
        int totalHeight = itemHeight * indexNames.length();
        if (hMode == MeasureSpec.EXACTLY) {

        } else if (hMode == MeasureSpec.AT_MOST) {
            hSize = Math.min(totalHeight, hSize);

        } else {
            hSize = totalHeight;
        }
        setMeasuredDimension(widthMeasureSpec, hSize);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = this.getMeasuredWidth();
        int viewHeight = this.getMeasuredHeight();
        if (indexNames.length() > 0) {
            // Integer division, so leftover pixels go unused; for example, 530 px for 26 names
            // gives 20-px rows with 10 px to spare.
            itemHeight = viewHeight / indexNames.length();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The touched row is y divided by the row height, truncated; for example, y = 45
                // with 20-px rows picks row 2. Rows outside the range are ignored. A down event
                // reports even the row already selected, while a move reports only when the row
                // changes.
                int selected = (int) (event.getY() / itemHeight);
                if (selected >= 0 && selected < indexNames.length()) {
                    if (listener != null) {
                        listener.onIndexSelected(indexNames.substring(
                                selected, selected + 1));
                    }
                    this.selectedIndex = selected;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int current = (int) (event.getY() / itemHeight);
                if (current >= 0 && current < indexNames.length()) {
                    if (current != this.selectedIndex) {
                        if (listener != null) {
                            listener.onIndexSelected(indexNames.substring(
                                    current, current + 1));
                        }
                        this.selectedIndex = current;
                    }
                }
                break;
        }
        // Returning true claims the gesture so move events keep arriving, and the redraw shows the
        // new selection.
        this.invalidate();
        return true;
    }

    /**
     * Resets the selection to the first row. Row height is recomputed only in onSizeChanged, which
     * runs when the new layout gives the view a different size.
     */
    public void setIndexName(String names) {
        this.indexNames = names;
        this.selectedIndex = 0;
        requestLayout();
    }

    public void setListener(OnIndexSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Takes a row index, not a name, and does not range-check it. An index outside the rows leaves
     * no row highlighted, and the listener is not called.
     */
    public void setSelectedName(int index) {
        Log.e("drugindex", "setSelectedName: "+index);
        this.selectedIndex = index;
        this.invalidate();
    }
}
