/*
 * A View that draws each adapter item as a circle in a centred grid and toggles selection on tap.
 * setAdapter copies the items into a list. layoutBubbles computes one centre per item whenever the
 * items, the bubble size or the view size change. onDraw and onTouchEvent both read those centres
 * and the shared radius. Selection is stored on each PickerItem, so getSelectedItems only filters
 * the list, and the listener hears each toggle.
 */
package com.torberia.bubblepicker.rendering;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.torberia.bubblepicker.BubblePickerListener;
import com.torberia.bubblepicker.adapter.ItemProvider;
import com.torberia.bubblepicker.model.PickerItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 气泡选择器：每个条目画成一个圆（颜色、背景图、文字），点一下切换选中并回调监听器。
 * 圆按行排列，居中；setBubbleSize 为 1..100，决定圆的大小。
 */
public class BubblePicker extends View {

    /**
     * Matches centers by index, but centers may be shorter, e.g. empty before measurement, so
     * drawing and hit tests are bounded by both sizes.
     */
    private final List<PickerItem> items = new ArrayList<>();
    private final List<float[]> centers = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BubblePickerListener listener;
    private boolean centerImmediately;
    private int bubbleSize = 50;
    /**
     * Shared by all circles; selected circles draw 10% larger, but hit testing still uses this
     * radius.
     */
    private float radius;

    public BubblePicker(Context context) {
        this(context, null);
    }

    public BubblePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setAdapter(ItemProvider adapter) {
        items.clear();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            items.add(adapter.getItem(i));
        }
        layoutBubbles();
        invalidate();
    }

    /** 当前选中的气泡 */
    public List<PickerItem> getSelectedItems() {
        List<PickerItem> selected = new ArrayList<>();
        for (PickerItem item : items) {
            if (item.isSelected()) {
                selected.add(item);
            }
        }
        return selected;
    }

    public void setListener(BubblePickerListener listener) {
        this.listener = listener;
    }

    public void setCenterImmediately(boolean centerImmediately) {
        this.centerImmediately = centerImmediately;
    }

    public void setBubbleSize(int size) {
        // Clamped into 1..100; e.g. 150 becomes 100 and 0 becomes 1.
        bubbleSize = Math.max(1, Math.min(100, size));
        layoutBubbles();
        invalidate();
    }

    public void onPause() {
    }

    /**
     * Only redraws; the layout is unchanged.
     */
    public void onResume() {
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Layout needs the measured width, so centres are recomputed once the size is known, which
        // also covers an adapter set before layout.
        layoutBubbles();
    }

    /** Rows of equal circles, centred in the view. */
    private void layoutBubbles() {
        centers.clear();
        int w = getWidth();
        int h = getHeight();
        // Zero width means the view is not measured yet; centres stay empty, so nothing is drawn
        // or hit.
        if (w == 0 || items.isEmpty()) {
            return;
        }
        // The radius in pixels grows linearly with bubbleSize; at density 2 and size 50 it is
        // 2*(20+100)=240 px, giving 528 px cells.
        radius = getResources().getDisplayMetrics().density * (20 + bubbleSize * 2);
        float cell = radius * 2.2f;
        // At least one column, even when a cell is wider than the view; e.g. a width of 1080 with
        // 528 px cells gives 2 columns.
        int cols = Math.max(1, (int) (w / cell));
        // Ceiling division: 5 items in 2 columns need 3 rows.
        int rows = (items.size() + cols - 1) / cols;
        // With centring on, the block moves down by half the free height, but never above 0;
        // otherwise the rows start at the top.
        float top = centerImmediately ? Math.max(0, (h - rows * cell) / 2) : 0;
        for (int i = 0; i < items.size(); i++) {
            int row = i / cols;
            // A short last row is centred on its own; e.g. 5 items in 2 columns leave 1 in row 3,
            // so left=(1080-528)/2=276.
            int inRow = Math.min(cols, items.size() - row * cols);
            float left = (w - inRow * cell) / 2;
            // Each centre sits half a cell into its column and its row.
            centers.add(new float[]{left + (i % cols + 0.5f) * cell, top + (row + 0.5f) * cell});
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < items.size() && i < centers.size(); i++) {
            PickerItem item = items.get(i);
            float cx = centers.get(i)[0];
            float cy = centers.get(i)[1];
            float r = item.isSelected() ? radius * 1.1f : radius;
            // A null colour falls back to gray for the circle, and a null text colour falls back
            // to white.
            paint.setColor(item.getColor() == null ? Color.GRAY : item.getColor());
            canvas.drawCircle(cx, cy, r, paint);
            Drawable background = item.getBackgroundImage();
            // The background image covers the circle only while the item is selected.
            if (item.isSelected() && background != null) {
                background.setBounds((int) (cx - r), (int) (cy - r), (int) (cx + r), (int) (cy + r));
                background.draw(canvas);
            }
            if (item.getTitle() != null) {
                paint.setColor(item.getTextColor() == null ? Color.WHITE : item.getTextColor());
                paint.setTextSize(r / 2.5f);
                // Shifting by half of descent plus ascent centres the text vertically on cy.
                canvas.drawText(item.getTitle(), cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_DOWN must be consumed for the later ACTION_UP to arrive.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(event);
        }
        for (int i = 0; i < items.size() && i < centers.size(); i++) {
            float dx = event.getX() - centers.get(i)[0];
            float dy = event.getY() - centers.get(i)[1];
            // Compares squared distances with the base radius, so no square root is needed; the
            // first circle containing the point wins.
            if (dx * dx + dy * dy <= radius * radius) {
                PickerItem item = items.get(i);
                item.setSelected(!item.isSelected());
                if (listener != null) {
                    if (item.isSelected()) {
                        listener.onBubbleSelected(item);
                    } else {
                        listener.onBubbleDeselected(item);
                    }
                }
                invalidate();
                // Calling performClick on a hit lets accessibility services see the tap.
                performClick();
                return true;
            }
        }
        // Taps outside every circle are still consumed.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
